// Stand-in for the operator number authentication SDK (a sign-in service, not rebuilt here).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
