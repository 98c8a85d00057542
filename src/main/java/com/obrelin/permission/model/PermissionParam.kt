package com.obrelin.permission.model

/**
 * What the agreement dialog shows: its title and the agreements, each a name and the key that
 * agreementClick reports.
 */
class PermissionParam private constructor(val title: String, val agreements: List<Pair<String, String>>) {

    class Builder {
        private var title = ""
        private val agreements = mutableListOf<Pair<String, String>>()

        fun setTitle(title: String) = apply { this.title = title }

        fun addAgreement(name: String, key: String) = apply { agreements.add(name to key) }

        fun build() = PermissionParam(title, agreements)
    }
}
