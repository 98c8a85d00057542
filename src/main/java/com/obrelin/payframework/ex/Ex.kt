package com.obrelin.payframework.ex

/**
 * The pay server; a setting points it elsewhere (the tests at the stand-in on this machine).
 */
var PAY_BASE_URL = "https://pay.example"

/**
 * Session and openid of the payment in progress, sent with the error reports.
 */
var session: String? = null
var openid: String? = null
