// Stand-in for the operator number authentication SDK: its log switch.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    boolean loggerEnable = true;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
