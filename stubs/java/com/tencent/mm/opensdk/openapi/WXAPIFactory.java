// Stand-in for the WeChat open SDK and the WeChat app (a payment service, not rebuilt here).
// A sent request comes back, as the WeChat app sends it, to the app's <package>.wxapi.WXPayEntryActivity
// with the answer in its extras; the answer is -2 (cancelled) unless a test's own call to
// setNextErrCode sets the next one.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static int nextErrCode = -2;

    public static synchronized void setNextErrCode(int errCode) {
        nextErrCode = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean registerApp(String id) {
                registered = id != null && !id.isEmpty();
                return registered;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!registered) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                synchronized (WXAPIFactory.class) {
                    intent.putExtra("_wxapi_baseresp_errcode", nextErrCode);
                    nextErrCode = -2;
                }
                intent.putExtra("_wxapi_baseresp_transaction", req.transaction);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
                resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
