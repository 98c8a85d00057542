// Stand-in for the WeChat open SDK: the WeChat app's answer (0 paid, -1 error, -2 cancelled).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
}
