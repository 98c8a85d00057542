/*
 * Two kinds of user: a normal account or a guest.
 */
package com.obrelin.base.config

enum class UserType {
    TYPE_USER_NORMAL, TYPE_USER_GUEST
}
