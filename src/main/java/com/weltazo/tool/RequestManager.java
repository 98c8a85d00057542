/*
 * Static request helpers that append a fixed path to baseUrl and pass the call to the HttpManager
 * singleton. login signs its own credentials and posts JSON. The other three use the header
 * variants, which send only if a token is already held for that gameAppId.
 */
package com.weltazo.tool;

import android.text.TextUtils;

import com.weltazo.constant.Constants;
import com.weltazo.inf.NetListener;

import java.util.HashMap;
import java.util.Map;

public class RequestManager {
    /**
     * 登陆认证接口
     */
    public static void login(String gameAppID, String baseUrl, String accessKey, String secretKey, NetListener listener) {

        Logd.e("XZRequestManager=========>", "loginRequest:gameAppId:" + gameAppID + "   serverUrl:" + baseUrl);
        // Returns with no listener callback when a key is empty, so the caller never hears back;
        // baseUrl is not checked.
        if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(gameAppID) || TextUtils.isEmpty(secretKey)) {
            Logd.e("XZRequestManager=========>", "请检查传入的AK，SK，appId是否为空");
            return;
        }
        String url = baseUrl + "/iam/credential/token";

        Map<String, Object> args = new HashMap<>();
        args.put("access_key", accessKey);
        args.put("app_id", gameAppID);
        // Milliseconds here, unlike the seconds used for server time elsewhere. The same value
        // goes both into the signed string and into sign_time.
        long signTime = System.currentTimeMillis();
        // Example: access key "ak", app id "app1" and signTime 5000 give "ak,app1,5000", which is
        // then signed with secretKey.
        String unSign = accessKey + "," + gameAppID + "," + signTime;
        String signature = EncryptUtils.sign(unSign, secretKey);
        args.put("signature", signature);
        args.put("sign_time", signTime);
        HttpManager.getInstance().postJson(url, args, listener);
    }

    public static void getServerConfig(final String gameAppId, final String baseUrl, final NetListener listener) {
        String url = baseUrl + "/server/config";
        HttpManager.getInstance().getWithHeader(gameAppId, url, listener);
    }

    /**
     * 上传数据
     */
    public static void syncData(String gameAppId, String baseUrl, String data, final NetListener listener) {
        String url = baseUrl + "/sync/data";
        Map<String, Object> params = new HashMap<>();
        // 0 sends data as it is and 2 sends it Base64-encoded; any other value goes through
        // EncryptUtils.encrypt. The number itself is also sent as the encoding field.
        int dataEncoding = Constants.dataEncoding;
        if (dataEncoding == 0) {
            params.put("data", data);
        } else {
            if (dataEncoding == 2) {
                params.put("data", EncryptUtils.base64Encode(data));
            } else {
                String encryptData = EncryptUtils.encrypt(data);
                params.put("data", encryptData);
            }
        }
        params.put("encoding", Constants.dataEncoding);
        HttpManager.getInstance().postWithHeader(gameAppId, url, params, listener);
    }

    /**
     * 获取IP归属地区
     */
    public static void getIpRegion(final String gameAppId, String baseUrl, final NetListener listener) {
        String url = baseUrl + "/ip2region";
        HttpManager.getInstance().getWithHeader(gameAppId, url, listener);
    }

}
