/*
 * Shows a payment page with the amount, product name and the pay methods the server config
 * enables, then pays with the one the user picks. Tapping the confirm text creates an order
 * through PayApiRepository, or reuses the last order if the selected method has not changed, and
 * hands its data to PayComponentManager for Alipay, WeChat or UnionPay. The component's result
 * goes through paySuccess/payFailed into PayLifeCycleManager, whose listener opens a result dialog
 * that reports to CallBack.sdkCallback and closes the page. isKilledNormal is set before every
 * deliberate finish so that onDestroy reports a cancel only when the page closes some other way.
 */
package com.obrelin.pay.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obrelin.alipay.AlipayChannelType
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.LYCommonDialog
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.ui.LyProgressDialog
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LoadingDialogHelper
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.model.pay.PayLifeCycleManager
import com.obrelin.model.pay.PayTypeAdapter
import com.obrelin.model.pay.PayResultDialog
import com.obrelin.model.pay.PayTypeModel
import com.obrelin.model.pay.net.PayApiRepository
import com.obrelin.model.pay.net.payDecomposition
import com.obrelin.payframework.api.PayComponentManager
import com.obrelin.payframework.business.EnumInterface
import com.obrelin.payframework.ex.PAY_SUCCEED
import com.obrelin.payframework.model.PayParam
import com.obrelin.pay.lib.R
import com.obrelin.provider.common.call.CallBack
import com.obrelin.uppay.UPPayChannelType
import com.obrelin.wx.WxChannelType
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.text.DecimalFormat
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

internal class LYPayActivity : Activity(), CoroutineScope {
    /**
     * Amount in hundredths of the displayed unit: initData divides it by 100 for display, and it
     * is sent unchanged to createOrder.
     */
    private var amount = 0
    /**
     * Must be set to true before any deliberate finish(); onDestroy calls payCancel when it is
     * still false.
     */
    var isKilledNormal = false

    private var lyPayRv: RecyclerView? = null
    private var lyProgressDialog: LyProgressDialog? = null

    /**
     * Last order created, kept so another tap with the same pay type skips the network call. It is
     * null until the first order succeeds.
     */
    var saveModel: OrderModel? = null

    private var product_name = ""
    private var app_order_id = ""
    private var product_id = ""
    private var app_username = ""
    private var app_uid = ""

    private var notify_uri = ""

    /**
     * Up to two decimals with trailing zeros dropped: 1999 shows "19.99", 1050 shows "10.5", 1000
     * shows "10".
     */
    private val decimalFormat = DecimalFormat("#.##")

    var job = Job()
    /**
     * The scope runs on the IO dispatcher; onDestroy cancels job, which cancels every coroutine
     * launched in this scope.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.IO

    /**
     * Pay type the saved order was created for; -1 means no order yet, so the reuse check in
     * createOrder fails.
     */
    private var savePayType = -1

    /**
     * Also sets the field to null, so the next showLoading creates a fresh dialog.
     */
    internal fun cancelLoading() {
        lyProgressDialog?.cancel()
        lyProgressDialog = null
    }

    private fun createOrder() {
        // Reuse the order already created for the same pay type
        if (saveModel != null && savePayType == getPayType()) {
            saveModel?.let {
                startPay(it.pay_info, it.out_trade_no)
            }
            return
        }
        // A loading dialog covers the request; both the error and the success branch close it.
        this.showLoading()
        lyLaunch(Dispatchers.Main) {
            val response = PayApiRepository.instance().createOrder(
                BaseConstance.sid, amount,
                app_order_id,
                app_uid,
                product_id,
                product_name,
                app_username,
                notify_uri,
                getChannel()
            )
            // The first lambda handles a failed response and receives its code. Code 2013 closes
            // the page as a deliberate finish with no SDK callback. Any other code only removes
            // the loading dialog, so the user can tap again.
            response.payDecomposition({
                this@LYPayActivity.cancelLoading()
                if (it == 2013) {
                    this@LYPayActivity.isKilledNormal = true
                    this@LYPayActivity.finish()
                    return@payDecomposition
                }
            }) { data: String ->
                val orderModel = OrderModel()
                // The order's pay_info goes to the Alipay and WeChat paths; out_trade_no is the
                // UnionPay transaction number.
                orderModel.formatJson(data)
                // Kept, with its pay type, for a later tap and so onSaveInstanceState can store
                // both across recreation.
                this@LYPayActivity.saveModel = orderModel
                // The type is read when the response arrives, so it is whatever is selected at
                // that moment.
                this@LYPayActivity.savePayType = getPayType()
                this@LYPayActivity.startPay(orderModel.pay_info, orderModel.out_trade_no)
            }
        }
    }

    private fun exit() {
        // Asks for confirmation; only the right-hand button closes the page. Dismissing the dialog
        // keeps the payment open.
        LYCommonDialog.showDialog(
            this,
            this.getString(R.string.ds_pay_exit_pay_content),
            this.getString(R.string.ds_pay_exit_pay_cancel),
            this.getString(R.string.ds_pay_exit_pay_close)
        ).addRightListener {
            // Set before finish() so onDestroy does not report a second cancel after the payCancel
            // below.
            isKilledNormal = true
            this@LYPayActivity.finish()
            CallBack.sdkCallback?.payCancel()
        }
    }


    /**
     * Channel code sent with createOrder: type 1 gives "weixin" and 2 gives "upmp". Type 0, and
     * any other value, gives "alipayquick".
     */
    private fun getChannel(): String {
        return when (getPayType()) {
            1 -> {
                "weixin"
            }
            2 -> {
                "upmp"
            }
            else -> {
                "alipayquick"
            }
        }
    }

    /**
     * Returns the type of the first selected item. With nothing selected it returns 0, the Alipay
     * type, so callers fall back to Alipay. The cast needs the adapter that initPayType installs.
     */
    private fun getPayType(): Int {
        val adapter = lyPayRv?.adapter as PayTypeAdapter
        adapter.mData.forEach {
            if (it.isSelect) {
                return it.type
            }
        }
        return 0
    }

    /**
     * Runs twice, once from onCreate and again at the end of initPayType. Each run reads the
     * intent again and rebinds the views and the click listener.
     */
    private fun initData() {
        try {
            amount = intent.getIntExtra("amount", 0)
            // A missing extra becomes an empty string rather than null.
            app_order_id = intent.getStringExtra("app_order_id") ?: ""
            product_id = intent.getStringExtra("product_id") ?: ""
            product_name = intent.getStringExtra("product_name") ?: ""
            app_username = intent.getStringExtra("app_username") ?: ""
            app_uid = intent.getStringExtra("app_uid") ?: ""
            notify_uri = intent.getStringExtra("notify_uri") ?: ""
        } catch (e: Throwable) {
            Log.e("LYPay", "请检查支付参数是否正确，支付金额范围为int的范围，单位为分")
        }
        // amount 1999 gives 19.99, which is shown both alone and inside the confirm label.
        val format = decimalFormat.format(amount / 100.0)
        findViewById<TextView>(R.id.ds_pay_number_tv).text = format
        findViewById<TextView>(R.id.ds_pay_common_number_tv).text = product_name
        findViewById<TextView>(R.id.ds_pay_confirm_tv).let {
            it.text = "${this@LYPayActivity.getString(R.string.ds_pay_just_now)}$format${this@LYPayActivity.getString(R.string.ds_pay_units_yuan)}"
            it.setOnClickListener {
                createOrder()
            }
        }
        return
    }

    /**
     * Builds the method list and the matching channel list, selects the first method, starts
     * PayComponentManager with those channels, then calls initData.
     */
    private fun initPayType() {
        val payTypes = ArrayList<EnumInterface>()
        val data = mutableListOf<PayTypeModel>()
        val ds_pay_bar = findViewById<LyAppBar>(R.id.ds_pay_bar)
        ds_pay_bar.setBackClick {
            exit()
        }
        lyPayRv?.layoutManager = GridLayoutManager(this, 2)

        val config = BaseConstance.respModel?.common_config

        // pay_method_show_type is a bit mask: 1 = Alipay, 2 = WeChat, 4 = UnionPay
        if (config == null) {
        } else if (config.pay_method_show_type % 2 == 1) {
            data.add(
                PayTypeModel(
                    0,
                    this.getString(R.string.ds_pay_type_ali),
                    R.mipmap.ds_pay_icon_alipay
                )
            )
            payTypes.add(AlipayChannelType.ALIPAY)
        }

        // With no config the value counts as 0, so no bit is set.
        if ((config?.pay_method_show_type ?: 0) / 2 % 2 == 1) {
            BaseConstance.respModel?.wx_config?.apply {
                // WeChat appears only when wx_pay is non-zero, an app id is present, the WeChat
                // app is installed and registration succeeds. Otherwise its bit is ignored.
                if (wx_pay != 0 && !wx_appid.isNullOrBlank()) {
                    //init wx
                    val wxapi = WXAPIFactory.createWXAPI(this@LYPayActivity, wx_appid)
                    if (wxapi.isWXAppInstalled
                        && wxapi.registerApp(wx_appid)
                    ) {
                        payTypes.add(WxChannelType.WX)
                        data.add(
                            PayTypeModel(
                                1,
                                this@LYPayActivity.getString(R.string.ds_pay_type_wx),
                                R.mipmap.ds_pay_icon_wx
                            )
                        )
                    }
                }
            }
        }

        if ((config?.pay_method_show_type ?: 0) / 4 % 2 == 1) {
            data.add(
                PayTypeModel(
                    2,
                    this.getString(R.string.ds_pay_type_union),
                    R.mipmap.ds_pay_icon_union
                )
            )
            payTypes.add(UPPayChannelType.UPPAY)
        }
        // The first listed method starts out selected, so getPayType has a selection before any
        // tap.
        if (data.size > 0) {
            data[0].isSelect = true
        }

        // With no method the user is told, the page closes deliberately and the SDK gets
        // payFail(0, ""). The lines after this block still run.
        if (data.size == 0) {
            ToastUtils.showShortMain(FormatUtils.getDataErrorToast())
            isKilledNormal = true
            finish()
            CallBack.sdkCallback?.payFail(0, "")
        } else if (data.size % 2 != 0) {
            // Pad with an empty cell so the two-column grid stays even
            data.add(PayTypeModel(-1, "", 0))
        }

        lyPayRv?.adapter = PayTypeAdapter(data)

        PayComponentManager.instance.init(this, *payTypes.toTypedArray())
        initData()
    }

    /**
     * Shows the message as a toast and passes it to the lifecycle manager with status 2001.
     */
    internal fun payFailed(code: Int, failMessage: String) {
        ToastUtils.showShort(failMessage)
        payResult(code, failMessage, 2001)
    }

    /**
     * Results are not shown directly; they go through PayLifeCycleManager to the listener
     * registered in onCreate.
     */
    private fun payResult(code: Int, message: String, payStatus: Int) {
        PayLifeCycleManager.instance.notifyResult(code, message, payStatus)
    }

    internal fun paySuccess(code: Int, message: String) {
        payResult(code, message, 2000)
    }

    /**
     * Any dialog that is open is dismissed and the same instance is shown again; a new one is
     * created only after cancelLoading has cleared the field.
     */
    private fun showLoading() {
        lyProgressDialog?.cancel()
        if (lyProgressDialog == null)
            lyProgressDialog = LoadingDialogHelper.createDialog(this)
        lyProgressDialog?.show()
    }

    private fun showResult(resultCode: Int, resultMessage: String, resultType: Int) {
        // The value the dialog passes to its listener picks the SDK callback: 2000 reports success
        // with the current pay type, 2002 a failure with this result's code and message, and 2001
        // a cancel. Any value then closes the page.
        PayResultDialog(this, resultType).apply {
            show()
            setListener {
                when (it) {
                    2000 -> {
                        CallBack.sdkCallback?.paySuccess(getPayType())
                    }
                    2002 -> {
                        CallBack.sdkCallback?.payFail(resultCode, resultMessage)
                    }
                    2001 -> {
                        CallBack.sdkCallback?.payCancel()
                    }
                }
                this@LYPayActivity.isKilledNormal = true
                this@LYPayActivity.finish()
            }
        }
    }

    private fun startAli(payInfo: String) {
        val payParam = PayParam.Builder()
            .setActivity(this)
            .setPayMethod("alipay")
            .setWJson(payInfo)
            .build()
        PayComponentManager.instance.pay(AlipayChannelType.ALIPAY, payParam)
    }

    /**
     * Dispatches on the current selection rather than on the type the order was made for. UnionPay
     * gets the order id; the other two get payInfo.
     */
    internal fun startPay(payInfo: String, orderId: String) {
        when (getPayType()) {
            0 -> {
                startAli(payInfo)
            }
            1 -> {
                startWX(payInfo)
            }
            2 -> {
                startUnion(orderId)
            }
        }
    }

    private fun startUnion(tn: String) {
        val payParam = PayParam.Builder()
            .setActivity(this)
            .setPayMethod("upmp")
            .setWJson(tn)
            .build()
        PayComponentManager.instance.pay(UPPayChannelType.UPPAY, payParam)
    }

    private fun startWX(payInfo: String) {
        // The WeChat app id comes from the shared config. Without one, the payment is reported as
        // failed instead of being started.
        BaseConstance.respModel?.wx_config?.wx_appid?.let {
        val payParam = PayParam.Builder()
            .setActivity(this)
            .setPayMethod("weixin")
            .setAppId(it)
            .setWJson(payInfo)
            .build()
        PayComponentManager.instance.pay(WxChannelType.WX, payParam)
        } ?: run {
            payFailed(0, this.getString(R.string.ds_pay_failed))
        }
    }

    /**
     * position is compared with item.type, not with a list index; a type the list does not offer
     * leaves the selection as it is.
     */
    private fun updateType(position: Int) {
        val adapter = lyPayRv?.adapter as PayTypeAdapter
        if (position >= 0 && adapter.mData.any { it.type == position }) {
            adapter.mData.forEach {
                it.isSelect = it.type == position
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results delivered to this activity are forwarded to the pay components.
        PayComponentManager.instance.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated layout uses it.
        setTheme(BaseConstance.theme)
        setContentView(R.layout.ds_pay_layout)
        // Must be found before initPayType, which sets the layout manager and adapter on it.
        lyPayRv = findViewById(R.id.ds_pay_rv)
        initData()
        initPayType()
        PayLifeCycleManager.instance.setListener { code, resultMessage, resultType ->
            try {
                // The result dialog is shown only while the page is alive (onDestroy marks the
                // manager waiting). Failures are logged instead of crashing the activity.
                if (PayLifeCycleManager.instance.isIdle()) {
                    showResult(code, resultMessage ?: "", resultType)
                }
            } catch (e: Throwable) {
                BaseConstance.loggerManager?.showLoggerE("catching=============>${e.cause}")
            }
        }
        // Every component result is turned into paySuccess or payFailed. A null message falls back
        // to the generic failure text.
        PayComponentManager.instance.setPayCallback {
            payResult { type, code, msg ->
                when (code) {
                    PAY_SUCCEED -> {
                        this@LYPayActivity.paySuccess(PAY_SUCCEED, "")
                    }
                    else -> {
                        this@LYPayActivity.payFailed(code!!, msg ?: this@LYPayActivity.getString(R.string.ds_pay_failed))
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Cleanup runs before super.onDestroy(). markWaiting runs after it, so later results no
        // longer open the dialog.
        if (job.isActive) job.cancel()
        lyPayRv = null
        cancelLoading()
        super.onDestroy()
        PayLifeCycleManager.instance.markWaiting()
        Log.e("LYPayActivity", "onDestroy:$isKilledNormal")
        // Any destruction that did not go through a deliberate finish is reported to the SDK as a
        // cancel.
        if (!isKilledNormal) {
            CallBack.sdkCallback?.payCancel()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        event ?: return false
        // Back opens the exit confirmation. The method returns false for every key.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
        }
        return false
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the reusable order together with the type it was made for, then the user's
        // selection. A missing "PayType" reads as 0, which selects Alipay if it is offered.
        saveModel = savedInstanceState.getSerializable("model") as OrderModel?
        savePayType = savedInstanceState.getInt("OrderPayType", -1)
        updateType(savedInstanceState.getInt("PayType"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("model", saveModel)
        // The selected type is restored as the selection; the order's own type is stored so the
        // restored order is reused only for the method it was created for.
        outState.putInt("PayType", getPayType())
        outState.putInt("OrderPayType", savePayType)
    }
}
