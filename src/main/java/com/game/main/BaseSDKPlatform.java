/*
 * Adapter between BaseGameActivity and the channel SDK reached through DSChannelManager. init must
 * be given the activity first, because every callback forwards to mActivity. doInit registers
 * Kotlin function objects, built by the On* factories, with the SDK's callback builder. These turn
 * the SDK's init, login, logout, pay, share, exit and extension results into calls on the
 * activity's on* methods, using code 0 for success and 1 for cancel. Requests go the other way:
 * the do* methods call DSChannelManager directly or, for payment, parse the game's JSON and pass
 * the fields to the subclass's doPay.
 */
package com.game.main;

import android.util.Log;
import android.widget.Toast;

import com.gartebex.ba.BuildConfig;
import com.talletra.sdk.common.business.LyCallbackDsl;
import com.talletra.sdk.common.core.DSChannelManager;
import com.talletra.sdk.common.extension.EnumInterface;
import com.talletra.sdk.common.middle.LyType;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public abstract class BaseSDKPlatform {
    public static final String TAG = "SDKPlatform";
    /**
     * Both links are read from BuildConfig when the class is initialized.
     */
    public static final String agreementLink = BuildConfig.agreementLink;
    public static final String privacyLink = BuildConfig.privacyLink;

    public BaseGameActivity mActivity;
    protected EnumInterface channelType;

    /**
     * Returns this so creation and init can be chained; mActivity stays null until this runs.
     */
    public BaseSDKPlatform init(BaseGameActivity activity) {
        mActivity = activity;
        return  this;
    }

    public void showMsg(String text){
        // Can be called from any thread, because the toast is posted through the activity's UI
        // thread.
        mActivity.runOnUiThread(()-> Toast.makeText(mActivity, text, Toast.LENGTH_LONG).show());
    }

    ///////////////////////////////////////////////////////////////////////////
    // LISTENER, callback
    ///////////////////////////////////////////////////////////////////////////

    public Function0<Unit> OnInitSuccess() {
        // Each Kotlin function type here ends in Unit, so the Java lambdas return null as their
        // value.
        return () -> {
            onInit(true, 0, "");
            return null;
        };
    }

    public Function2<Integer, String, Unit> OnInitFail() {
        return (code, msg) -> {
            onInit(false, code, msg);
            return null;
        };
    }

    private void onInit(boolean isSuccess, Integer code, String msg) {
        mActivity.onInit(isSuccess, code, msg);
    }

    public Function1<String, Unit> OnLoginSuccess() {
        return json -> {
            Log.e(TAG, "OnLoginSuccess calling...: " + json);
            // On success the SDK's JSON payload is passed on as the message, with code 0.
            onLogin(true, 0, json);
            return null;
        };
    }

    public Function0<Unit> OnLoginCancel() {
        return () -> {
            Log.e(TAG, "OnLoginCancel calling...");
            // Cancellation is reported as a failure with code 1 and a fixed message, the same code
            // OnPayCancel uses.
            onLogin(false, 1, "login canceled");
            return null;
        };
    }

    public Function2<Integer, String, Unit> OnLoginFail() {
        return (code, msg) -> {
            Log.e(TAG, "OnLoginFail calling...");
            onLogin(false, code, msg);
            return null;
        };
    }

    private void onLogin(boolean isSuccess, int code, String msg) {
        mActivity.onLogin(isSuccess, code, msg);
    }

    public Function1<LyType, Unit> OnLogout() {
        return type -> {
            Log.e(TAG, "OnLogout calling...");
            mActivity.onLogout();
            return null;
        };
    }

    public Function0<Unit> OnExit() {
        return () -> {
            Log.e(TAG, "OnExit calling...");
            // finish alone would leave the process running; System.exit(0) ends it, so the return
            // below is never reached.
            mActivity.finish();
            System.exit(0);
            return null;
        };
    }

    public Function1<String, Unit> OnPaySuccess() {
        return json -> {
            Log.i(TAG, "OnPaySuccess calling..., " + json);
            // The SDK's JSON is only logged; the game receives the fixed message "success" with
            // code 0.
            onPay(true, 0, "success");
            return null;
        };
    }

    public Function2<Integer, String, Unit> OnPayFail() {
        return (code, msg) -> {
            Log.i(TAG, "OnPayFail calling...., " + msg + "  code:" + code);
            // Both values arrive boxed from Kotlin and may be null; a failure with a null code and
            // a null msg reaches the game as code 2 with an empty message.
            if (msg == null) {
                msg = "";
            }

            if (code == null) {
                code = 2;
            }

            onPay(false, code, msg);
            return null;
        };
    }

    public Function0<Unit> OnPayCancel() {
        return () -> {
            onPay(false, 1, "cancel");
            return null;
        };
    }

    private void onPay(boolean isSuccess, Integer code, String msg) {
        mActivity.onPay(isSuccess, code, msg);
    }

    /// onShare ///

    public Function2<Integer, String, Unit> OnShareSucceed() {
        // Share results keep the SDK's own code and message; a cancel is reported with isSuccess
        // false, the same way as a failure.
        return (code, msg) -> {
            onShare(true, code, msg);
            return null;
        };
    }

    public Function2<Integer, String, Unit> OnShareFail() {
        return (code, msg) -> {
            onShare(false, code, msg);
            return null;
        };
    }

    public Function2<Integer, String, Unit> OnShareCancel() {
        return (code, msg) -> {
            onShare(false, code, msg);
            return null;
        };
    }

    private void onShare(boolean isSuccess, int code, String msg) {
        mActivity.onShare(isSuccess, code, msg);
    }

    public Function2<String, String, Unit> OnchannelOperationCallback() {
        return (type, json) -> {
            // Channel-specific operations reach the activity's onExtFunc as a type key and its
            // JSON.
            mActivity.onExtFunc(type, json);
            return null;
        };
    }

    /// do[action] ///
    public void doInit() {
        Log.d("CHANNEL_TAG","SDKPlatform doInit calling...baseplatform");

        // All handlers are installed inside one setChannelCallback block. channelCallBack runs
        // last on the same builder, so a subclass can register more handlers after the standard
        // ones.
        DSChannelManager.Companion.getInstance().setChannelCallback(lyCallbackDsl -> {
            lyCallbackDsl.loginSuccess(OnLoginSuccess());
            lyCallbackDsl.loginCancel(OnLoginCancel());
            lyCallbackDsl.loginFail(OnLoginFail());
            lyCallbackDsl.logoutSucceed(OnLogout());

            lyCallbackDsl.paySuccess(OnPaySuccess());
            lyCallbackDsl.payFail(OnPayFail());
            lyCallbackDsl.payCancel(OnPayCancel());

            lyCallbackDsl.shareSuccess(OnShareSucceed());
            lyCallbackDsl.shareFail(OnShareFail());
            lyCallbackDsl.shareCancel(OnShareCancel());

            lyCallbackDsl.exit(OnExit());
            lyCallbackDsl.channelOperationCallback(OnchannelOperationCallback());

            lyCallbackDsl.initSucceed(OnInitSuccess());
            lyCallbackDsl.initFail(OnInitFail());

            BaseSDKPlatform.this.channelCallBack(lyCallbackDsl);
            return null;
        });

    }

    public void doLogin() {
        // channelType is passed as it stands, with null as the second argument.
        DSChannelManager.Companion.getInstance().channelLogin(channelType, null);
    }

    public void doPay(String json) {
        try {
            // 解析字符串
            JSONObject jsonObject = new JSONObject(json);

            // optString returns an empty string, never null, for a missing key, so absent fields
            // reach the subclass as "".
            String amount = jsonObject.optString("amount");
            String orderId = jsonObject.optString("orderId");
            String userId = jsonObject.optString("userId");
            String notifyUri = jsonObject.optString("notifyUri");
            String productName = jsonObject.optString("productName");
            String productId = jsonObject.optString("productId");
            String userName = jsonObject.optString("userName");

            // Only the product name gets a default: for {"amount":"6"} productName is "" and
            // becomes "product_name", while orderId and the other fields stay empty.
            if (productName == null || productName.length() == 0) {
                productName = "product_name";
            }
            // The parsed object is passed too, so subclasses can read fields beyond the seven
            // above.
            doPay(amount, orderId, userId, notifyUri, productName, productId, userName, jsonObject);
        } catch (Exception e) {
            // Malformed JSON, or an exception thrown by the subclass's doPay, is only printed; no
            // onPay result is sent to the game for it.
            e.printStackTrace();
        }
    }

    public abstract void doPay(String amount, String orderId, String userId, String notifyUrl, String productName, String productId, String userName, JSONObject jsonObject);

    protected HashMap<String, Object> GetComPayParams(String amount, String appOrderId, String notifyUrl, String productName, String productId, String payChannel) {
        // Values are stored under fixed CHANNEL_* keys exactly as given, including empty strings,
        // for ChannelPay to hand to the SDK.
        HashMap<String, Object> params = new HashMap<>();
        params.put("CHANNEL_AMOUNT", amount);
        params.put("CHANNEL_APP_ORDER_ID", appOrderId);
        params.put("CHANNEL_NOTIFY_URL", notifyUrl);
        params.put("CHANNEL_PRODUCT_NAME", productName);
        params.put("CHANNEL_PRODUCT_ID", productId);
        params.put("CHANNEL_PAY_CHANNEL", payChannel);
        return params;
    }

    protected void ChannelPay(Object params) {
        DSChannelManager.Companion.getInstance().channelPay(params);
    }

    public void doExit(String json) {
        Log.e(TAG, "SDKPlatform doExit calling...");
        DSChannelManager.Companion.getInstance().channelExit();
    }

    public abstract void showUserCenter(String extInfo);

    public void doReportUserInfo(String json) {
        Log.e(TAG, "SDKPlatform DoReportUserInfo calling...");

        // An empty string skips the report instead of sending it to the SDK.
        if(!json.isEmpty()){
            DSChannelManager.Companion.getInstance().reportUserInfo(json);
        }
    }

    public void doLogout(String json) {
        Log.e(TAG, "SDKPlatform doLogout calling...");

        DSChannelManager.Companion.getInstance().channelLogout(null);
    }

    /**
     * Hook run at the end of doInit with the builder, after all standard handlers are set; the
     * base version does nothing.
     */
    public void channelCallBack(LyCallbackDsl lyCallbackDsl) {
    }

    public abstract void doExtensionFunc(String key, String extensionInfo);

    /**
     * Empty hook reached from BaseGameActivity.doLoginSuccess, which passes extData, userId and
     * token in that order.
     */
    public void loginSuccess(String extData, String loginInfo, String name) {
    }
}
