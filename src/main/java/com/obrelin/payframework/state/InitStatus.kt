package com.obrelin.payframework.state

/**
 * Three states for initialisation: in progress, failed, or succeeded.
 */
enum class InitStatus{
    //初始化中
    INIT_ING,

    //初始化失败
    INIT_FAIL,

    //初始化成功
    INIT_SUCCEED
}
