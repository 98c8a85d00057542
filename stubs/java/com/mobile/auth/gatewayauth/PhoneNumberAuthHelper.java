// Stand-in for the operator number authentication SDK and the operator behind it (a sign-in
// service, not rebuilt here). The device's number is a setting (setDeviceNumber, set by the start
// or a test); the environment is available once the app has given its SDK info and the device has
// a number. getLoginToken shows a login page with the app's registered layout, the masked number
// and a login button: login answers 600000 with a token for the number (numberOfToken tells the
// stand-in account server whose it is), back on the page answers 700000 (cancelled).
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneNumberAuthHelper {
    private static String deviceNumber;
    private static final Map<String, String> numbers = new ConcurrentHashMap<>();

    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private String sdkInfo = "";
    private AuthRegisterXmlConfig xmlConfig;
    private AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    private Dialog page;

    public static void setDeviceNumber(String number) {
        deviceNumber = number;
    }

    public static String numberOfToken(String token) {
        return token == null ? null : numbers.get(token);
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        PhoneNumberAuthHelper helper = new PhoneNumberAuthHelper();
        helper.listener = listener;
        return helper;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info == null ? "" : info;
    }

    public boolean checkEnvAvailable() {
        return !sdkInfo.isEmpty() && deviceNumber != null && !deviceNumber.isEmpty();
    }

    public void checkEnvAvailable(int type) {
        if (checkEnvAvailable()) {
            answer(true, "600024", "终端环境检查成功", null);
        } else {
            answer(false, "600008", "移动网络未开启或无号码", null);
        }
    }

    /**
     * Does nothing in this stub and never calls the listener, unlike the SDK, which prepares the
     * login page ahead of time and reports the outcome to it.
     */
    public void accelerateLoginPage(int timeout, Object listener) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void getLoginToken(Context context, int timeout) {
        if (!checkEnvAvailable()) {
            answer(false, "600008", "移动网络未开启或无号码", null);
            return;
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(24, 24, 24, 24);
        content.setBackground(uiConfig.pageBackground);
        if (xmlConfig != null) {
            View custom = LayoutInflater.from(context).inflate(xmlConfig.layoutId, content, false);
            content.addView(custom);
            xmlConfig.delegate.attach(custom);
        }
        TextView number = new TextView(context);
        number.setText(deviceNumber.substring(0, 3) + "****" + deviceNumber.substring(deviceNumber.length() - 4));
        number.setTextColor(uiConfig.numberColor);
        number.setTextSize(24);
        content.addView(number);
        Button login = new Button(context);
        login.setText(uiConfig.logBtnText);
        login.setTextColor(uiConfig.logBtnTextColor);
        if (uiConfig.logBtnBackground != null) {
            login.setBackground(uiConfig.logBtnBackground);
        }
        login.setOnClickListener(v -> {
            String token = UUID.randomUUID().toString();
            numbers.put(token, deviceNumber);
            answer(true, "600000", "获取token成功", token);
        });
        content.addView(login);
        TextView privacy = new TextView(context);
        privacy.setText(uiConfig.privacyBefore + uiConfig.privacyOneName + uiConfig.privacyTwoName + uiConfig.privacyEnd);
        content.addView(privacy);

        // The page is a Dialog in this stub, whereas the SDK opens its login page as an activity
        // of its own.
        page = new Dialog(context);
        page.setContentView(content);
        page.setOnCancelListener(d -> answer(false, "700000", "用户取消操作", null));
        page.show();
        answer(true, "600001", "唤起授权页成功", null);
    }

    /**
     * Empty in this stub, unlike the SDK, which hides the loading it shows after the login button
     * is pressed.
     */
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
        if (page != null) {
            page.setOnCancelListener(null);
            page.dismiss();
            page = null;
        }
    }

    private void answer(boolean success, String code, String msg, String token) {
        TokenResultListener current = listener;
        if (current == null) {
            return;
        }
        try {
            JSONObject ret = new JSONObject().put("code", code).put("msg", msg);
            if (token != null) {
                ret.put("token", token);
            }
            if (success) {
                current.onTokenSuccess(ret.toString());
            } else {
                current.onTokenFailed(ret.toString());
            }
        } catch (Exception ignored) {
        }
    }
}
