/*
 * Holds the values of one payment request. Builder collects them through chained setters, each
 * storing one field and returning the same Builder. build hands the Builder to the secondary
 * constructor, which copies every one of its fields onto a new PayParam. All PayParam fields are
 * public mutable vars, so an instance made with the no-argument constructor can also be filled
 * directly. No value is checked or validated anywhere in this class.
 */
package com.obrelin.payframework.model

import android.app.Activity
import android.app.Application

/**
 * 外服支付参数
 */
class PayParam {
    /**
     * Stays null unless setActivity was called before build or the field is assigned directly.
     */
    var activity: Activity? = null
    /**
     * 支付金额
     */
    var amount: String? = null
    /**
     * String 必要<br/>
     * 客户端唯一识别码
     */
    var clientId: String? = null
    /**
     * int 支付类型
     */
    var productType: Int? = null
    /**
     * SDK开启调试模式<br/>
     */
    var debug = false

    /**
     * Application
     */
    var application: Application? = null

    /**
     * 当前会话(账号登录验证完成后返回的session)
     */
    var session: String? = null

    /**
     * 应用ID
     */
    var appId: String? = null

    /**
     * 订单ID
     */
    var appOrderId: String? = null

    /**
     * String 可选<br/>
     * 购买商品说明<br/>
     */
    var productId: String? = null
    /**
     * Filled by Builder.setProductName and named by the pay_params_productName key.
     */
    var productName: String? = null

    /**
     * 货币<br/>
     */
    var currencyCode: Any? = null
    /**
     * attach, notifyUri, redirectUri and createIp are plain nullable Strings copied from the
     * Builder setters of the same names.
     */
    var attach: String? = null
    var notifyUri: String? = null
    var redirectUri: String? = null
    var createIp: String? = null

    /**
     * Stored as given with no format applied.
     */
    var deviceInfo: String? = null
    /**
     * String 可选<br/>
     * 支付方式<br/>
     * 1-支付宝<br/>
     * 2-微信<br/>
     * 3-当乐支付<br/>
     */
    var payMethod: String? = null
    /**
     * Builder.setOpenId takes a nullable String, so passing null there keeps this field null.
     */
    var openid: String? = null

    /**
     * String 可选<br/>
     * 货币<br/>
     */
    var payCurrencyCode: String? = null

    /**
     * 尽量json对象
     */
    var wJson: String? = null

    /**
     * 商品id
     */
    var skuId: String? = null

    /**
     * Leaves every field at its declared default: null, and false for debug.
     */
    constructor()
    /**
     * Builder fields are read once here, so a setter called after build does not change this
     * PayParam. The Activity and Application objects themselves are shared by reference, not
     * copied.
     */
    constructor(builder: Builder) {
        appId = builder.appId
        session = builder.session
        appOrderId = builder.appOrderId
        attach = builder.attach
        createIp = builder.createIp
        deviceInfo = builder.deviceInfo
        notifyUri = builder.notifyUri
        redirectUri = builder.redirectUri
        skuId = builder.skuId
        activity = builder.activity
        amount = builder.amount
        clientId = builder.clientId
        productName = builder.productName
        productId = builder.productId
        debug = builder.debug
        application = builder.application
        currencyCode = builder.currencyCode
        payMethod = builder.payMethod
        openid = builder.openid
        wJson = builder.wJson
        payCurrencyCode = builder.payCurrencyCode
        // productType has no default, so it stays null unless setProductType was called.
        productType= builder.productType
    }

    /**
     * Its fields are internal, so code outside this module can only supply values through the
     * setters.
     */
    class Builder {
        internal var session: String? = null
        internal var appId: String? = null
        internal var appOrderId: String? = null
        internal var productId: String? = null
        internal var productType: Int? = null
        internal var productName: String? = null
        /**
         * Typed Any?, so any object or null is accepted without a type check.
         */
        internal var currencyCode: Any? = null
        internal var attach: String? = null
        internal var notifyUri: String? = null
        internal var redirectUri: String? = null
        internal var createIp: String? = null
        internal var deviceInfo: String? = null
        internal var payMethod: String? = null
        internal var openid: String? = null
        internal var payCurrencyCode: String? = null
        internal var application: Application? = null
        internal var skuId: String? = null
        internal var clientId: String? = null
        /**
         * Defaults to false when setDebug is never called.
         */
        internal var debug = false
        internal var activity: Activity? = null
        internal var amount: String? = null
        internal var wJson: String? = null

        /**
         * Every setter except setOpenId and setCurrencyCode takes a non-null parameter. A Java
         * caller passing null gets an exception from Kotlin's parameter check instead of a stored
         * null.
         */
        fun setAppId(appId: String): Builder {
            this.appId = appId
            return this
        }

        fun setSession(session: String): Builder {
            this.session = session
            return this
        }

        fun setCurrencyCode(currencyCode: Any?): Builder {
            this.currencyCode = currencyCode
            return this
        }

        fun setAmount(amount: String): Builder {
            this.amount = amount
            return this
        }

        /**
         * Stores into appOrderId even though the setter is named setOrderId.
         */
        fun setOrderId(appOrderId: String): Builder {
            this.appOrderId = appOrderId
            return this
        }

        fun setRedirectUri(redirectUri: String): Builder {
            this.redirectUri = redirectUri
            return this
        }

        fun setProductId(productId: String): Builder {
            this.productId = productId
            return this
        }

        fun setAttach(attach: String): Builder {
            this.attach = attach
            return this
        }

        fun setSkuId(skuId: String): Builder {
            this.skuId = skuId
            return this
        }

        fun setClientId(clientId: String): Builder {
            this.clientId = clientId
            return this
        }

        fun setProductName(productName: String): Builder {
            this.productName = productName
            return this
        }

        fun setOpenId(openid:String?):Builder{
            this.openid = openid
            return this
        }

        fun setApplication(application: Application): Builder {
            this.application = application
            return this
        }

        fun setPayCurrencyCode(payCurrencyCode:String):Builder{
            this.payCurrencyCode = payCurrencyCode
            return this
        }

        fun setDebug(debug: Boolean): Builder {
            this.debug = debug
            return this
        }

        fun setCreateIp(createIp: String): Builder {
            this.createIp = createIp
            return this
        }

        fun setPayMethod(payMethod: String): Builder {
            this.payMethod = payMethod
            return this
        }

        fun setActivity(activity: Activity): Builder {
            this.activity = activity
            return this
        }

        fun setNotifyUri(notifyUri: String): Builder {
            this.notifyUri = notifyUri
            return this
        }

        fun setDeviceInfo(deviceInfo: String): Builder {
            this.deviceInfo = deviceInfo
            return this
        }

        /**
         * The string is stored as is. It is not parsed or checked as JSON here.
         */
        fun setWJson(json: String): Builder{
            this.wJson = json
            return this
        }

        fun setProductType(type: Int): Builder{
            this.productType = type
            return this
        }

        /**
         * Each call creates a new PayParam from the Builder's current state, so one Builder can
         * produce several independent instances.
         */
        fun build(): PayParam {
            return PayParam(this)
        }
    }
}
