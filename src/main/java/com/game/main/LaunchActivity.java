/*
 * Entry activity. When the build flag permission is set, it first gets the user's consent to the
 * agreements before opening the game. It then loads the main game activity by class name, starts
 * it without a transition and finishes itself. Consent is stored in SharedPreferences, so the
 * dialog appears only until the user agrees; refusing closes the launcher without starting the
 * game.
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

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class LaunchActivity extends Activity {

    private static final String TAG = "LaunchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BuildConfig.permission) {
            ShowPrivacy(() -> {
                launch();
                return null;
            });
        } else {
            launch();
        }
    }

    private void launch() {
       try {
           // The main activity is looked up by name at run time, so there is no compile-time
           // reference to it; if the class is missing, the launcher only logs and finishes.
           Class<?> mainActivityClass = Class.forName("com.gartebex.ba.hry.MainActivity");
           Intent intent = new Intent();
           intent.setClass(this, mainActivityClass);
           startActivity(intent);
           // Passing 0 for both animations removes the switch transition, and finish drops the
           // launcher from the back stack.
           overridePendingTransition(0,0);
           finish();
       } catch (ClassNotFoundException e) {
           Log.d(TAG, "not found main activity class: com.gartebex.ba.hry.MainActivity");
           finish();
       }
    }

    private void ShowPrivacy(Function0<Unit> callback) {
        SharedPreferences sp = getSharedPreferences("__privacy__", MODE_PRIVATE);
        // Any stored value other than 1, including the default 0 when nothing was saved, means
        // consent is still needed.
        int privacyAgree = sp.getInt("__privacy_agree__", 0);
        if (privacyAgree == 1) {
            if (callback!=null) {
                callback.invoke();
            }
            return ;
        }

        PermissionParam param = new PermissionParam.Builder()
                .setTitle("示例游戏用户协议和隐私政策")
                .addAgreement("《用户协议》","contract")
                .addAgreement("《隐私协议》","privacy")
                .addAgreement("《儿童隐私保护指引》","childProt")
                .build();
        PermissionManager.Companion.show(this, param, new PermissionCallBack(){
            @Override
            public void succeed() {
                Log.e("ShowPrivacy","Agree");
                // The flag is written only on agreement; apply saves it in the background while
                // the callback goes on to start the game.
                SharedPreferences sp = getSharedPreferences("__privacy__", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("__privacy_agree__", 1);
                editor.apply();
                if( callback!=null){
                    callback.invoke();
                }
            }
            @Override
            public void fail(){
                Log.e("ShowPrivacy","Refuse");
                // Refusal saves nothing, so the dialog shows again on the next launch.
                finish();
            }
            @Override
            public void agreementClick(String key) {
                Log.e("ShowPrivacy","agreementClick: " + key);
                // Keys not matched below are only logged.
                if (Objects.equals(key, "contract")) {
                    toUrl("https://account.game.example/gameContract");
                } else if (Objects.equals(key, "privacy")) {
                    toUrl("https://account.game.example/privacy");
                } else if(Objects.equals(key, "childProt")) {
                    toUrl("https://account.game.example/privacy");
                }
            }
        });
    }

    private void toUrl(String url) {
        // Opens the page in whichever app handles ACTION_VIEW for the URI; startActivity throws
        // ActivityNotFoundException if no app does.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }
}
