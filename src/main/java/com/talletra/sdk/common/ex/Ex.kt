package com.talletra.sdk.common.ex

/**
 * CHANNEL_TEST_ENVIRONMENT from init: the channel core logs more in the test environment.
 */
var TEST_ENVIRONMENT = false

/**
 * The app key the game passes to channelInit.
 */
var appId: String? = null
