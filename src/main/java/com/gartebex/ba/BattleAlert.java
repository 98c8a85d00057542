/*
 * Hosts the Cocos2d-x game activity and bridges it to the native library loaded when the class is
 * initialised. onCreate records the running activity in a static field, and every static method
 * except log reaches the activity through it. The SDK-style wrappers forward to protected do*
 * hooks whose default versions answer native code at once through the native callbacks. UI work
 * goes through a Handler keyed by message codes. On start the activity builds a JSON description
 * of the app and device and hands it to native code; subclasses extend it by overriding the empty
 * hooks.
 */
package com.gartebex.ba;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.gartebex.ext.DeviceHelper;
import com.gartebex.ext.ShakeHelper;
import com.gartebex.ext.UpdateHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.gree.webview.Cocos2dxWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class BattleAlert extends Cocos2dxActivity {
    public final static String TAG = "BA";
    /**
     * Set in onCreate and onNewIntent and cleared in onDestroy; only some of the static methods
     * check it for null first.
     */
    private static BattleAlert instance;
    /**
     * Created in onCreate on the thread running it, so messages sent from any thread are handled
     * on that thread.
     */
    private Handler theMsgHandler = null;
    /**
     * Loaded with GET_META_DATA in onCreate; it stays null if that lookup throws, and getAppIcon
     * falls back in that case.
     */
    private ApplicationInfo appInfo = null;
    private final ShakeHelper shakeHelper = new ShakeHelper();

    static {
        System.loadLibrary("battlealert");
    }

    public static BattleAlert getInstance() {
        return instance;
    }

    /**
     * obj becomes Message.obj, which the handler casts to Bundle, so pass a Bundle or null.
     */
    public static void sendMessage(int messageId, Object obj) {
        instance.theMsgHandler.sendMessage(Message.obtain(instance.theMsgHandler, messageId, obj));
    }

    /**
     * obj is left null, so the handler sees a null Bundle; use this only for codes whose branch
     * reads no arguments, such as 1 or 11.
     */
    public static void sendMessage(int messageId) {
        instance.theMsgHandler.sendEmptyMessage(messageId);
    }

    public static void log(String msg) {
        if (msg != null) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Prefers the icon from the info loaded in onCreate, otherwise asks the context again; both
     * paths need a live instance.
     */
    public static int getAppIcon() {
        if (instance.appInfo != null)
            return instance.appInfo.icon;
        return instance.getApplicationInfo().icon;
    }

    public static String getAppName() {
        // The label is loaded by the package manager, so a literal label serves as well as a
        // string resource.
        return instance.getApplicationInfo().loadLabel(instance.getPackageManager()).toString();
    }

    /**
     * Each of these wrappers does nothing when no activity is live; otherwise it calls its hook
     * with empty arguments.
     */
    public static void initSDK() {
        if (null != instance) {
            instance.doInitSDK("");
        }
    }

    public static void login() {
        if (null != instance) {
            instance.doLogin();
        }
    }

    public static void logout() {
        if (null != instance) {
            instance.doLogout("");
        }
    }

    /**
     * Packs the order fields into a JSON string under fixed keys, with notifyUrl stored under
     * notifyUri, and hands the string to doPay.
     */
    public static void pay(String cpOrderNo, String gartebexUserId, String gartebexUserName,
                           int amount, String productId, String productName, String notifyUrl)
            throws JSONException {
        if (null != instance) {
            JSONObject obj = new JSONObject();
            obj.put("orderId", cpOrderNo);
            obj.put("amount", amount);
            obj.put("userId", gartebexUserId);
            obj.put("userName", gartebexUserName);
            obj.put("productId", productId);
            obj.put("productName", productName);
            obj.put("notifyUri", notifyUrl);
            instance.doPay(obj.toString());
        }
    }

    public static void reportUserInfo() {
        if (null != instance) {
            instance.doReportUserInfo("");
        }
    }

    public static void extensionFunc() {
        if (null != instance) {
            instance.doExtensionFunc("", "");
        }
    }

    public static void showUserCenter() {
        if (null != instance) {
            instance.doShowUserCenter("");
        }
    }

    public static void exitApp() {
        if (null != instance) {
            instance.doExit("");
        }
    }

    public String getName() {
        return this.getClass().getName();
    }
    /**
     * Delegates to DeviceHelper.restart; nothing in this class is reset first.
     */
    public void reload(){
        DeviceHelper.restart();
    }

    private void initGameData() {
        try {
            // The JSON is built by hand; values read from the app and the device are quoted and
            // escaped by JSONObject.quote. Every entry ends with a comma except the final
            // agreementUrl entry.
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            // Subclass entries come first, so each entry handleGameData appends must end with a
            // comma; e.g. appending "k":"v", gives {"k":"v","app_name":...}.
            handleGameData(builder);
            // Common Data
            builder.append(String.format("\"%s\":%s,", "app_name", JSONObject.quote(getAppName())));
            // Package name, network type, country, language and the BuildConfig values are placed
            // between literal quotes without passing through JSONObject.quote.
            builder.append(String.format("\"%s\":\"%s\",", "bundle_id", getApplicationContext().getPackageName()));
            builder.append(String.format("\"%s\":%s,", "app_version_name", JSONObject.quote(DeviceHelper.getVersionName())));
            // The version code goes in as a JSON string, e.g. 290 becomes "290", not a number.
            builder.append(String.format("\"%s\":\"%d\",", "app_version_code", DeviceHelper.getVersionCode()));
            builder.append(String.format("\"%s\":%s,", "os_version", JSONObject.quote(DeviceHelper.getDeviceVersion())));
            builder.append(String.format("\"%s\":%s,", "device_id", JSONObject.quote(DeviceHelper.getDeviceId())));
            builder.append(String.format("\"%s\":%s,", "device_brand", JSONObject.quote(DeviceHelper.getDeviceBrand())));
            builder.append(String.format("\"%s\":%s,", "device_model", JSONObject.quote(DeviceHelper.getDeviceName())));
            builder.append(String.format("\"%s\":%s,", "device_phone_number", JSONObject.quote(DeviceHelper.getPhoneNumber())));
            builder.append(String.format("\"%s\":\"%s\",", "device_network_type", DeviceHelper.getNetworkType()));
            builder.append(String.format("\"%s\":%s,", "device_operation_name", JSONObject.quote(DeviceHelper.getOperatorName())));
            // The short keys c, l, ch and r carry country, language, BuildConfig.channelId and
            // BuildConfig.adSrc.
            builder.append(String.format("\"%s\":\"%s\",", "c", DeviceHelper.getCountry()));
            builder.append(String.format("\"%s\":\"%s\",", "l", DeviceHelper.getLanguage()));
            builder.append(String.format("\"%s\":\"%s\",", "ch", BuildConfig.channelId));
            builder.append(String.format("\"%s\":\"%s\",", "r", BuildConfig.adSrc));

            builder.append(String.format("\"%s\":\"%s\",", "serverHostUrl", BuildConfig.serverHost));
            builder.append(String.format("\"%s\":\"%s\",", "privacyUrl", BuildConfig.privacyLink));
            builder.append(String.format("\"%s\":\"%s\"", "agreementUrl", BuildConfig.agreementLink));


            builder.append("}");

            // If any getter above throws, the exception is logged and initData is never called.
            initData(builder.toString());
        } catch (Exception e) {
            Log.e(TAG, "initGameData failed", e);
        }
    }

    /**
     * Implemented in the native library; it receives the JSON object built in initGameData.
     */
    private native void initData(String data);

    /**
     * Hook for subclasses to add entries at the start of the object; they must follow the comma
     * rule above.
     */
    protected void handleGameData(StringBuilder builder) {

    }

    /**
     * Return true to take over the APP_EXIT alert; with the default, the handler shows the alert
     * itself.
     */
    protected boolean handleExit() {
        return false;
    }

    /**
     * Static, so it holds no reference to an activity; it reaches the current one through
     * getInstance each time.
     */
    private static class RamMessageHandler extends Handler {
        @SuppressWarnings("deprecation")
        @Override
        public final void handleMessage(Message msg) {
            // Cast without a check; messages sent without an object give null here.
            Bundle args = (Bundle) msg.obj;
            BattleAlert.log("HandleMessage:" + msg.what);
            // Code 1 calls createShortCut at most once per version name: e.g. stored 4.5.8 and
            // running 4.5.9 stores 4.5.9 and then calls it, and the next run finds them equal. The
            // version is stored first, so a failing createShortCut is not retried, and every
            // exception is dropped.
            if (msg.what == 1) {
                try {
                    String cachedVersion = DeviceHelper.getValue("ram_ba_ii");
                    String version = DeviceHelper.getVersionName();
                    if (!version.equals(cachedVersion)) {
                        DeviceHelper.setValue("ram_ba_ii", version);
                        DeviceHelper.createShortCut();
                    }
                } catch (Exception e) {

                }
            } else if (msg.what == 1000) {
                // Needs a Bundle holding the msg, url and flag strings.
                DeviceHelper.showDialog(args.getString("msg"), args.getString("url"),
                        args.getString("flag"));
            } else if (msg.what == 2100) {
                String title = args.getString("msg1");
                String content = args.getString("msg2");
                String okType = args.getString("msg3");
                String name = args.getString("msg4");

                // msg4 must be present, or this call throws; only APP_EXIT consults the subclass
                // hook before the alert is shown.
                if (name.equals("APP_EXIT")) {
                    BattleAlert instance = BattleAlert.getInstance();
                    if (!instance.handleExit()) {
                        DeviceHelper.showAlertDialog(title, content, okType, name);
                    }
                } else {
                    DeviceHelper.showAlertDialog(title, content, okType, name);
                }
            } else if (msg.what == 11) {
                // Code 11 shows a fixed long toast on the current activity.
                Toast.makeText(BattleAlert.getInstance(), "网络连接失败，请检查您的网络。",
                        Toast.LENGTH_LONG).show();
            } else if (msg.what == -1000) {
            }
            // Every code, handled above or not, is then passed to the subclass hook with the same
            // Bundle.
            BattleAlert.getInstance().handleInvoke(msg.what, args);
        }
    }

    protected void handleInvoke(int msgWhat, Bundle args) {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the handler and the hooks below, so initActivity, initGameData and any static
        // call they make see this activity.
        instance = this;
        theMsgHandler = new RamMessageHandler();

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // GET_META_DATA also fills appInfo.metaData for subclasses; a failure is only logged.
            appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            Log.d("debug", e.getMessage());
        }
        shakeHelper.setShaker(getApplicationContext());

        // Subclass setup runs before the web view context is set and before the game data is sent
        // to native code.
        initActivity();


        Cocos2dxWebView.setContext(this);
        initGameData();
    }

    protected void initActivity() {
    }

    /**
     * The default hooks ignore their argument and report success with code 0 and an empty message
     * straight back to native code; an override must call the matching native callback itself.
     */
    protected void doPay(String info) {
        nativeOnPay(true, 0, "");
    }

    protected void doInitSDK(String info) {
        nativeOnInitSDK(true, 0, "");
    }

    protected void doLogin() {
        nativeOnLogin(true, 0, "");
    }

    protected void doLogout(String info) {
        nativeOnLogout();
    }

    /**
     * These defaults do nothing, and nothing is reported to native code.
     */
    protected void doShowUserCenter(String info) {
    }

    protected void doReportUserInfo(String info) {
    }

    protected void doExit(String info) {
    }

    protected void doExtensionFunc(String name, String info) {
    }

    /**
     * Implemented in the native library; each one carries the result of the matching do* hook.
     */
    protected native void nativeOnInitSDK(boolean success, int code, String message);

    protected native void nativeOnLogin(boolean success, int code, String message);

    protected native void nativeOnLogout();

    protected native void nativeOnPay(boolean success, int code, String message);

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("debug", "----------------onDestroy-----------------");
        // After this point the unchecked static sendMessage calls will fail until a new onCreate
        // runs.
        // Messages still queued for this activity are dropped with its handler.
        theMsgHandler.removeCallbacksAndMessages(null);
        theMsgHandler = null;
        instance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("debug", "----------------onNewIntent-----------------");
        // Re-pointing instance keeps static calls aimed at this activity when it is reused instead
        // of recreated.
        UpdateHelper.cancelUpdate = true;
        instance = this;
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The config chooser arguments are red, green, blue, alpha, depth and stencil bits:
        // RGB565, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }


}
