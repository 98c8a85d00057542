/*
 * Connects the game's SDK base platform to the Hry channel. doInit configures and starts the
 * channel through DSChannelManager. doPay adds Hry-specific fields to the common payment
 * parameters and hands them to ChannelPay. showUserCenter opens the channel's user center,
 * ignoring taps that come too close together, and lastTime is the only state kept between calls.
 */
package com.gartebex.ba.hry;

import android.util.Log;

import com.talletra.hry.ChannelFun;
import com.talletra.hry.HryChanneltype;
import com.talletra.sdk.common.core.DSChannelManager;
import com.talletra.sdk.common.define.LanguageEnum;
import com.talletra.sdk.common.middle.EnvironmentEnum;
import com.gartebex.ba.BuildConfig;
import com.game.main.BaseSDKPlatform;

import java.util.HashMap;

import org.json.JSONObject;

public class HryPlatform extends BaseSDKPlatform {

    /**
     * Time in milliseconds of the last user-center open; it starts at 0, so the first request
     * always passes the 800 ms check.
     */
    private long lastTime;

    @Override
    public void doInit() {
        // The base initialisation runs first, and channelType is set before the channel is started
        // below.
        super.doInit();

        channelType = HryChanneltype.Hry;

        Boolean isDebug = false;
        HashMap<String, Object> paramsFirst = new HashMap<String, Object>();
        paramsFirst.put("HRY_APP_ID", "YOUR_HRY_APP_ID");
        paramsFirst.put("HRY_GUEST_ENABLE", false);
        paramsFirst.put("HRY_CHILD_ENABLE", true);
        paramsFirst.put("HRY_USER_CENTER", false);
        paramsFirst.put("CHANNEL_FORMAL_ENVIRONMENT", EnvironmentEnum.SHANG_HAI);
        paramsFirst.put("CHANNEL_LANGUAGE", LanguageEnum.CHINESE);
        paramsFirst.put("HRY_DEBUG", isDebug);
        paramsFirst.put("CHANNEL_TEST_ENVIRONMENT", BuildConfig.globalTestEnv);

        DSChannelManager.getInstance().channelInit(mActivity, "YOUR_CHANNEL_APP_KEY", paramsFirst, HryChanneltype.Hry);
    }

    @Override
    public void doPay(String amount, String orderId, String userId, String notifyUrl, String productName, String productId, String userName, JSONObject jsonObject) {
        try {
            // Starts from the shared payment map built by the base class, then adds the sandbox
            // flag as the string "false", the user id and the user name.
            HashMap<String, Object> params = this.GetComPayParams(amount, orderId, notifyUrl, productName, productId, "tjhaoran");
            params.put("HRY_PAY_SAND_BOX", "false");
            params.put("HRY_APP_UID", userId);
            params.put("HRY_APP_USER_NAME", userName);
            Log.e("SDKPlatform", "HryPlatform doPay: " + params.toString());
            ChannelPay(params);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or sending the request goes to the pay-fail callback with
            // the exception text.
            this.OnPayFail().invoke(null, e.toString());
        }
    }

    @Override
    public void showUserCenter(String extInfo) {
        // Requests within 800 ms of the last open are dropped: an open at 5000 followed by a tap
        // at 5500 gives 500, so the tap returns early.
        long sinceLastOpen = System.currentTimeMillis() - this.lastTime;
        if (sinceLastOpen < 800)
            return;

        Log.e("SDKPlatform", "--showUserCenter--");

        DSChannelManager.Companion.getInstance().channelOperation(ChannelFun.HRY_SHOW_USER_CENTER, null);

        // Updated only after a real open, so ignored taps do not extend the waiting window.
        this.lastTime = System.currentTimeMillis();
    }

    @Override
    public void doExtensionFunc(String key, String extensionInfo) {

    }
}
