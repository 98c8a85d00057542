/*
 * Compile-time constants for the payment framework: integer result codes grouped by range (121xx
 * for internal state, 182xx for payment callbacks, plus HAVE_NO_FINISH_ORDER at 24246), English
 * messages that go with some of those codes, the JSON keys and millisecond timeouts for HTTP
 * replies, and the string keys that name payment request parameters. Because each is a const val,
 * its value is inlined wherever it is used, so a changed value only reaches code that is
 * recompiled.
 */
package com.obrelin.payframework.ex

/**
 * 支付时参数错误
 */
const val CODE_PARAMETER_ERROR = 12100
/**
 * 数据保存异常
 */
const val CODE_STORE_ERROR = 12101

/**
 * 未知状态
 */
const val CODE_STATE_UNKNOWN = 12102
/**
 * SDK没有初始化
 */
const val CODE_STATE_INIT_FAIL = 12103
/**
 * 服务器错误
 */
const val CODE_STATE_SERVER_ERROR = 12104
/**
 * 没有经过服务器校验的订单存在或者存在补单失败的订单
 */
const val CODE_STATE_ORDER_ERROR = 12105
/**
 * 存在未处理的订单等待游戏确认
 */
const val CODE_STATE_ORDER_PENDING = 12106
/**
 * 存在未处理的订单等待服务器下单
 */
const val CODE_STATE_ORDER_WAIT = 12107
// ----------------------------------外服---------------------------------- //
/**
 * http请求结果状态码的key
 */
const val FOREIGN_HTTP_KEY_CODE = "code"
/**
 * http请求结果信息的key
 */
const val FOREIGN_HTTP_KEY_MESSAGE = "message"
/**
 * http请求结果数据的key
 */
const val FOREIGN_HTTP_KEY_DATA = "data"
/**
 * http请求连接超时的时间(毫秒)
 */
const val FOREIGN_CONNECT_TIME_OUT = 15 * 1000

/**
 * http读取超时时间(毫秒)
 */
const val FOREIGN_CONNECT_READ_TIME_OUT = 15 * 1000
// ----------------------------------外服---------------------------------- //
//---------------------------------- 支付回调 ----------------------------------

//-----正在初始化-----//
/**
 * SDK正在初始化
 */
const val INIT_ING = 18200
/**
 * 提示信息
 */
const val INIT_ING_MESSAGE = "Please wait while initializing"
/**
 * SDK初始化失败
 */
const val INIT_FAIL = 18201
/**
 * 提示信息
 */
const val INIT_FAIL_MESSAGE = "Initialization failure"
/**
 * SDK初始化信息不完整
 */
const val INIT_FAIL_PARAM_MESSAGE = "Parameter error"



//-----查询商品-----//
/**
 * 查询商品为空
 */
const val QUERY_GOODS_EMPTY = 18202
/**
 * 查询商品失败
 */
const val QUERY_GOODS_FAIL = 18203





//-----服务端发起的的状态-----//
/**
 * 服务端错误
 */
const val PAY_FAIL_SERVER_ERROR = 18204



//-----支付方的状态-----//
/**
 * 支付参数错误
 */
const val PAY_FAIL_PARAM_ERROR = 18205
//服务器异常
const val PAY_FAIL_JSON_ERROR = 18206
/**
 * 创建订单失败
 */
const val PAY_FAIL_ORDER_CREATE_ERROR = 18207
/**
 * 运营商不允许
 */
const val PAY_FAIL_BILLING_ERROR = 18208
/**
 * 未知错误
 */
const val PAY_FAIL_OTHER_ERROR = 18209
/**
 * 取消支付
 */
const val PAY_CANCEL = 18210
/**
 * 支付成功
 */
const val PAY_SUCCEED = 18211
/**
 * 存在未完成的订单
 */
const val HAVE_NO_FINISH_ORDER = 24246
//---------------------------------- 支付回调 ----------------------------------



//---------------------------------- 提示信息 ----------------------------------
/**
 * 购买数量为0
 */
const val MESSAGE_QUANTITY_ZERO = "The quantity of goods purchased cannot be 0"
/**
 * 商品类型为空
 */
const val MESSAGE_PRODUCT_TYPE_EMPTY = "Item category cannot be empty"
/**
 * 获取商品失败
 */
const val MESSAGE_QUERY_GOODS_FAIL = "Commodity acquisition failure"
/**
 * 未知错误
 */
const val MESSAGE_UNKNOWN_ERROR = "An unknown error"
/**
 * 初始化失败
 */
const val MESSAGE_INIT_FAIL = "Initialization failed. Please check the network Settings"
/**
 * 支付参数错误
 */
const val MESSAGE_PAY_PARAM_ERROR = "Payment parameter error"
/**
 * 服务器错误
 */
const val MESSAGE_SERVER_ERROR = "Server error"
/**
 * 创建订单失败
 */
const val MESSAGE_ORDER_CREATE_FAIL = "Order creation failed"
//---------------------------------- 提示信息 ----------------------------------



//---------------------------------- 支付参数 ----------------------------------
const val pay_params_session = "session"
/**
 * Like the session key above, these keys are spelled exactly as the PayParam fields appId,
 * appOrderId, productId and productName. Each of those fields is a nullable String with no
 * default.
 */
const val pay_params_appId = "appId"
const val pay_params_appOrderId = "appOrderId"
/**
 * Names the productId field, not PayParam.skuId, which has no key in this block.
 */
const val pay_params_productId = "productId"
const val pay_params_productName = "productName"
/**
 * Long 可选<br/>
 * 支付金额<br/>
 */
const val pay_params_totalFee = "totalFee"
/**
 * String 可选<br/>
 * 货币<br/>
 */
const val pay_params_currencyCode = "currencyCode"
/**
 * attach, notifyUri, redirectUri and createIp share their spelling with nullable String fields of
 * PayParam, which the Builder setters of the same names fill.
 */
const val pay_params_attach = "attach"
const val pay_params_notifyUri = "notifyUri"
const val pay_params_redirectUri = "redirectUri"
const val pay_params_createIp = "createIp"
/**
 * Int 可选<br/>
 * 设备类型<br/>
 * 0-PC<br/>
 * 1-Android<br/>
 * 2-IOS<br/>
 *
 */
const val pay_params_deviceType = "deviceType"
/**
 * Matches PayParam.deviceInfo, a free-form String with no default value.
 */
const val pay_params_deviceInfo = "deviceInfo"
/**
 * Int 可选<br/>
 * 支付方式<br/>
 * 1-支付宝<br/>
 * 2-微信<br/>
 * 3-当乐支付<br/>
 */
const val pay_params_payMethod = "payMethod"
/**
 * Matches PayParam.openid, whose Builder setter, unlike most, accepts null.
 */
const val pay_params_openid = "openid"
/**
 * String 可选<br/>
 * 货币<br/>
 */
const val pay_params_payCurrencyCode = "payCurrencyCode"
//---------------------------------- 支付参数 ----------------------------------
