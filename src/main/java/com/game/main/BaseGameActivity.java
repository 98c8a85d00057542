/*
 * Connects the game's native side to a channel SDK. Each activity lifecycle callback goes first to
 * the superclass and then to the DSChannelManager singleton. Each do* request is moved onto the UI
 * thread and handed to a BaseSDKPlatform. Results coming back from the platform are passed to the
 * native* methods through runOnGLThread. The platform is built only inside doInitSDK, so doInitSDK
 * has to run before any other do* request reaches it; otherwise that request finds a null field.
 */
package com.game.main;

import android.content.Intent;
import android.os.Bundle;

import com.talletra.sdk.common.core.DSChannelManager;
import com.gartebex.ba.BattleAlert;

public abstract class BaseGameActivity extends BattleAlert {
    public static String TAG = "GameActivity";

    /**
     * Subclasses return the concrete platform. It is called on the UI thread each time doInitSDK
     * runs, and each call replaces the previous platform.
     */
    protected abstract BaseSDKPlatform createPlatform();

    protected BaseSDKPlatform platform;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass handles the event before the channel SDK sees it; the other lifecycle
        // overrides keep the same order.
        super.onCreate(savedInstanceState);
        DSChannelManager.getInstance().onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DSChannelManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DSChannelManager.getInstance().onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DSChannelManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DSChannelManager.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DSChannelManager.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DSChannelManager.getInstance().onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DSChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DSChannelManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void doInitSDK(String json) {
        // runOnUiThread runs the block at once when already on the UI thread and otherwise queues
        // it, so platform SDK calls happen on the UI thread.
        runOnUiThread(()-> {
            this.platform = createPlatform();
            platform.doInit();
        });
    }

    @Override
    protected void doLogin() {
        runOnUiThread(()-> platform.doLogin());
    }

    @Override
    protected void doLogout(String extData) {
        runOnUiThread(()-> platform.doLogout(extData));
    }

    /**
     * Not an override; it forwards extData, userId and token, in that order, to the platform's
     * loginSuccess hook.
     */
    protected void doLoginSuccess(String extData, String userId, String token) {
        runOnUiThread(()-> platform.loginSuccess(extData, userId, token));
    }

    @Override
    protected void doPay(String json) {
        runOnUiThread(()-> platform.doPay(json));
    }

    @Override
    protected void doReportUserInfo(String json) {
        runOnUiThread(()-> platform.doReportUserInfo(json));
    }

    @Override
    protected void doExtensionFunc(String funcKey, String funcValue) {
        runOnUiThread(()-> platform.doExtensionFunc(funcKey, funcValue));
    }

    @Override
    protected void doShowUserCenter(String extData) {
        runOnUiThread(()-> platform.showUserCenter(extData));
    }

    @Override
    protected void doExit(String extData) {
        runOnUiThread(()-> platform.doExit(extData));
    }

    /**
     * Called from the platform's SDK callbacks, which may arrive on any thread; the result reaches
     * the native side through runOnGLThread, not on the calling thread.
     */
    public void onInit(boolean isSuccess, int code, String msg) {
        runOnGLThread(()-> nativeOnInitSDK(isSuccess, code, msg));
    }
    public void onLogin(boolean isSuccess, int code, String msg) {
        runOnGLThread(()-> nativeOnLogin(isSuccess, code, msg));
    }
    public void onLogout() {
        runOnGLThread(this::nativeOnLogout);
    }
    public void onPay(boolean isSuccess, int code, String msg) {
        runOnGLThread(()-> nativeOnPay(isSuccess, code, msg));
    }
    public void onShare(boolean isSuccess, int code, String msg) {

    }

    public void onExtFunc(String key, String val) {
    }
}
