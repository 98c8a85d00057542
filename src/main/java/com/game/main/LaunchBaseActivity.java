/*
 * Gates entry to the game on privacy consent and then hands off to the activity class a subclass
 * names. onCreate passes launch as a callback to ShowPrivacy. If the stored flag already equals 1,
 * the callback runs at once. Otherwise a consent dialog lists the agreements, and the callback
 * runs only after the user agrees, which also saves the flag. Refusing finishes this activity
 * without launching.
 */
package com.game.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.gartebex.ba.BuildConfig;
import com.obrelin.permission.core.PermissionCallBack;
import com.obrelin.permission.model.PermissionParam;
import com.obrelin.permission.ui.PermissionManager;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

public abstract class LaunchBaseActivity extends Activity {

    private static final String TAG = "LaunchBaseActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 判断已是否同意隐私协议如果未同意显示隐私协议框，如果同意，跳过第一步
        ShowPrivacy(() -> {
            launch();
            // Function0 needs a return value, so null is returned; ShowPrivacy ignores the result.
            return null;
        });

    }

    /**
     * 启动 Main 类的逻辑
     */
    private void launch() {
        Class<?> mainClazz = null;

        try {
            // getMain must return a fully qualified class name; if loading it or starting the
            // activity throws, the catch logs and finishes, so nothing is shown.
            mainClazz = Class.forName(getMain());
            Intent intent = new Intent();
            intent.setClass(this, mainClazz);
            startActivity(intent);
            // Zero for both animation ids turns off the transition between this activity and the
            // main one.
            overridePendingTransition(0, 0);
            // Finishing removes this launcher from the back stack, so Back from the main activity
            // does not return here.
            finish();
        } catch (Exception e) {
            Log.d(TAG, "not found main activity class: " + getMain());
            finish();
        }
    }

    /**
     * 子类需继承实现 Main 启动类的逻辑
     *
     * @return 类名
     */
    public abstract String getMain();

    /**
     * 显示隐私弹框
     *
     * @param callback  隐私同意回调
     */
    private void ShowPrivacy(Function0 callback) {

        // 如果已经同意了，直接回调
        SharedPreferences prefs = getSharedPreferences("__privacy__", Context.MODE_PRIVATE);
        // The default 0 covers a first run or cleared data, so the dialog appears; only exactly 1
        // counts as agreed.
        int privacyAgree = prefs.getInt("__privacy_agree__", 0);
        if (privacyAgree == 1) {
            if (callback != null) {
                callback.invoke();
            }
            return;
        }

        PermissionParam.Builder param = new PermissionParam.Builder()
                .setTitle("示例游戏用户协议和隐私政策")
                .addAgreement("《用户协议》", "contract")
                .addAgreement("《隐私协议》", "privacy");

        // A build-time flag adds a third agreement under the key childProt.
        if (BuildConfig.privacyShowChild) {
            // 添加儿童隐私保护
            param.addAgreement("《儿童隐私保护指引》", "childProt");
        }

        PermissionParam permissionParam = param.build();

        PermissionManager.Companion.show(this, permissionParam, new PermissionCallBack() {
            @Override
            public void succeed() {
                Log.i("ShowPrivacy", "Agree");
                // 回调启动游戏逻辑
                // 保存用户已同意标志
                SharedPreferences prefs = getSharedPreferences("__privacy__", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("__privacy_agree__", 1);
                // apply saves in the background, so the callback below runs without waiting for
                // the write to finish.
                editor.apply();
                if (callback != null) {
                    callback.invoke();
                }
            }

            @Override
            public void fail() {
                Log.i("ShowPrivacy", "Refuse");
                // 回调关闭应用逻辑
                finish();
            }

            @Override
            public void agreementClick(String key) {
                Log.i("ShowPrivacy", "agreementClick: " + key);
                // 判断点击的是哪个协议，用户协议、隐私协议、儿童隐私

                if (Objects.equals(key, "contract")) {
                    toUrl(BaseSDKPlatform.agreementLink);
                } else if (Objects.equals(key, "privacy")) {
                    toUrl(BaseSDKPlatform.privacyLink);
                } else if (Objects.equals(key, "childProt")) {
                    // childProt opens the same privacyLink as the privacy agreement.
                    toUrl(BaseSDKPlatform.privacyLink);
                }
            }
        });
    }

    /**
     * 跳转url对应的页面
     *
     * @param url 值
     */
    private void toUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // The URL goes to whichever app handles ACTION_VIEW for that URI, such as a browser.
        startActivity(intent);
    }

}
