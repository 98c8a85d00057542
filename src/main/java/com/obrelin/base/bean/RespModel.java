/*
 * Holds a server configuration reply: a few top-level values plus three nested holders for
 * activation, common switches and wx settings. Beyond storage, it keeps one derived value.
 * setServer_time records how far the local clock is from the server clock, and getRealtime applies
 * that gap to the current local time to estimate the server time now. Call setServer_time before
 * getRealtime, or the estimate is just local time. CommonConfig starts most switches at 1, so any
 * field that is never set keeps that default.
 */
package com.obrelin.base.bean;

import java.io.Serializable;

public class RespModel implements Serializable {
    /**
     * Wraps a single int code; it stays null until setActivationMethod is called.
     */
    private ActivationMethod activationMethod;

    private String area;
    private CommonConfig common_config;
    private String hmac_key;
    private boolean mainland_ip;
    private String pnvs_key;
    /**
     * Treated as seconds, because setServer_time compares it with System.currentTimeMillis()
     * divided by 1000.
     */
    private long server_time;
    /**
     * Local seconds minus server seconds. Only setServer_time writes it and only getRealtime reads
     * it. Its default of 0 makes getRealtime return the local time unchanged.
     */
    private long timeOffSet;
    private WxConfig wx_config;

    public ActivationMethod getActivationMethod() {
        return activationMethod;
    }

    public void setActivationMethod(ActivationMethod activationMethod) {
        this.activationMethod = activationMethod;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public CommonConfig getCommon_config() {
        return common_config;
    }

    public void setCommon_config(CommonConfig common_config) {
        this.common_config = common_config;
    }

    public String getHmac_key() {
        return hmac_key;
    }

    public void setHmac_key(String hmac_key) {
        this.hmac_key = hmac_key;
    }

    public boolean isMainland_ip() {
        return mainland_ip;
    }

    public void setMainland_ip(boolean mainland_ip) {
        this.mainland_ip = mainland_ip;
    }

    public String getPnvs_key() {
        return pnvs_key;
    }

    public void setPnvs_key(String pnvs_key) {
        this.pnvs_key = pnvs_key;
    }

    public long getServer_time() {
        return server_time;
    }

    /**
     * The offset is fixed at the moment this setter runs, so a reply that sits for a while before
     * being set will skew it by that delay.
     */
    public void setServer_time(long server_time) {
        this.server_time = server_time;
        // Integer division drops the milliseconds. Example: local clock 1000 s and server_time 940
        // give an offset of 60.
        this.timeOffSet = (System.currentTimeMillis() / 1000) - server_time;
    }

    public WxConfig getWx_config() {
        return wx_config;
    }

    public void setWx_config(WxConfig wx_config) {
        this.wx_config = wx_config;
    }

    /**
     * Subtracts the stored offset from the current local seconds. Continuing the example, a local
     * clock of 1030 s gives 1030 - 60 = 970 as the estimated server time. If server_time was
     * filled without this class's setter, the offset is still 0 and local time comes back.
     */
    public long getRealtime() {
        return (System.currentTimeMillis() / 1000) - timeOffSet;
    }

    /**
     * Only a holder; the code's meaning is not read anywhere in this class.
     */
    public static class ActivationMethod {
        private int activationMethodCode;

        public int getActivationMethodCode() {
            return activationMethodCode;
        }

        public void setActivationMethodCode(int activationMethodCode) {
            this.activationMethodCode = activationMethodCode;
        }
    }

    /**
     * Every switch is an int rather than a boolean, and most start at 1. apple_bind_phone,
     * apple_login, guest_upgrade_day and ip_detection start at 0, and verification_mode starts at
     * null. Any field a parser never sets keeps these initial values, so a reply missing a key
     * reads as the default, not as 0.
     */
    public static class CommonConfig {
        private int apple_bind_phone;
        private int apple_login;
        private int config_enable_account_cancellation = 1;//是否开启账号注销
        private int config_enable_customer_service = 1;//客服是否打开
        private int config_enable_security_question = 1;//是否开启安全问题
        private int config_enable_sms_login = 1;//是否开启短信登录功能
        private int config_enable_upgradeGuest_login = 1;//是否开启升级账号登录
        private int config_register_type = 1;//后台注册组件开关
        /**
         * Like the commented switches above, this starts at 1 and keeps that value unless a setter
         * overrides it.
         */
        private int force_realname = 1;
        private int guest_login = 1;//是否开启游客登陆功能
        private int guest_pay = 1;
        private int guest_register = 1;//是否支持游客注册
        /**
         * Starts at 0, unlike most neighbours; no range is enforced on it.
         */
        private int guest_upgrade_day;
        private int ip_detection;
        private int need_bind_phone = 1;
        private int time_limit_guest = 1;
        private int time_limit_minor = 1;
        /**
         * The only String in this holder, so it is null, not 1, when unset.
         */
        private String verification_mode;
        private int enable_sms_auto_register = 1;//手机号一键自动注册开关，默认为1
        private int enable_sms_reset_password = 1;//手机号重置密码开关，默认为1
        /**
         * Starts at 7 rather than 1; this class stores the number and never interprets it.
         */
        private int pay_method_show_type = 7;//支付方式控制

        public int getApple_bind_phone() {
            return apple_bind_phone;
        }

        public void setApple_bind_phone(int apple_bind_phone) {
            this.apple_bind_phone = apple_bind_phone;
        }

        public int getApple_login() {
            return apple_login;
        }

        public void setApple_login(int apple_login) {
            this.apple_login = apple_login;
        }

        public int getConfig_enable_account_cancellation() {
            return config_enable_account_cancellation;
        }

        public void setConfig_enable_account_cancellation(int config_enable_account_cancellation) {
            this.config_enable_account_cancellation = config_enable_account_cancellation;
        }

        public int getConfig_enable_customer_service() {
            return config_enable_customer_service;
        }

        public void setConfig_enable_customer_service(int config_enable_customer_service) {
            this.config_enable_customer_service = config_enable_customer_service;
        }

        public int getConfig_enable_security_question() {
            return config_enable_security_question;
        }

        public void setConfig_enable_security_question(int config_enable_security_question) {
            this.config_enable_security_question = config_enable_security_question;
        }

        public int getConfig_enable_sms_login() {
            return config_enable_sms_login;
        }

        public void setConfig_enable_sms_login(int config_enable_sms_login) {
            this.config_enable_sms_login = config_enable_sms_login;
        }

        public int getConfig_enable_upgradeGuest_login() {
            return config_enable_upgradeGuest_login;
        }

        public void setConfig_enable_upgradeGuest_login(int config_enable_upgradeGuest_login) {
            this.config_enable_upgradeGuest_login = config_enable_upgradeGuest_login;
        }

        public int getConfig_register_type() {
            return config_register_type;
        }

        public void setConfig_register_type(int config_register_type) {
            this.config_register_type = config_register_type;
        }

        public int getForce_realname() {
            return force_realname;
        }

        public void setForce_realname(int force_realname) {
            this.force_realname = force_realname;
        }

        public int getGuest_login() {
            return guest_login;
        }

        public void setGuest_login(int guest_login) {
            this.guest_login = guest_login;
        }

        public int getGuest_pay() {
            return guest_pay;
        }

        public void setGuest_pay(int guest_pay) {
            this.guest_pay = guest_pay;
        }

        public int getGuest_register() {
            return guest_register;
        }

        public void setGuest_register(int guest_register) {
            this.guest_register = guest_register;
        }

        public int getGuest_upgrade_day() {
            return guest_upgrade_day;
        }

        public void setGuest_upgrade_day(int guest_upgrade_day) {
            this.guest_upgrade_day = guest_upgrade_day;
        }

        public int getIp_detection() {
            return ip_detection;
        }

        public void setIp_detection(int ip_detection) {
            this.ip_detection = ip_detection;
        }

        public int getNeed_bind_phone() {
            return need_bind_phone;
        }

        public void setNeed_bind_phone(int need_bind_phone) {
            this.need_bind_phone = need_bind_phone;
        }

        public int getTime_limit_guest() {
            return time_limit_guest;
        }

        public void setTime_limit_guest(int time_limit_guest) {
            this.time_limit_guest = time_limit_guest;
        }

        public int getTime_limit_minor() {
            return time_limit_minor;
        }

        public void setTime_limit_minor(int time_limit_minor) {
            this.time_limit_minor = time_limit_minor;
        }

        public String getVerification_mode() {
            return verification_mode;
        }

        public void setVerification_mode(String verification_mode) {
            this.verification_mode = verification_mode;
        }

        public int getEnable_sms_auto_register() {
            return enable_sms_auto_register;
        }

        public void setEnable_sms_auto_register(int enable_sms_auto_register) {
            this.enable_sms_auto_register = enable_sms_auto_register;
        }

        public int getEnable_sms_reset_password() {
            return enable_sms_reset_password;
        }

        public void setEnable_sms_reset_password(int enable_sms_reset_password) {
            this.enable_sms_reset_password = enable_sms_reset_password;
        }

        public int getPay_method_show_type() {
            return pay_method_show_type;
        }

        public void setPay_method_show_type(int pay_method_show_type) {
            this.pay_method_show_type = pay_method_show_type;
        }

    }

    /**
     * Stores an int switch and a String id. They start at 0 and null, and the fields are declared
     * between the accessors rather than at the top.
     */
    public static class WxConfig {


        private int wx_pay;

        public int getWx_pay() {
            return wx_pay;
        }

        public void setWx_pay(int wx_pay) {
            this.wx_pay = wx_pay;
        }

        private String wx_appid;

        public String getWx_appid() {
            return wx_appid;
        }

        public void setWx_appid(String wx_appid) {
            this.wx_appid = wx_appid;
        }
    }
}
