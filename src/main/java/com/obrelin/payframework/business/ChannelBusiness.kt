package com.obrelin.payframework.business

/**
 * What the lifecycle proxy calls: the annotated lifecycle methods of its implementation.
 */
interface ChannelBusiness
