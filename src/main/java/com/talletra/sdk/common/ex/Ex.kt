package com.talletra.sdk.common.ex

/**
 * CHANNEL_TEST_ENVIRONMENT from init: the channel core logs more in the test environment.
 */
var TEST_ENVIRONMENT = false

/**
 * The app key the game passes to channelInit.
 */
var appId: String? = null

/**
 * The channel server, which creates the union order of a payment; a setting points it elsewhere
 * (the tests at the stand-in on this machine).
 */
var CHANNEL_SERVER_URL = "https://channel.example"

/**
 * Where the channel server hears of paid orders, when the union order names no notify URL.
 */
val PAY_SUCCESS_CHANNEL_NOTIFY_URL get() = "$CHANNEL_SERVER_URL/notify"
