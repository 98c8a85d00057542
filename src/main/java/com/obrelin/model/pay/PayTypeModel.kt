/*
 * One payment channel row for PayTypeAdapter; type -1 marks a placeholder.
 */
package com.obrelin.model.pay

data class PayTypeModel(
    val type: Int = 0,
    val name: String = "",
    val icon: Int = -1,
    var isSelect: Boolean = false)
