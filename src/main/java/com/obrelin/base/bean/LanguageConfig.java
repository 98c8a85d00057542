/*
 * Holds a versioned table of display strings for five locale slots as a plain mutable object tree:
 * LanguageConfig owns one I18nBean, which owns up to five LanguageBean instances, each carrying
 * the same 155 string keys. Data goes in only through the setters and comes out only through the
 * getters; nothing is computed, checked, defaulted or copied on the way. A reader reaches one
 * string by chaining getI18n(), a locale getter such as getEn(), and a key getter, and any link
 * left unset yields null at that step. Every accessor uses the get/set pattern with a suffix
 * spelled exactly like its field.
 */
package com.obrelin.base.bean;

/**
 * Root of the tree. A fresh instance has i18n null and version 0 until the setters run, so readers
 * must handle both defaults. It has only the implicit no-argument constructor, so values can only
 * arrive after construction.
 */
public class LanguageConfig {

    /**
     * The single reference to the per-locale table. Replacing it swaps all five locales at once,
     * while mutating the object it points to changes strings in place for every holder of that
     * same reference.
     */
    private I18nBean i18n;
    /**
     * A plain int carried beside the table. This class never reads it, compares it or ties it to
     * i18n, so keeping the two consistent is the caller's job. Any int value is accepted,
     * negatives and 0 included.
     */
    private int version;

    /**
     * Returns the stored reference itself, not a copy, so getI18n().setEn(b) edits the table this
     * config holds rather than a detached one. Before setI18n runs it returns null, and chaining a
     * locale getter onto that throws NullPointerException.
     */
    public I18nBean getI18n() {
        return i18n;
    }

    /**
     * Stores the argument as given, null included, and afterwards getI18n() returns exactly this
     * object. The this. prefix is required because the parameter shadows the field; without it the
     * line would assign the parameter to itself and the field would keep its old value.
     */
    public void setI18n(I18nBean i18n) {
        this.i18n = i18n;
    }

    /**
     * Yields 0 when setVersion was never called, which cannot be told apart from an explicit
     * setVersion(0).
     */
    public int getVersion() {
        return version;
    }

    /**
     * Overwrites with no bounds or ordering check: setVersion(5) followed by setVersion(2) leaves
     * 2.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Static nested, so it is built without an outer instance, as new LanguageConfig.I18nBean().
     * Each of its five slots has the same LanguageBean type, so every locale offers the same key
     * set, but each slot is filled or left null on its own.
     */
    public static class I18nBean {

        /**
         * All five slots start null. No getter falls back to another slot: with only en filled,
         * getZh() still returns null, so any fallback order must be chosen by the code that reads
         * this object.
         */
        private LanguageBean en;
        private LanguageBean jp;
        private LanguageBean xa;
        private LanguageBean zh;
        /**
         * By the JavaBeans decapitalize rule the pair getZh_tw/setZh_tw names the property zh_tw,
         * matching this field: the text after get is Zh_tw, whose second character is lower-case,
         * so only the first letter is lowered. The same rule turns En into en and I18n into i18n.
         */
        private LanguageBean zh_tw;

        /**
         * Returns the slot reference, so an edit such as getEn().setSDK_GLOBLE_SURE(s) is seen by
         * everyone holding this I18nBean.
         */
        public LanguageBean getEn() {
            return en;
        }

        /**
         * Replaces only the en slot; the other four keep their objects. Passing one LanguageBean
         * to two setters, as in setEn(b) then setJp(b), makes both slots share that object, so a
         * later edit through either slot shows in both.
         */
        public void setEn(LanguageBean en) {
            this.en = en;
        }

        public LanguageBean getJp() {
            return jp;
        }

        /**
         * Accepts null, which empties just this slot and leaves the other four untouched.
         */
        public void setJp(LanguageBean jp) {
            this.jp = jp;
        }

        public LanguageBean getXa() {
            return xa;
        }

        /**
         * Same contract as the other slot setters: the argument is stored unchanged and returned
         * as is by getXa().
         */
        public void setXa(LanguageBean xa) {
            this.xa = xa;
        }

        public LanguageBean getZh() {
            return zh;
        }

        /**
         * Filling zh does not fill zh_tw, and the reverse holds too; the two are separate fields
         * with separate accessors.
         */
        public void setZh(LanguageBean zh) {
            this.zh = zh;
        }

        public LanguageBean getZh_tw() {
            return zh_tw;
        }

        /**
         * Last of the five slot setters. Adding a locale means adding a field here plus its own
         * getter and setter; no map or loop enumerates the slots, so nothing else picks a new one
         * up.
         */
        public void setZh_tw(LanguageBean zh_tw) {
            this.zh_tw = zh_tw;
        }

        /**
         * One locale's strings as 155 private String fields, each exposed by one getter and one
         * setter whose suffix equals the field name. It has only the implicit no-argument
         * constructor, so a new instance has every field null and gains values one key at a time
         * through the setters.
         */
        public static class LanguageBean {
            /**
             * Field names serve as key names, upper-case with underscores. The block starting with
             * SDK_GLOBLE_ runs down to SDK_GLOBLE_CONTENTCOPIED, 28 fields in all.
             */
            private String SDK_GLOBLE_SURE;
            /**
             * Separate from SDK_TOAST_CANCEL further down: setting one leaves the other null, so
             * both must be filled if both are read.
             */
            private String SDK_GLOBLE_CANCEL;
            private String SDK_GLOBLE_ENTERMOBILE;
            private String SDK_GLOBLE_INPUTPICCODE;
            private String SDK_GLOBLE_SENDVERIFYCODE;
            private String SDK_GLOBLE_LOGIN;
            private String SDK_GLOBLE_INPUTEMAIL;
            private String SDK_GLOBLE_INPUTVERIFYCODE;
            private String SDK_GLOBLE_INPUTNEWPWD;
            private String SDK_GLOBLE_ANNOUNCEMENT;
            private String SDK_GLOBLE_SECURITYEMAIL;
            private String SDK_GLOBLE_REGISTERNOW;
            private String SDK_GLOBLE_REALNAME;
            private String SDK_GLOBLE_OTHERREGISTER;
            private String SDK_GLOBLE_BINDPHONE;
            private String SDK_GLOBLE_USERAGREEMENT;
            private String SDK_GLOBLE_REALNAMEID;
            private String SDK_GLOBLE_CUSTOMERSERVICE;
            private String SDK_GLOBLE_PRIVACYPOLICY;
            private String SDK_GLOBLE_ACCOUNTLOGIN;
            private String SDK_GLOBLE_AGREEMENT_TIPS;
            private String SDK_GLOBLE_REGISTERANDLOGIN;
            private String SDK_GLOBLE_INPUTPWD;
            private String SDK_GLOBLE_NEXT;
            private String SDK_GLOBLE_CHANGEPWD;
            private String SDK_GLOBLE_CHANGEEMAIL;
            private String SDK_GLOBLE_REACQUIRE;
            private String SDK_GLOBLE_CONTENTCOPIED;
            /**
             * The three SDK_REGISTER_ fields stand apart from the SDK_GLOBLE_ keys. A text search
             * for VERIFYCODE finds SDK_GLOBLE_INPUTVERIFYCODE and SDK_GLOBLE_SENDVERIFYCODE but
             * not SDK_REGISTER_INPUTVARITYCODE, whose name is kept exactly as it stands here and
             * in its accessors.
             */
            private String SDK_REGISTER_EMAIL;
            private String SDK_REGISTER_INPUTVARITYCODE;
            private String SDK_REGISTER_MOBILE;
            private String SDK_PREVIEW_AUTHLOGIN;
            private String SDK_LOGIN_ACCOUNT;
            private String SDK_LOGIN_FORGETPWD;
            private String SDK_LOGIN_USERNAMEANDPHONE;
            private String SDK_LOGIN_HIDE;
            /**
             * SDK_SETPWD_SETPWD is a leading part of SDK_SETPWD_SETPWD_TITLE, so selecting keys
             * with startsWith on the shorter name also hits the longer one, though they are two
             * separate properties.
             */
            private String SDK_SETPWD_SETPWD;
            private String SDK_SETPWD_SETNEWPWD;
            private String SDK_SETPWD_INPUTSUREPWD;
            private String SDK_SETPWD_SETPWD_TITLE;
            private String SDK_CHANGEPWD_INPUTOLDPWD;
            private String SDK_CHANGEPWD_INPUTNEWPWD;
            private String SDK_CHANGEPWD_CHANGEPWDNOTICE;
            private String SDK_CHANGEPWD_WRITEPWD;
            private String SDK_BINDPHONE_SKIP;
            private String SDK_REALNAME_TITLE;
            private String SDK_REALNAME_INPUTNAME;
            private String SDK_REALNAME_INPUTID;
            private String SDK_USERCENTER_USERCENTER;
            private String SDK_USERCENTER_LINKNOW;
            private String SDK_USERCENTER_USERINFO;
            private String SDK_USERCENTER_SETSAFE;
            private String SDK_TIMELIMITNOTICE_ANNOUNCEMENT;
            /**
             * Names starting SDK_POPUP_ are not in one block: three sit here and seven more follow
             * from SDK_POPUP_AGREEMENT_USER on, after the two SDK_AUTOLOGIN_ fields, so reading
             * only one block misses some of them.
             */
            private String SDK_POPUP_ADDICTION_NOTICE;
            private String SDK_POPUP_CERTIFICATION_NOTICE;
            private String SDK_POPUP_ADDICTION_UNDERAGE_TIPS;
            private String SDK_AUTOLOGIN_WELCOMEBACK;
            private String SDK_AUTOLOGIN_CHANGEACCOUNT;
            private String SDK_POPUP_AGREEMENT_USER;
            private String SDK_POPUP_AGREEMENT_PRIVACY;
            /**
             * SDK_POPUP_AGREEMENT_PRIVACY is a leading part of this name, so prefix matching on it
             * returns both keys.
             */
            private String SDK_POPUP_AGREEMENT_PRIVACY_CHILD;
            private String SDK_POPUP_ADDICTION_UNDERAGE_BAN;
            private String SDK_POPUP_CUSTOMER_SERVICE_PHONE;
            private String SDK_POPUP_CUSTOMER_SERVICE_QQ;
            private String SDK_POPUP_GUEST_UPGRADE_TEXT;
            /**
             * Split from the other eight SDK_TOURISTUPGRADE_ fields, which start at
             * SDK_TOURISTUPGRADE_UPGRADE. Likewise SDK_AUTOLOGIN_TOURIST on the next line sits
             * apart from the other two SDK_AUTOLOGIN_ fields.
             */
            private String SDK_TOURISTUPGRADE_TOURISTID;
            private String SDK_AUTOLOGIN_TOURIST;
            private String SDK_TOURISTLOGIN_TOURISTLOGIN;
            private String SDK_TOURISTLOGIN_TOURISTUP;
            private String SDK_TOURISTUPGRADE_UPGRADE;
            private String SDK_TOURISTUPGRADE_NOTIMENOTICE;
            private String SDK_TOURISTUPGRADE_PHONE;
            private String SDK_TOURISTUPGRADE_JOIN;
            private String SDK_TOURISTUPGRADE_ACCOUNTUPGRADE;
            private String SDK_TOURISTUPGRADE_LOGIN;
            private String SDK_TOURISTUPGRADE_TOLOGIN;
            private String SDK_TOURISTUPGRADE_DIDUPGRADENOTICE;
            /**
             * Four SDK_FORGETPWD_ fields, followed by two SDK_QUESTION_ fields and one
             * SDK_ENSUREQUESTION_ field, each group with its own prefix.
             */
            private String SDK_FORGETPWD_SECURITYQUESTION;
            private String SDK_FORGETPWD_EMAILRETRIEVE;
            private String SDK_FORGETPWD_PHONERETRIEVE;
            private String SDK_FORGETPWD_QUESTIONSRETRIEVE;
            private String SDK_QUESTION_INPUTNAME;
            private String SDK_QUESTION_INPUTUSERNAME;
            private String SDK_ENSUREQUESTION_INPUTANSWER;
            private String SDK_ATALOGIN_PHONELOGIN;
            private String SDK_ACCOUNTINFO_UID;
            private String SDK_ACCOUNTINFO_NICKNAME;
            private String SDK_SAFESET_BINDEMAIL;
            private String SDK_SAFESET_ACCOUNTCANCELLATION;
            private String SDK_SAFESET_SECURITYPHONE;
            /**
             * SDK_RECOVERACCOUNT_RECOVERACCOUNT is a leading part of
             * SDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS, so prefix selection on the first catches the
             * second as well.
             */
            private String SDK_RECOVERACCOUNT_RECOVERACCOUNT;
            private String SDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS;
            private String SDK_RECOVERACCOUNT_TIME;
            /**
             * Five SDK_LOGINHISTORY_ fields. SDK_LOGINHISTORY_APPLE belongs to this block, not to
             * the SDK_SIGNWITHAPPLE_ block near the end.
             */
            private String SDK_LOGINHISTORY_LOGINRECORD;
            private String SDK_LOGINHISTORY_RECENTLY;
            private String SDK_LOGINHISTORY_APPLE;
            private String SDK_LOGINHISTORY_LASTLOGIN;
            private String SDK_LOGINHISTORY_CONFIRMDELECTION;
            private String SDK_NODATAVIEW_NONE;
            private String SDK_NODATAVIEW_ERROR;
            private String SDK_NODATAVIEW_REFRESH;
            private String SDK_LOADING_TEXT;
            /**
             * Its prefix reads SDK_GLOBEL_, not SDK_GLOBLE_, so a filter on SDK_GLOBLE_ skips it;
             * the field and both accessors keep this exact spelling.
             */
            private String SDK_GLOBEL_SMSLOGIN;
            private String SDK_CHANGEPHONE_CHANGEPHONE;
            private String SDK_CHANGEPHONE_INPUTNEWPHONE;
            private String SDK_CHANGEEMAIL_ENTERNEWEMAIL;
            private String SDK_DEVICE_DEVICES;
            private String SDK_DEVICE_THISDEVICE;
            private String SDK_DEVICE_SDKVERSION;
            private String SDK_DEVICE_LOGINTIME;
            private String SDK_ORDERDETAIL_MYORDER;
            private String SDK_ORDERDETAIL_NOORDER;
            private String SDK_ORDERDETAIL_DETAILORDER;
            private String SDK_ORDER_PAYSUCCESS;
            private String SDK_ORDER_PAYUNFINISHED;
            /**
             * The SDK_TOAST_ block is the largest here, 34 fields down to SDK_TOAST_ID_NUM_FORMAT,
             * all in one contiguous run.
             */
            private String SDK_TOAST_NOEMOJI;
            private String SDK_TOAST_QUIT;
            private String SDK_TOAST_CODE_FORMAT;
            private String SDK_TOAST_CODE_SEND;
            private String SDK_TOAST_CODE_VERIFY_FAILED;
            private String SDK_TOAST_REALNAMESUCCESS;
            private String SDK_TOAST_ACCOUNT_REGISTER_SUCCESS;
            private String SDK_TOAST_PASSWORD_DUPLICATE;
            /**
             * SDK_TOAST_CONFIRM is a leading part of SDK_TOAST_CONFIRMQUIT, so prefix matching on
             * it returns both; they are still two properties set and read apart.
             */
            private String SDK_TOAST_CONFIRM;
            private String SDK_TOAST_CANCEL;
            private String SDK_TOAST_ENSUREQUIT;
            private String SDK_TOAST_CONFIRMQUIT;
            private String SDK_TOAST_ACCOUNT_WHITELIST_BAN;
            private String SDK_TOAST_ACCOUNT_BLACKLIST_BAN;
            private String SDK_TOAST_ACCOUNT_NOT_EXIST;
            private String SDK_TOAST_ENSURECHANGEACCOUNT;
            private String SDK_TOAST_HIDEFLOATVIEW;
            private String SDK_TOAST_SERVICE_OAUTH_FAILED;
            private String SDK_TOAST_SERVICE_OPERATOR_FAILED;
            private String SDK_TOAST_TOURISTWILLQUIT;
            private String SDK_TOAST_CONTACT_BIND_SUCCESS;
            private String SDK_TOAST_PHONE_NUM_DUPLICATE;
            /**
             * Kept letter for letter in the field, the getter and the setter; the derived property
             * name is exactly SDK_TOAST_PASSWORD_UPDATE_SUCCCESS.
             */
            private String SDK_TOAST_PASSWORD_UPDATE_SUCCCESS;
            private String SDK_TOAST_PHONE_NUM_FORMAT;
            private String SDK_TOAST_PASSWORD_FORMAT;
            /**
             * Independent of CENTER_API_EMAIL_DUPLICATE at the end of the list: two fields, two
             * accessor pairs, and no link between their values.
             */
            private String SDK_TOAST_EMAIL_DUPLICATE;
            private String SDK_TOAST_EMAIL_FORMAT;
            private String SDK_TOAST_AUTH_FAILED;
            private String SDK_TOAST_INIT_ERROR;
            private String SDK_TOAST_GUEST_UPGRADE_SUCCESS;
            private String SDK_TOAST_CERTIFICATION_FAILED;
            private String SDK_TOAST_LOGOUT_QUIT;
            private String SDK_TOAST_LOGOUT_CONTINUE;
            private String SDK_TOAST_ID_NUM_FORMAT;
            /**
             * Five SDK_SIGNWITHAPPLE_ fields, the last SDK_ group before the one key with another
             * prefix.
             */
            private String SDK_SIGNWITHAPPLE_INVALIDRESPONSE;
            private String SDK_SIGNWITHAPPLE_CANCEL;
            private String SDK_SIGNWITHAPPLE_UNKNOWN;
            private String SDK_SIGNWITHAPPLE_FAILED;
            private String SDK_SIGNWITHAPPLE_NOTHANDLED;
            /**
             * The only field whose name does not start with SDK_, so filtering keys by that prefix
             * drops it.
             */
            private String CENTER_API_EMAIL_DUPLICATE;

            /**
             * Every getter in this class has this shape: it returns the field's current reference,
             * or null if the setter was never called or was last given null. By the JavaBeans
             * naming rule the property name stays SDK_GLOBLE_SURE unchanged, because the text
             * after get begins with two upper-case letters; the same holds for all 155 key
             * accessors.
             */
            public String getSDK_GLOBLE_SURE() {
                return SDK_GLOBLE_SURE;
            }

            /**
             * Every setter in this class has this shape and relies on the this. prefix because the
             * parameter shadows the field; dropping it would leave the field unchanged. Any
             * string, null included, is stored as given.
             */
            public void setSDK_GLOBLE_SURE(String SDK_GLOBLE_SURE) {
                this.SDK_GLOBLE_SURE = SDK_GLOBLE_SURE;
            }

            public String getSDK_GLOBLE_CANCEL() {
                return SDK_GLOBLE_CANCEL;
            }

            public void setSDK_GLOBLE_CANCEL(String SDK_GLOBLE_CANCEL) {
                this.SDK_GLOBLE_CANCEL = SDK_GLOBLE_CANCEL;
            }

            public String getSDK_GLOBLE_ENTERMOBILE() {
                return SDK_GLOBLE_ENTERMOBILE;
            }

            public void setSDK_GLOBLE_ENTERMOBILE(String SDK_GLOBLE_ENTERMOBILE) {
                this.SDK_GLOBLE_ENTERMOBILE = SDK_GLOBLE_ENTERMOBILE;
            }

            public String getSDK_GLOBLE_INPUTPICCODE() {
                return SDK_GLOBLE_INPUTPICCODE;
            }

            public void setSDK_GLOBLE_INPUTPICCODE(String SDK_GLOBLE_INPUTPICCODE) {
                this.SDK_GLOBLE_INPUTPICCODE = SDK_GLOBLE_INPUTPICCODE;
            }

            public String getSDK_GLOBLE_SENDVERIFYCODE() {
                return SDK_GLOBLE_SENDVERIFYCODE;
            }

            public void setSDK_GLOBLE_SENDVERIFYCODE(String SDK_GLOBLE_SENDVERIFYCODE) {
                this.SDK_GLOBLE_SENDVERIFYCODE = SDK_GLOBLE_SENDVERIFYCODE;
            }

            public String getSDK_GLOBLE_LOGIN() {
                return SDK_GLOBLE_LOGIN;
            }

            public void setSDK_GLOBLE_LOGIN(String SDK_GLOBLE_LOGIN) {
                this.SDK_GLOBLE_LOGIN = SDK_GLOBLE_LOGIN;
            }

            public String getSDK_GLOBLE_INPUTEMAIL() {
                return SDK_GLOBLE_INPUTEMAIL;
            }

            public void setSDK_GLOBLE_INPUTEMAIL(String SDK_GLOBLE_INPUTEMAIL) {
                this.SDK_GLOBLE_INPUTEMAIL = SDK_GLOBLE_INPUTEMAIL;
            }

            /**
             * Not linked to SDK_REGISTER_INPUTVARITYCODE; a value set here is not seen through
             * getSDK_REGISTER_INPUTVARITYCODE().
             */
            public String getSDK_GLOBLE_INPUTVERIFYCODE() {
                return SDK_GLOBLE_INPUTVERIFYCODE;
            }

            public void setSDK_GLOBLE_INPUTVERIFYCODE(String SDK_GLOBLE_INPUTVERIFYCODE) {
                this.SDK_GLOBLE_INPUTVERIFYCODE = SDK_GLOBLE_INPUTVERIFYCODE;
            }

            /**
             * A different property from SDK_CHANGEPWD_INPUTNEWPWD: setting this one leaves
             * getSDK_CHANGEPWD_INPUTNEWPWD() returning null.
             */
            public String getSDK_GLOBLE_INPUTNEWPWD() {
                return SDK_GLOBLE_INPUTNEWPWD;
            }

            public void setSDK_GLOBLE_INPUTNEWPWD(String SDK_GLOBLE_INPUTNEWPWD) {
                this.SDK_GLOBLE_INPUTNEWPWD = SDK_GLOBLE_INPUTNEWPWD;
            }

            /**
             * Separate from SDK_TIMELIMITNOTICE_ANNOUNCEMENT even though both names end in
             * ANNOUNCEMENT.
             */
            public String getSDK_GLOBLE_ANNOUNCEMENT() {
                return SDK_GLOBLE_ANNOUNCEMENT;
            }

            public void setSDK_GLOBLE_ANNOUNCEMENT(String SDK_GLOBLE_ANNOUNCEMENT) {
                this.SDK_GLOBLE_ANNOUNCEMENT = SDK_GLOBLE_ANNOUNCEMENT;
            }

            public String getSDK_GLOBLE_SECURITYEMAIL() {
                return SDK_GLOBLE_SECURITYEMAIL;
            }

            public void setSDK_GLOBLE_SECURITYEMAIL(String SDK_GLOBLE_SECURITYEMAIL) {
                this.SDK_GLOBLE_SECURITYEMAIL = SDK_GLOBLE_SECURITYEMAIL;
            }

            public String getSDK_GLOBLE_REGISTERNOW() {
                return SDK_GLOBLE_REGISTERNOW;
            }

            public void setSDK_GLOBLE_REGISTERNOW(String SDK_GLOBLE_REGISTERNOW) {
                this.SDK_GLOBLE_REGISTERNOW = SDK_GLOBLE_REGISTERNOW;
            }

            /**
             * SDK_GLOBLE_REALNAME is a leading part of SDK_GLOBLE_REALNAMEID, so prefix lookups
             * catch both; neither is tied to the SDK_REALNAME_ fields.
             */
            public String getSDK_GLOBLE_REALNAME() {
                return SDK_GLOBLE_REALNAME;
            }

            public void setSDK_GLOBLE_REALNAME(String SDK_GLOBLE_REALNAME) {
                this.SDK_GLOBLE_REALNAME = SDK_GLOBLE_REALNAME;
            }

            public String getSDK_GLOBLE_OTHERREGISTER() {
                return SDK_GLOBLE_OTHERREGISTER;
            }

            public void setSDK_GLOBLE_OTHERREGISTER(String SDK_GLOBLE_OTHERREGISTER) {
                this.SDK_GLOBLE_OTHERREGISTER = SDK_GLOBLE_OTHERREGISTER;
            }

            public String getSDK_GLOBLE_BINDPHONE() {
                return SDK_GLOBLE_BINDPHONE;
            }

            public void setSDK_GLOBLE_BINDPHONE(String SDK_GLOBLE_BINDPHONE) {
                this.SDK_GLOBLE_BINDPHONE = SDK_GLOBLE_BINDPHONE;
            }

            public String getSDK_GLOBLE_USERAGREEMENT() {
                return SDK_GLOBLE_USERAGREEMENT;
            }

            public void setSDK_GLOBLE_USERAGREEMENT(String SDK_GLOBLE_USERAGREEMENT) {
                this.SDK_GLOBLE_USERAGREEMENT = SDK_GLOBLE_USERAGREEMENT;
            }

            public String getSDK_GLOBLE_REALNAMEID() {
                return SDK_GLOBLE_REALNAMEID;
            }

            public void setSDK_GLOBLE_REALNAMEID(String SDK_GLOBLE_REALNAMEID) {
                this.SDK_GLOBLE_REALNAMEID = SDK_GLOBLE_REALNAMEID;
            }

            public String getSDK_GLOBLE_CUSTOMERSERVICE() {
                return SDK_GLOBLE_CUSTOMERSERVICE;
            }

            public void setSDK_GLOBLE_CUSTOMERSERVICE(String SDK_GLOBLE_CUSTOMERSERVICE) {
                this.SDK_GLOBLE_CUSTOMERSERVICE = SDK_GLOBLE_CUSTOMERSERVICE;
            }

            public String getSDK_GLOBLE_PRIVACYPOLICY() {
                return SDK_GLOBLE_PRIVACYPOLICY;
            }

            public void setSDK_GLOBLE_PRIVACYPOLICY(String SDK_GLOBLE_PRIVACYPOLICY) {
                this.SDK_GLOBLE_PRIVACYPOLICY = SDK_GLOBLE_PRIVACYPOLICY;
            }

            /**
             * SDK_GLOBLE_ACCOUNTLOGIN and SDK_LOGIN_ACCOUNT are two distinct keys with their own
             * accessor pairs.
             */
            public String getSDK_GLOBLE_ACCOUNTLOGIN() {
                return SDK_GLOBLE_ACCOUNTLOGIN;
            }

            public void setSDK_GLOBLE_ACCOUNTLOGIN(String SDK_GLOBLE_ACCOUNTLOGIN) {
                this.SDK_GLOBLE_ACCOUNTLOGIN = SDK_GLOBLE_ACCOUNTLOGIN;
            }

            public String getSDK_GLOBLE_AGREEMENT_TIPS() {
                return SDK_GLOBLE_AGREEMENT_TIPS;
            }

            public void setSDK_GLOBLE_AGREEMENT_TIPS(String SDK_GLOBLE_AGREEMENT_TIPS) {
                this.SDK_GLOBLE_AGREEMENT_TIPS = SDK_GLOBLE_AGREEMENT_TIPS;
            }

            public String getSDK_GLOBLE_REGISTERANDLOGIN() {
                return SDK_GLOBLE_REGISTERANDLOGIN;
            }

            public void setSDK_GLOBLE_REGISTERANDLOGIN(String SDK_GLOBLE_REGISTERANDLOGIN) {
                this.SDK_GLOBLE_REGISTERANDLOGIN = SDK_GLOBLE_REGISTERANDLOGIN;
            }

            public String getSDK_GLOBLE_INPUTPWD() {
                return SDK_GLOBLE_INPUTPWD;
            }

            public void setSDK_GLOBLE_INPUTPWD(String SDK_GLOBLE_INPUTPWD) {
                this.SDK_GLOBLE_INPUTPWD = SDK_GLOBLE_INPUTPWD;
            }

            public String getSDK_GLOBLE_NEXT() {
                return SDK_GLOBLE_NEXT;
            }

            public void setSDK_GLOBLE_NEXT(String SDK_GLOBLE_NEXT) {
                this.SDK_GLOBLE_NEXT = SDK_GLOBLE_NEXT;
            }

            public String getSDK_GLOBLE_CHANGEPWD() {
                return SDK_GLOBLE_CHANGEPWD;
            }

            public void setSDK_GLOBLE_CHANGEPWD(String SDK_GLOBLE_CHANGEPWD) {
                this.SDK_GLOBLE_CHANGEPWD = SDK_GLOBLE_CHANGEPWD;
            }

            public String getSDK_GLOBLE_CHANGEEMAIL() {
                return SDK_GLOBLE_CHANGEEMAIL;
            }

            public void setSDK_GLOBLE_CHANGEEMAIL(String SDK_GLOBLE_CHANGEEMAIL) {
                this.SDK_GLOBLE_CHANGEEMAIL = SDK_GLOBLE_CHANGEEMAIL;
            }

            public String getSDK_GLOBLE_REACQUIRE() {
                return SDK_GLOBLE_REACQUIRE;
            }

            public void setSDK_GLOBLE_REACQUIRE(String SDK_GLOBLE_REACQUIRE) {
                this.SDK_GLOBLE_REACQUIRE = SDK_GLOBLE_REACQUIRE;
            }

            /**
             * Last accessor pair of the 28-field SDK_GLOBLE_ block; pairs follow the field order,
             * so a new key fits best with its accessors placed at the matching spot.
             */
            public String getSDK_GLOBLE_CONTENTCOPIED() {
                return SDK_GLOBLE_CONTENTCOPIED;
            }

            public void setSDK_GLOBLE_CONTENTCOPIED(String SDK_GLOBLE_CONTENTCOPIED) {
                this.SDK_GLOBLE_CONTENTCOPIED = SDK_GLOBLE_CONTENTCOPIED;
            }

            /**
             * Not linked to SDK_GLOBLE_INPUTEMAIL or SDK_GLOBLE_SECURITYEMAIL; each has its own
             * field.
             */
            public String getSDK_REGISTER_EMAIL() {
                return SDK_REGISTER_EMAIL;
            }

            public void setSDK_REGISTER_EMAIL(String SDK_REGISTER_EMAIL) {
                this.SDK_REGISTER_EMAIL = SDK_REGISTER_EMAIL;
            }

            public String getSDK_REGISTER_INPUTVARITYCODE() {
                return SDK_REGISTER_INPUTVARITYCODE;
            }

            public void setSDK_REGISTER_INPUTVARITYCODE(String SDK_REGISTER_INPUTVARITYCODE) {
                this.SDK_REGISTER_INPUTVARITYCODE = SDK_REGISTER_INPUTVARITYCODE;
            }

            public String getSDK_REGISTER_MOBILE() {
                return SDK_REGISTER_MOBILE;
            }

            public void setSDK_REGISTER_MOBILE(String SDK_REGISTER_MOBILE) {
                this.SDK_REGISTER_MOBILE = SDK_REGISTER_MOBILE;
            }

            public String getSDK_PREVIEW_AUTHLOGIN() {
                return SDK_PREVIEW_AUTHLOGIN;
            }

            public void setSDK_PREVIEW_AUTHLOGIN(String SDK_PREVIEW_AUTHLOGIN) {
                this.SDK_PREVIEW_AUTHLOGIN = SDK_PREVIEW_AUTHLOGIN;
            }

            /**
             * First of four SDK_LOGIN_ getters; their values are independent of the SDK_GLOBLE_
             * keys that mention LOGIN.
             */
            public String getSDK_LOGIN_ACCOUNT() {
                return SDK_LOGIN_ACCOUNT;
            }

            public void setSDK_LOGIN_ACCOUNT(String SDK_LOGIN_ACCOUNT) {
                this.SDK_LOGIN_ACCOUNT = SDK_LOGIN_ACCOUNT;
            }

            public String getSDK_LOGIN_FORGETPWD() {
                return SDK_LOGIN_FORGETPWD;
            }

            public void setSDK_LOGIN_FORGETPWD(String SDK_LOGIN_FORGETPWD) {
                this.SDK_LOGIN_FORGETPWD = SDK_LOGIN_FORGETPWD;
            }

            public String getSDK_LOGIN_USERNAMEANDPHONE() {
                return SDK_LOGIN_USERNAMEANDPHONE;
            }

            public void setSDK_LOGIN_USERNAMEANDPHONE(String SDK_LOGIN_USERNAMEANDPHONE) {
                this.SDK_LOGIN_USERNAMEANDPHONE = SDK_LOGIN_USERNAMEANDPHONE;
            }

            public String getSDK_LOGIN_HIDE() {
                return SDK_LOGIN_HIDE;
            }

            public void setSDK_LOGIN_HIDE(String SDK_LOGIN_HIDE) {
                this.SDK_LOGIN_HIDE = SDK_LOGIN_HIDE;
            }

            /**
             * Reads only SDK_SETPWD_SETPWD; the longer key SDK_SETPWD_SETPWD_TITLE is read through
             * its own getter below.
             */
            public String getSDK_SETPWD_SETPWD() {
                return SDK_SETPWD_SETPWD;
            }

            public void setSDK_SETPWD_SETPWD(String SDK_SETPWD_SETPWD) {
                this.SDK_SETPWD_SETPWD = SDK_SETPWD_SETPWD;
            }

            public String getSDK_SETPWD_SETNEWPWD() {
                return SDK_SETPWD_SETNEWPWD;
            }

            public void setSDK_SETPWD_SETNEWPWD(String SDK_SETPWD_SETNEWPWD) {
                this.SDK_SETPWD_SETNEWPWD = SDK_SETPWD_SETNEWPWD;
            }

            public String getSDK_SETPWD_INPUTSUREPWD() {
                return SDK_SETPWD_INPUTSUREPWD;
            }

            public void setSDK_SETPWD_INPUTSUREPWD(String SDK_SETPWD_INPUTSUREPWD) {
                this.SDK_SETPWD_INPUTSUREPWD = SDK_SETPWD_INPUTSUREPWD;
            }

            /**
             * A separate property whose name extends SDK_SETPWD_SETPWD; setting that one leaves
             * this null.
             */
            public String getSDK_SETPWD_SETPWD_TITLE() {
                return SDK_SETPWD_SETPWD_TITLE;
            }

            public void setSDK_SETPWD_SETPWD_TITLE(String SDK_SETPWD_SETPWD_TITLE) {
                this.SDK_SETPWD_SETPWD_TITLE = SDK_SETPWD_SETPWD_TITLE;
            }

            /**
             * First of four SDK_CHANGEPWD_ getters, independent of SDK_GLOBLE_CHANGEPWD.
             */
            public String getSDK_CHANGEPWD_INPUTOLDPWD() {
                return SDK_CHANGEPWD_INPUTOLDPWD;
            }

            public void setSDK_CHANGEPWD_INPUTOLDPWD(String SDK_CHANGEPWD_INPUTOLDPWD) {
                this.SDK_CHANGEPWD_INPUTOLDPWD = SDK_CHANGEPWD_INPUTOLDPWD;
            }

            public String getSDK_CHANGEPWD_INPUTNEWPWD() {
                return SDK_CHANGEPWD_INPUTNEWPWD;
            }

            public void setSDK_CHANGEPWD_INPUTNEWPWD(String SDK_CHANGEPWD_INPUTNEWPWD) {
                this.SDK_CHANGEPWD_INPUTNEWPWD = SDK_CHANGEPWD_INPUTNEWPWD;
            }

            public String getSDK_CHANGEPWD_CHANGEPWDNOTICE() {
                return SDK_CHANGEPWD_CHANGEPWDNOTICE;
            }

            public void setSDK_CHANGEPWD_CHANGEPWDNOTICE(String SDK_CHANGEPWD_CHANGEPWDNOTICE) {
                this.SDK_CHANGEPWD_CHANGEPWDNOTICE = SDK_CHANGEPWD_CHANGEPWDNOTICE;
            }

            public String getSDK_CHANGEPWD_WRITEPWD() {
                return SDK_CHANGEPWD_WRITEPWD;
            }

            public void setSDK_CHANGEPWD_WRITEPWD(String SDK_CHANGEPWD_WRITEPWD) {
                this.SDK_CHANGEPWD_WRITEPWD = SDK_CHANGEPWD_WRITEPWD;
            }

            /**
             * Not linked to SDK_GLOBLE_BINDPHONE; each key has its own field.
             */
            public String getSDK_BINDPHONE_SKIP() {
                return SDK_BINDPHONE_SKIP;
            }

            public void setSDK_BINDPHONE_SKIP(String SDK_BINDPHONE_SKIP) {
                this.SDK_BINDPHONE_SKIP = SDK_BINDPHONE_SKIP;
            }

            public String getSDK_REALNAME_TITLE() {
                return SDK_REALNAME_TITLE;
            }

            public void setSDK_REALNAME_TITLE(String SDK_REALNAME_TITLE) {
                this.SDK_REALNAME_TITLE = SDK_REALNAME_TITLE;
            }

            public String getSDK_REALNAME_INPUTNAME() {
                return SDK_REALNAME_INPUTNAME;
            }

            public void setSDK_REALNAME_INPUTNAME(String SDK_REALNAME_INPUTNAME) {
                this.SDK_REALNAME_INPUTNAME = SDK_REALNAME_INPUTNAME;
            }

            public String getSDK_REALNAME_INPUTID() {
                return SDK_REALNAME_INPUTID;
            }

            public void setSDK_REALNAME_INPUTID(String SDK_REALNAME_INPUTID) {
                this.SDK_REALNAME_INPUTID = SDK_REALNAME_INPUTID;
            }

            /**
             * The name repeats USERCENTER on both sides of the underscore and the property name
             * keeps it verbatim.
             */
            public String getSDK_USERCENTER_USERCENTER() {
                return SDK_USERCENTER_USERCENTER;
            }

            public void setSDK_USERCENTER_USERCENTER(String SDK_USERCENTER_USERCENTER) {
                this.SDK_USERCENTER_USERCENTER = SDK_USERCENTER_USERCENTER;
            }

            public String getSDK_USERCENTER_LINKNOW() {
                return SDK_USERCENTER_LINKNOW;
            }

            public void setSDK_USERCENTER_LINKNOW(String SDK_USERCENTER_LINKNOW) {
                this.SDK_USERCENTER_LINKNOW = SDK_USERCENTER_LINKNOW;
            }

            public String getSDK_USERCENTER_USERINFO() {
                return SDK_USERCENTER_USERINFO;
            }

            public void setSDK_USERCENTER_USERINFO(String SDK_USERCENTER_USERINFO) {
                this.SDK_USERCENTER_USERINFO = SDK_USERCENTER_USERINFO;
            }

            public String getSDK_USERCENTER_SETSAFE() {
                return SDK_USERCENTER_SETSAFE;
            }

            public void setSDK_USERCENTER_SETSAFE(String SDK_USERCENTER_SETSAFE) {
                this.SDK_USERCENTER_SETSAFE = SDK_USERCENTER_SETSAFE;
            }

            public String getSDK_TIMELIMITNOTICE_ANNOUNCEMENT() {
                return SDK_TIMELIMITNOTICE_ANNOUNCEMENT;
            }

            public void setSDK_TIMELIMITNOTICE_ANNOUNCEMENT(String SDK_TIMELIMITNOTICE_ANNOUNCEMENT) {
                this.SDK_TIMELIMITNOTICE_ANNOUNCEMENT = SDK_TIMELIMITNOTICE_ANNOUNCEMENT;
            }

            /**
             * First SDK_POPUP_ accessor pair; the other seven pairs of that prefix appear after
             * the SDK_AUTOLOGIN_ pairs.
             */
            public String getSDK_POPUP_ADDICTION_NOTICE() {
                return SDK_POPUP_ADDICTION_NOTICE;
            }

            public void setSDK_POPUP_ADDICTION_NOTICE(String SDK_POPUP_ADDICTION_NOTICE) {
                this.SDK_POPUP_ADDICTION_NOTICE = SDK_POPUP_ADDICTION_NOTICE;
            }

            public String getSDK_POPUP_CERTIFICATION_NOTICE() {
                return SDK_POPUP_CERTIFICATION_NOTICE;
            }

            public void setSDK_POPUP_CERTIFICATION_NOTICE(String SDK_POPUP_CERTIFICATION_NOTICE) {
                this.SDK_POPUP_CERTIFICATION_NOTICE = SDK_POPUP_CERTIFICATION_NOTICE;
            }

            public String getSDK_POPUP_ADDICTION_UNDERAGE_TIPS() {
                return SDK_POPUP_ADDICTION_UNDERAGE_TIPS;
            }

            public void setSDK_POPUP_ADDICTION_UNDERAGE_TIPS(String SDK_POPUP_ADDICTION_UNDERAGE_TIPS) {
                this.SDK_POPUP_ADDICTION_UNDERAGE_TIPS = SDK_POPUP_ADDICTION_UNDERAGE_TIPS;
            }

            /**
             * Two SDK_AUTOLOGIN_ pairs here; the third, for SDK_AUTOLOGIN_TOURIST, comes later
             * among the tourist keys.
             */
            public String getSDK_AUTOLOGIN_WELCOMEBACK() {
                return SDK_AUTOLOGIN_WELCOMEBACK;
            }

            public void setSDK_AUTOLOGIN_WELCOMEBACK(String SDK_AUTOLOGIN_WELCOMEBACK) {
                this.SDK_AUTOLOGIN_WELCOMEBACK = SDK_AUTOLOGIN_WELCOMEBACK;
            }

            public String getSDK_AUTOLOGIN_CHANGEACCOUNT() {
                return SDK_AUTOLOGIN_CHANGEACCOUNT;
            }

            public void setSDK_AUTOLOGIN_CHANGEACCOUNT(String SDK_AUTOLOGIN_CHANGEACCOUNT) {
                this.SDK_AUTOLOGIN_CHANGEACCOUNT = SDK_AUTOLOGIN_CHANGEACCOUNT;
            }

            public String getSDK_POPUP_AGREEMENT_USER() {
                return SDK_POPUP_AGREEMENT_USER;
            }

            public void setSDK_POPUP_AGREEMENT_USER(String SDK_POPUP_AGREEMENT_USER) {
                this.SDK_POPUP_AGREEMENT_USER = SDK_POPUP_AGREEMENT_USER;
            }

            /**
             * Returns only the shorter key; SDK_POPUP_AGREEMENT_PRIVACY_CHILD has its own getter
             * next.
             */
            public String getSDK_POPUP_AGREEMENT_PRIVACY() {
                return SDK_POPUP_AGREEMENT_PRIVACY;
            }

            public void setSDK_POPUP_AGREEMENT_PRIVACY(String SDK_POPUP_AGREEMENT_PRIVACY) {
                this.SDK_POPUP_AGREEMENT_PRIVACY = SDK_POPUP_AGREEMENT_PRIVACY;
            }

            /**
             * Separate from SDK_POPUP_AGREEMENT_PRIVACY; setting that key does not fill this one.
             */
            public String getSDK_POPUP_AGREEMENT_PRIVACY_CHILD() {
                return SDK_POPUP_AGREEMENT_PRIVACY_CHILD;
            }

            public void setSDK_POPUP_AGREEMENT_PRIVACY_CHILD(String SDK_POPUP_AGREEMENT_PRIVACY_CHILD) {
                this.SDK_POPUP_AGREEMENT_PRIVACY_CHILD = SDK_POPUP_AGREEMENT_PRIVACY_CHILD;
            }

            public String getSDK_POPUP_ADDICTION_UNDERAGE_BAN() {
                return SDK_POPUP_ADDICTION_UNDERAGE_BAN;
            }

            public void setSDK_POPUP_ADDICTION_UNDERAGE_BAN(String SDK_POPUP_ADDICTION_UNDERAGE_BAN) {
                this.SDK_POPUP_ADDICTION_UNDERAGE_BAN = SDK_POPUP_ADDICTION_UNDERAGE_BAN;
            }

            /**
             * The _PHONE and _QQ keys are two separate fields, and neither is linked to
             * SDK_GLOBLE_CUSTOMERSERVICE.
             */
            public String getSDK_POPUP_CUSTOMER_SERVICE_PHONE() {
                return SDK_POPUP_CUSTOMER_SERVICE_PHONE;
            }

            public void setSDK_POPUP_CUSTOMER_SERVICE_PHONE(String SDK_POPUP_CUSTOMER_SERVICE_PHONE) {
                this.SDK_POPUP_CUSTOMER_SERVICE_PHONE = SDK_POPUP_CUSTOMER_SERVICE_PHONE;
            }

            public String getSDK_POPUP_CUSTOMER_SERVICE_QQ() {
                return SDK_POPUP_CUSTOMER_SERVICE_QQ;
            }

            public void setSDK_POPUP_CUSTOMER_SERVICE_QQ(String SDK_POPUP_CUSTOMER_SERVICE_QQ) {
                this.SDK_POPUP_CUSTOMER_SERVICE_QQ = SDK_POPUP_CUSTOMER_SERVICE_QQ;
            }

            public String getSDK_POPUP_GUEST_UPGRADE_TEXT() {
                return SDK_POPUP_GUEST_UPGRADE_TEXT;
            }

            public void setSDK_POPUP_GUEST_UPGRADE_TEXT(String SDK_POPUP_GUEST_UPGRADE_TEXT) {
                this.SDK_POPUP_GUEST_UPGRADE_TEXT = SDK_POPUP_GUEST_UPGRADE_TEXT;
            }

            /**
             * The only SDK_TOURISTUPGRADE_ pair before SDK_AUTOLOGIN_TOURIST; the other eight
             * follow the two SDK_TOURISTLOGIN_ pairs.
             */
            public String getSDK_TOURISTUPGRADE_TOURISTID() {
                return SDK_TOURISTUPGRADE_TOURISTID;
            }

            public void setSDK_TOURISTUPGRADE_TOURISTID(String SDK_TOURISTUPGRADE_TOURISTID) {
                this.SDK_TOURISTUPGRADE_TOURISTID = SDK_TOURISTUPGRADE_TOURISTID;
            }

            public String getSDK_AUTOLOGIN_TOURIST() {
                return SDK_AUTOLOGIN_TOURIST;
            }

            public void setSDK_AUTOLOGIN_TOURIST(String SDK_AUTOLOGIN_TOURIST) {
                this.SDK_AUTOLOGIN_TOURIST = SDK_AUTOLOGIN_TOURIST;
            }

            /**
             * The name repeats TOURISTLOGIN and is kept verbatim as the property name.
             */
            public String getSDK_TOURISTLOGIN_TOURISTLOGIN() {
                return SDK_TOURISTLOGIN_TOURISTLOGIN;
            }

            public void setSDK_TOURISTLOGIN_TOURISTLOGIN(String SDK_TOURISTLOGIN_TOURISTLOGIN) {
                this.SDK_TOURISTLOGIN_TOURISTLOGIN = SDK_TOURISTLOGIN_TOURISTLOGIN;
            }

            public String getSDK_TOURISTLOGIN_TOURISTUP() {
                return SDK_TOURISTLOGIN_TOURISTUP;
            }

            public void setSDK_TOURISTLOGIN_TOURISTUP(String SDK_TOURISTLOGIN_TOURISTUP) {
                this.SDK_TOURISTLOGIN_TOURISTUP = SDK_TOURISTLOGIN_TOURISTUP;
            }

            public String getSDK_TOURISTUPGRADE_UPGRADE() {
                return SDK_TOURISTUPGRADE_UPGRADE;
            }

            public void setSDK_TOURISTUPGRADE_UPGRADE(String SDK_TOURISTUPGRADE_UPGRADE) {
                this.SDK_TOURISTUPGRADE_UPGRADE = SDK_TOURISTUPGRADE_UPGRADE;
            }

            public String getSDK_TOURISTUPGRADE_NOTIMENOTICE() {
                return SDK_TOURISTUPGRADE_NOTIMENOTICE;
            }

            public void setSDK_TOURISTUPGRADE_NOTIMENOTICE(String SDK_TOURISTUPGRADE_NOTIMENOTICE) {
                this.SDK_TOURISTUPGRADE_NOTIMENOTICE = SDK_TOURISTUPGRADE_NOTIMENOTICE;
            }

            public String getSDK_TOURISTUPGRADE_PHONE() {
                return SDK_TOURISTUPGRADE_PHONE;
            }

            public void setSDK_TOURISTUPGRADE_PHONE(String SDK_TOURISTUPGRADE_PHONE) {
                this.SDK_TOURISTUPGRADE_PHONE = SDK_TOURISTUPGRADE_PHONE;
            }

            public String getSDK_TOURISTUPGRADE_JOIN() {
                return SDK_TOURISTUPGRADE_JOIN;
            }

            public void setSDK_TOURISTUPGRADE_JOIN(String SDK_TOURISTUPGRADE_JOIN) {
                this.SDK_TOURISTUPGRADE_JOIN = SDK_TOURISTUPGRADE_JOIN;
            }

            public String getSDK_TOURISTUPGRADE_ACCOUNTUPGRADE() {
                return SDK_TOURISTUPGRADE_ACCOUNTUPGRADE;
            }

            public void setSDK_TOURISTUPGRADE_ACCOUNTUPGRADE(String SDK_TOURISTUPGRADE_ACCOUNTUPGRADE) {
                this.SDK_TOURISTUPGRADE_ACCOUNTUPGRADE = SDK_TOURISTUPGRADE_ACCOUNTUPGRADE;
            }

            public String getSDK_TOURISTUPGRADE_LOGIN() {
                return SDK_TOURISTUPGRADE_LOGIN;
            }

            public void setSDK_TOURISTUPGRADE_LOGIN(String SDK_TOURISTUPGRADE_LOGIN) {
                this.SDK_TOURISTUPGRADE_LOGIN = SDK_TOURISTUPGRADE_LOGIN;
            }

            public String getSDK_TOURISTUPGRADE_TOLOGIN() {
                return SDK_TOURISTUPGRADE_TOLOGIN;
            }

            public void setSDK_TOURISTUPGRADE_TOLOGIN(String SDK_TOURISTUPGRADE_TOLOGIN) {
                this.SDK_TOURISTUPGRADE_TOLOGIN = SDK_TOURISTUPGRADE_TOLOGIN;
            }

            public String getSDK_TOURISTUPGRADE_DIDUPGRADENOTICE() {
                return SDK_TOURISTUPGRADE_DIDUPGRADENOTICE;
            }

            public void setSDK_TOURISTUPGRADE_DIDUPGRADENOTICE(String SDK_TOURISTUPGRADE_DIDUPGRADENOTICE) {
                this.SDK_TOURISTUPGRADE_DIDUPGRADENOTICE = SDK_TOURISTUPGRADE_DIDUPGRADENOTICE;
            }

            /**
             * First of four SDK_FORGETPWD_ pairs; each holds its own string with no shared
             * default.
             */
            public String getSDK_FORGETPWD_SECURITYQUESTION() {
                return SDK_FORGETPWD_SECURITYQUESTION;
            }

            public void setSDK_FORGETPWD_SECURITYQUESTION(String SDK_FORGETPWD_SECURITYQUESTION) {
                this.SDK_FORGETPWD_SECURITYQUESTION = SDK_FORGETPWD_SECURITYQUESTION;
            }

            public String getSDK_FORGETPWD_EMAILRETRIEVE() {
                return SDK_FORGETPWD_EMAILRETRIEVE;
            }

            public void setSDK_FORGETPWD_EMAILRETRIEVE(String SDK_FORGETPWD_EMAILRETRIEVE) {
                this.SDK_FORGETPWD_EMAILRETRIEVE = SDK_FORGETPWD_EMAILRETRIEVE;
            }

            public String getSDK_FORGETPWD_PHONERETRIEVE() {
                return SDK_FORGETPWD_PHONERETRIEVE;
            }

            public void setSDK_FORGETPWD_PHONERETRIEVE(String SDK_FORGETPWD_PHONERETRIEVE) {
                this.SDK_FORGETPWD_PHONERETRIEVE = SDK_FORGETPWD_PHONERETRIEVE;
            }

            public String getSDK_FORGETPWD_QUESTIONSRETRIEVE() {
                return SDK_FORGETPWD_QUESTIONSRETRIEVE;
            }

            public void setSDK_FORGETPWD_QUESTIONSRETRIEVE(String SDK_FORGETPWD_QUESTIONSRETRIEVE) {
                this.SDK_FORGETPWD_QUESTIONSRETRIEVE = SDK_FORGETPWD_QUESTIONSRETRIEVE;
            }

            /**
             * Separate from SDK_REALNAME_INPUTNAME; both end in INPUTNAME but differ in prefix.
             */
            public String getSDK_QUESTION_INPUTNAME() {
                return SDK_QUESTION_INPUTNAME;
            }

            public void setSDK_QUESTION_INPUTNAME(String SDK_QUESTION_INPUTNAME) {
                this.SDK_QUESTION_INPUTNAME = SDK_QUESTION_INPUTNAME;
            }

            public String getSDK_QUESTION_INPUTUSERNAME() {
                return SDK_QUESTION_INPUTUSERNAME;
            }

            public void setSDK_QUESTION_INPUTUSERNAME(String SDK_QUESTION_INPUTUSERNAME) {
                this.SDK_QUESTION_INPUTUSERNAME = SDK_QUESTION_INPUTUSERNAME;
            }

            public String getSDK_ENSUREQUESTION_INPUTANSWER() {
                return SDK_ENSUREQUESTION_INPUTANSWER;
            }

            public void setSDK_ENSUREQUESTION_INPUTANSWER(String SDK_ENSUREQUESTION_INPUTANSWER) {
                this.SDK_ENSUREQUESTION_INPUTANSWER = SDK_ENSUREQUESTION_INPUTANSWER;
            }

            public String getSDK_ATALOGIN_PHONELOGIN() {
                return SDK_ATALOGIN_PHONELOGIN;
            }

            public void setSDK_ATALOGIN_PHONELOGIN(String SDK_ATALOGIN_PHONELOGIN) {
                this.SDK_ATALOGIN_PHONELOGIN = SDK_ATALOGIN_PHONELOGIN;
            }

            /**
             * Two SDK_ACCOUNTINFO_ pairs, each returning its own field.
             */
            public String getSDK_ACCOUNTINFO_UID() {
                return SDK_ACCOUNTINFO_UID;
            }

            public void setSDK_ACCOUNTINFO_UID(String SDK_ACCOUNTINFO_UID) {
                this.SDK_ACCOUNTINFO_UID = SDK_ACCOUNTINFO_UID;
            }

            public String getSDK_ACCOUNTINFO_NICKNAME() {
                return SDK_ACCOUNTINFO_NICKNAME;
            }

            public void setSDK_ACCOUNTINFO_NICKNAME(String SDK_ACCOUNTINFO_NICKNAME) {
                this.SDK_ACCOUNTINFO_NICKNAME = SDK_ACCOUNTINFO_NICKNAME;
            }

            /**
             * Not linked to SDK_GLOBLE_SECURITYEMAIL or SDK_SAFESET_SECURITYPHONE.
             */
            public String getSDK_SAFESET_BINDEMAIL() {
                return SDK_SAFESET_BINDEMAIL;
            }

            public void setSDK_SAFESET_BINDEMAIL(String SDK_SAFESET_BINDEMAIL) {
                this.SDK_SAFESET_BINDEMAIL = SDK_SAFESET_BINDEMAIL;
            }

            public String getSDK_SAFESET_ACCOUNTCANCELLATION() {
                return SDK_SAFESET_ACCOUNTCANCELLATION;
            }

            public void setSDK_SAFESET_ACCOUNTCANCELLATION(String SDK_SAFESET_ACCOUNTCANCELLATION) {
                this.SDK_SAFESET_ACCOUNTCANCELLATION = SDK_SAFESET_ACCOUNTCANCELLATION;
            }

            public String getSDK_SAFESET_SECURITYPHONE() {
                return SDK_SAFESET_SECURITYPHONE;
            }

            public void setSDK_SAFESET_SECURITYPHONE(String SDK_SAFESET_SECURITYPHONE) {
                this.SDK_SAFESET_SECURITYPHONE = SDK_SAFESET_SECURITYPHONE;
            }

            /**
             * Returns only the shorter key; the _TIPS key below is a separate field.
             */
            public String getSDK_RECOVERACCOUNT_RECOVERACCOUNT() {
                return SDK_RECOVERACCOUNT_RECOVERACCOUNT;
            }

            public void setSDK_RECOVERACCOUNT_RECOVERACCOUNT(String SDK_RECOVERACCOUNT_RECOVERACCOUNT) {
                this.SDK_RECOVERACCOUNT_RECOVERACCOUNT = SDK_RECOVERACCOUNT_RECOVERACCOUNT;
            }

            /**
             * Independent of SDK_RECOVERACCOUNT_RECOVERACCOUNT even though its name begins with
             * that full key.
             */
            public String getSDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS() {
                return SDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS;
            }

            public void setSDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS(String SDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS) {
                this.SDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS = SDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS;
            }

            public String getSDK_RECOVERACCOUNT_TIME() {
                return SDK_RECOVERACCOUNT_TIME;
            }

            public void setSDK_RECOVERACCOUNT_TIME(String SDK_RECOVERACCOUNT_TIME) {
                this.SDK_RECOVERACCOUNT_TIME = SDK_RECOVERACCOUNT_TIME;
            }

            /**
             * First of five SDK_LOGINHISTORY_ pairs, each reading its own field.
             */
            public String getSDK_LOGINHISTORY_LOGINRECORD() {
                return SDK_LOGINHISTORY_LOGINRECORD;
            }

            public void setSDK_LOGINHISTORY_LOGINRECORD(String SDK_LOGINHISTORY_LOGINRECORD) {
                this.SDK_LOGINHISTORY_LOGINRECORD = SDK_LOGINHISTORY_LOGINRECORD;
            }

            public String getSDK_LOGINHISTORY_RECENTLY() {
                return SDK_LOGINHISTORY_RECENTLY;
            }

            public void setSDK_LOGINHISTORY_RECENTLY(String SDK_LOGINHISTORY_RECENTLY) {
                this.SDK_LOGINHISTORY_RECENTLY = SDK_LOGINHISTORY_RECENTLY;
            }

            public String getSDK_LOGINHISTORY_APPLE() {
                return SDK_LOGINHISTORY_APPLE;
            }

            public void setSDK_LOGINHISTORY_APPLE(String SDK_LOGINHISTORY_APPLE) {
                this.SDK_LOGINHISTORY_APPLE = SDK_LOGINHISTORY_APPLE;
            }

            public String getSDK_LOGINHISTORY_LASTLOGIN() {
                return SDK_LOGINHISTORY_LASTLOGIN;
            }

            public void setSDK_LOGINHISTORY_LASTLOGIN(String SDK_LOGINHISTORY_LASTLOGIN) {
                this.SDK_LOGINHISTORY_LASTLOGIN = SDK_LOGINHISTORY_LASTLOGIN;
            }

            public String getSDK_LOGINHISTORY_CONFIRMDELECTION() {
                return SDK_LOGINHISTORY_CONFIRMDELECTION;
            }

            public void setSDK_LOGINHISTORY_CONFIRMDELECTION(String SDK_LOGINHISTORY_CONFIRMDELECTION) {
                this.SDK_LOGINHISTORY_CONFIRMDELECTION = SDK_LOGINHISTORY_CONFIRMDELECTION;
            }

            /**
             * Three SDK_NODATAVIEW_ pairs; unset ones return null like every other key.
             */
            public String getSDK_NODATAVIEW_NONE() {
                return SDK_NODATAVIEW_NONE;
            }

            public void setSDK_NODATAVIEW_NONE(String SDK_NODATAVIEW_NONE) {
                this.SDK_NODATAVIEW_NONE = SDK_NODATAVIEW_NONE;
            }

            public String getSDK_NODATAVIEW_ERROR() {
                return SDK_NODATAVIEW_ERROR;
            }

            public void setSDK_NODATAVIEW_ERROR(String SDK_NODATAVIEW_ERROR) {
                this.SDK_NODATAVIEW_ERROR = SDK_NODATAVIEW_ERROR;
            }

            public String getSDK_NODATAVIEW_REFRESH() {
                return SDK_NODATAVIEW_REFRESH;
            }

            public void setSDK_NODATAVIEW_REFRESH(String SDK_NODATAVIEW_REFRESH) {
                this.SDK_NODATAVIEW_REFRESH = SDK_NODATAVIEW_REFRESH;
            }

            /**
             * The only key with the SDK_LOADING_ prefix.
             */
            public String getSDK_LOADING_TEXT() {
                return SDK_LOADING_TEXT;
            }

            public void setSDK_LOADING_TEXT(String SDK_LOADING_TEXT) {
                this.SDK_LOADING_TEXT = SDK_LOADING_TEXT;
            }

            /**
             * Matches the SDK_GLOBEL_ spelling of its field, so the property name is
             * SDK_GLOBEL_SMSLOGIN, not an SDK_GLOBLE_ name.
             */
            public String getSDK_GLOBEL_SMSLOGIN() {
                return SDK_GLOBEL_SMSLOGIN;
            }

            public void setSDK_GLOBEL_SMSLOGIN(String SDK_GLOBEL_SMSLOGIN) {
                this.SDK_GLOBEL_SMSLOGIN = SDK_GLOBEL_SMSLOGIN;
            }

            /**
             * Two SDK_CHANGEPHONE_ pairs, separate from SDK_SAFESET_SECURITYPHONE.
             */
            public String getSDK_CHANGEPHONE_CHANGEPHONE() {
                return SDK_CHANGEPHONE_CHANGEPHONE;
            }

            public void setSDK_CHANGEPHONE_CHANGEPHONE(String SDK_CHANGEPHONE_CHANGEPHONE) {
                this.SDK_CHANGEPHONE_CHANGEPHONE = SDK_CHANGEPHONE_CHANGEPHONE;
            }

            public String getSDK_CHANGEPHONE_INPUTNEWPHONE() {
                return SDK_CHANGEPHONE_INPUTNEWPHONE;
            }

            public void setSDK_CHANGEPHONE_INPUTNEWPHONE(String SDK_CHANGEPHONE_INPUTNEWPHONE) {
                this.SDK_CHANGEPHONE_INPUTNEWPHONE = SDK_CHANGEPHONE_INPUTNEWPHONE;
            }

            /**
             * Not linked to SDK_GLOBLE_CHANGEEMAIL; the two are distinct keys.
             */
            public String getSDK_CHANGEEMAIL_ENTERNEWEMAIL() {
                return SDK_CHANGEEMAIL_ENTERNEWEMAIL;
            }

            public void setSDK_CHANGEEMAIL_ENTERNEWEMAIL(String SDK_CHANGEEMAIL_ENTERNEWEMAIL) {
                this.SDK_CHANGEEMAIL_ENTERNEWEMAIL = SDK_CHANGEEMAIL_ENTERNEWEMAIL;
            }

            /**
             * First of four SDK_DEVICE_ pairs.
             */
            public String getSDK_DEVICE_DEVICES() {
                return SDK_DEVICE_DEVICES;
            }

            public void setSDK_DEVICE_DEVICES(String SDK_DEVICE_DEVICES) {
                this.SDK_DEVICE_DEVICES = SDK_DEVICE_DEVICES;
            }

            public String getSDK_DEVICE_THISDEVICE() {
                return SDK_DEVICE_THISDEVICE;
            }

            public void setSDK_DEVICE_THISDEVICE(String SDK_DEVICE_THISDEVICE) {
                this.SDK_DEVICE_THISDEVICE = SDK_DEVICE_THISDEVICE;
            }

            public String getSDK_DEVICE_SDKVERSION() {
                return SDK_DEVICE_SDKVERSION;
            }

            public void setSDK_DEVICE_SDKVERSION(String SDK_DEVICE_SDKVERSION) {
                this.SDK_DEVICE_SDKVERSION = SDK_DEVICE_SDKVERSION;
            }

            public String getSDK_DEVICE_LOGINTIME() {
                return SDK_DEVICE_LOGINTIME;
            }

            public void setSDK_DEVICE_LOGINTIME(String SDK_DEVICE_LOGINTIME) {
                this.SDK_DEVICE_LOGINTIME = SDK_DEVICE_LOGINTIME;
            }

            /**
             * Three SDK_ORDERDETAIL_ pairs, distinct from the two SDK_ORDER_ pairs after them.
             */
            public String getSDK_ORDERDETAIL_MYORDER() {
                return SDK_ORDERDETAIL_MYORDER;
            }

            public void setSDK_ORDERDETAIL_MYORDER(String SDK_ORDERDETAIL_MYORDER) {
                this.SDK_ORDERDETAIL_MYORDER = SDK_ORDERDETAIL_MYORDER;
            }

            public String getSDK_ORDERDETAIL_NOORDER() {
                return SDK_ORDERDETAIL_NOORDER;
            }

            public void setSDK_ORDERDETAIL_NOORDER(String SDK_ORDERDETAIL_NOORDER) {
                this.SDK_ORDERDETAIL_NOORDER = SDK_ORDERDETAIL_NOORDER;
            }

            public String getSDK_ORDERDETAIL_DETAILORDER() {
                return SDK_ORDERDETAIL_DETAILORDER;
            }

            public void setSDK_ORDERDETAIL_DETAILORDER(String SDK_ORDERDETAIL_DETAILORDER) {
                this.SDK_ORDERDETAIL_DETAILORDER = SDK_ORDERDETAIL_DETAILORDER;
            }

            /**
             * The SDK_ORDER_ prefix is a leading part of SDK_ORDERDETAIL_, so a startsWith filter
             * on SDK_ORDER catches both groups.
             */
            public String getSDK_ORDER_PAYSUCCESS() {
                return SDK_ORDER_PAYSUCCESS;
            }

            public void setSDK_ORDER_PAYSUCCESS(String SDK_ORDER_PAYSUCCESS) {
                this.SDK_ORDER_PAYSUCCESS = SDK_ORDER_PAYSUCCESS;
            }

            public String getSDK_ORDER_PAYUNFINISHED() {
                return SDK_ORDER_PAYUNFINISHED;
            }

            public void setSDK_ORDER_PAYUNFINISHED(String SDK_ORDER_PAYUNFINISHED) {
                this.SDK_ORDER_PAYUNFINISHED = SDK_ORDER_PAYUNFINISHED;
            }

            /**
             * First of 34 SDK_TOAST_ pairs, running down to SDK_TOAST_ID_NUM_FORMAT.
             */
            public String getSDK_TOAST_NOEMOJI() {
                return SDK_TOAST_NOEMOJI;
            }

            public void setSDK_TOAST_NOEMOJI(String SDK_TOAST_NOEMOJI) {
                this.SDK_TOAST_NOEMOJI = SDK_TOAST_NOEMOJI;
            }

            public String getSDK_TOAST_QUIT() {
                return SDK_TOAST_QUIT;
            }

            public void setSDK_TOAST_QUIT(String SDK_TOAST_QUIT) {
                this.SDK_TOAST_QUIT = SDK_TOAST_QUIT;
            }

            public String getSDK_TOAST_CODE_FORMAT() {
                return SDK_TOAST_CODE_FORMAT;
            }

            public void setSDK_TOAST_CODE_FORMAT(String SDK_TOAST_CODE_FORMAT) {
                this.SDK_TOAST_CODE_FORMAT = SDK_TOAST_CODE_FORMAT;
            }

            public String getSDK_TOAST_CODE_SEND() {
                return SDK_TOAST_CODE_SEND;
            }

            public void setSDK_TOAST_CODE_SEND(String SDK_TOAST_CODE_SEND) {
                this.SDK_TOAST_CODE_SEND = SDK_TOAST_CODE_SEND;
            }

            public String getSDK_TOAST_CODE_VERIFY_FAILED() {
                return SDK_TOAST_CODE_VERIFY_FAILED;
            }

            public void setSDK_TOAST_CODE_VERIFY_FAILED(String SDK_TOAST_CODE_VERIFY_FAILED) {
                this.SDK_TOAST_CODE_VERIFY_FAILED = SDK_TOAST_CODE_VERIFY_FAILED;
            }

            public String getSDK_TOAST_REALNAMESUCCESS() {
                return SDK_TOAST_REALNAMESUCCESS;
            }

            public void setSDK_TOAST_REALNAMESUCCESS(String SDK_TOAST_REALNAMESUCCESS) {
                this.SDK_TOAST_REALNAMESUCCESS = SDK_TOAST_REALNAMESUCCESS;
            }

            public String getSDK_TOAST_ACCOUNT_REGISTER_SUCCESS() {
                return SDK_TOAST_ACCOUNT_REGISTER_SUCCESS;
            }

            public void setSDK_TOAST_ACCOUNT_REGISTER_SUCCESS(String SDK_TOAST_ACCOUNT_REGISTER_SUCCESS) {
                this.SDK_TOAST_ACCOUNT_REGISTER_SUCCESS = SDK_TOAST_ACCOUNT_REGISTER_SUCCESS;
            }

            public String getSDK_TOAST_PASSWORD_DUPLICATE() {
                return SDK_TOAST_PASSWORD_DUPLICATE;
            }

            public void setSDK_TOAST_PASSWORD_DUPLICATE(String SDK_TOAST_PASSWORD_DUPLICATE) {
                this.SDK_TOAST_PASSWORD_DUPLICATE = SDK_TOAST_PASSWORD_DUPLICATE;
            }

            /**
             * Reads only SDK_TOAST_CONFIRM; SDK_TOAST_CONFIRMQUIT has its own pair below.
             */
            public String getSDK_TOAST_CONFIRM() {
                return SDK_TOAST_CONFIRM;
            }

            public void setSDK_TOAST_CONFIRM(String SDK_TOAST_CONFIRM) {
                this.SDK_TOAST_CONFIRM = SDK_TOAST_CONFIRM;
            }

            /**
             * Not linked to SDK_GLOBLE_CANCEL; both must be set if both are read.
             */
            public String getSDK_TOAST_CANCEL() {
                return SDK_TOAST_CANCEL;
            }

            public void setSDK_TOAST_CANCEL(String SDK_TOAST_CANCEL) {
                this.SDK_TOAST_CANCEL = SDK_TOAST_CANCEL;
            }

            public String getSDK_TOAST_ENSUREQUIT() {
                return SDK_TOAST_ENSUREQUIT;
            }

            public void setSDK_TOAST_ENSUREQUIT(String SDK_TOAST_ENSUREQUIT) {
                this.SDK_TOAST_ENSUREQUIT = SDK_TOAST_ENSUREQUIT;
            }

            /**
             * Separate property whose name starts with SDK_TOAST_CONFIRM.
             */
            public String getSDK_TOAST_CONFIRMQUIT() {
                return SDK_TOAST_CONFIRMQUIT;
            }

            public void setSDK_TOAST_CONFIRMQUIT(String SDK_TOAST_CONFIRMQUIT) {
                this.SDK_TOAST_CONFIRMQUIT = SDK_TOAST_CONFIRMQUIT;
            }

            public String getSDK_TOAST_ACCOUNT_WHITELIST_BAN() {
                return SDK_TOAST_ACCOUNT_WHITELIST_BAN;
            }

            public void setSDK_TOAST_ACCOUNT_WHITELIST_BAN(String SDK_TOAST_ACCOUNT_WHITELIST_BAN) {
                this.SDK_TOAST_ACCOUNT_WHITELIST_BAN = SDK_TOAST_ACCOUNT_WHITELIST_BAN;
            }

            public String getSDK_TOAST_ACCOUNT_BLACKLIST_BAN() {
                return SDK_TOAST_ACCOUNT_BLACKLIST_BAN;
            }

            public void setSDK_TOAST_ACCOUNT_BLACKLIST_BAN(String SDK_TOAST_ACCOUNT_BLACKLIST_BAN) {
                this.SDK_TOAST_ACCOUNT_BLACKLIST_BAN = SDK_TOAST_ACCOUNT_BLACKLIST_BAN;
            }

            public String getSDK_TOAST_ACCOUNT_NOT_EXIST() {
                return SDK_TOAST_ACCOUNT_NOT_EXIST;
            }

            public void setSDK_TOAST_ACCOUNT_NOT_EXIST(String SDK_TOAST_ACCOUNT_NOT_EXIST) {
                this.SDK_TOAST_ACCOUNT_NOT_EXIST = SDK_TOAST_ACCOUNT_NOT_EXIST;
            }

            public String getSDK_TOAST_ENSURECHANGEACCOUNT() {
                return SDK_TOAST_ENSURECHANGEACCOUNT;
            }

            public void setSDK_TOAST_ENSURECHANGEACCOUNT(String SDK_TOAST_ENSURECHANGEACCOUNT) {
                this.SDK_TOAST_ENSURECHANGEACCOUNT = SDK_TOAST_ENSURECHANGEACCOUNT;
            }

            public String getSDK_TOAST_HIDEFLOATVIEW() {
                return SDK_TOAST_HIDEFLOATVIEW;
            }

            public void setSDK_TOAST_HIDEFLOATVIEW(String SDK_TOAST_HIDEFLOATVIEW) {
                this.SDK_TOAST_HIDEFLOATVIEW = SDK_TOAST_HIDEFLOATVIEW;
            }

            public String getSDK_TOAST_SERVICE_OAUTH_FAILED() {
                return SDK_TOAST_SERVICE_OAUTH_FAILED;
            }

            public void setSDK_TOAST_SERVICE_OAUTH_FAILED(String SDK_TOAST_SERVICE_OAUTH_FAILED) {
                this.SDK_TOAST_SERVICE_OAUTH_FAILED = SDK_TOAST_SERVICE_OAUTH_FAILED;
            }

            public String getSDK_TOAST_SERVICE_OPERATOR_FAILED() {
                return SDK_TOAST_SERVICE_OPERATOR_FAILED;
            }

            public void setSDK_TOAST_SERVICE_OPERATOR_FAILED(String SDK_TOAST_SERVICE_OPERATOR_FAILED) {
                this.SDK_TOAST_SERVICE_OPERATOR_FAILED = SDK_TOAST_SERVICE_OPERATOR_FAILED;
            }

            public String getSDK_TOAST_TOURISTWILLQUIT() {
                return SDK_TOAST_TOURISTWILLQUIT;
            }

            public void setSDK_TOAST_TOURISTWILLQUIT(String SDK_TOAST_TOURISTWILLQUIT) {
                this.SDK_TOAST_TOURISTWILLQUIT = SDK_TOAST_TOURISTWILLQUIT;
            }

            public String getSDK_TOAST_CONTACT_BIND_SUCCESS() {
                return SDK_TOAST_CONTACT_BIND_SUCCESS;
            }

            public void setSDK_TOAST_CONTACT_BIND_SUCCESS(String SDK_TOAST_CONTACT_BIND_SUCCESS) {
                this.SDK_TOAST_CONTACT_BIND_SUCCESS = SDK_TOAST_CONTACT_BIND_SUCCESS;
            }

            public String getSDK_TOAST_PHONE_NUM_DUPLICATE() {
                return SDK_TOAST_PHONE_NUM_DUPLICATE;
            }

            public void setSDK_TOAST_PHONE_NUM_DUPLICATE(String SDK_TOAST_PHONE_NUM_DUPLICATE) {
                this.SDK_TOAST_PHONE_NUM_DUPLICATE = SDK_TOAST_PHONE_NUM_DUPLICATE;
            }

            /**
             * Accessor suffix matches the field spelling exactly, which keeps getter, setter and
             * field under one property name.
             */
            public String getSDK_TOAST_PASSWORD_UPDATE_SUCCCESS() {
                return SDK_TOAST_PASSWORD_UPDATE_SUCCCESS;
            }

            public void setSDK_TOAST_PASSWORD_UPDATE_SUCCCESS(String SDK_TOAST_PASSWORD_UPDATE_SUCCCESS) {
                this.SDK_TOAST_PASSWORD_UPDATE_SUCCCESS = SDK_TOAST_PASSWORD_UPDATE_SUCCCESS;
            }

            public String getSDK_TOAST_PHONE_NUM_FORMAT() {
                return SDK_TOAST_PHONE_NUM_FORMAT;
            }

            public void setSDK_TOAST_PHONE_NUM_FORMAT(String SDK_TOAST_PHONE_NUM_FORMAT) {
                this.SDK_TOAST_PHONE_NUM_FORMAT = SDK_TOAST_PHONE_NUM_FORMAT;
            }

            public String getSDK_TOAST_PASSWORD_FORMAT() {
                return SDK_TOAST_PASSWORD_FORMAT;
            }

            public void setSDK_TOAST_PASSWORD_FORMAT(String SDK_TOAST_PASSWORD_FORMAT) {
                this.SDK_TOAST_PASSWORD_FORMAT = SDK_TOAST_PASSWORD_FORMAT;
            }

            /**
             * Independent of CENTER_API_EMAIL_DUPLICATE; neither getter falls back to the other.
             */
            public String getSDK_TOAST_EMAIL_DUPLICATE() {
                return SDK_TOAST_EMAIL_DUPLICATE;
            }

            public void setSDK_TOAST_EMAIL_DUPLICATE(String SDK_TOAST_EMAIL_DUPLICATE) {
                this.SDK_TOAST_EMAIL_DUPLICATE = SDK_TOAST_EMAIL_DUPLICATE;
            }

            public String getSDK_TOAST_EMAIL_FORMAT() {
                return SDK_TOAST_EMAIL_FORMAT;
            }

            public void setSDK_TOAST_EMAIL_FORMAT(String SDK_TOAST_EMAIL_FORMAT) {
                this.SDK_TOAST_EMAIL_FORMAT = SDK_TOAST_EMAIL_FORMAT;
            }

            public String getSDK_TOAST_AUTH_FAILED() {
                return SDK_TOAST_AUTH_FAILED;
            }

            public void setSDK_TOAST_AUTH_FAILED(String SDK_TOAST_AUTH_FAILED) {
                this.SDK_TOAST_AUTH_FAILED = SDK_TOAST_AUTH_FAILED;
            }

            public String getSDK_TOAST_INIT_ERROR() {
                return SDK_TOAST_INIT_ERROR;
            }

            public void setSDK_TOAST_INIT_ERROR(String SDK_TOAST_INIT_ERROR) {
                this.SDK_TOAST_INIT_ERROR = SDK_TOAST_INIT_ERROR;
            }

            public String getSDK_TOAST_GUEST_UPGRADE_SUCCESS() {
                return SDK_TOAST_GUEST_UPGRADE_SUCCESS;
            }

            public void setSDK_TOAST_GUEST_UPGRADE_SUCCESS(String SDK_TOAST_GUEST_UPGRADE_SUCCESS) {
                this.SDK_TOAST_GUEST_UPGRADE_SUCCESS = SDK_TOAST_GUEST_UPGRADE_SUCCESS;
            }

            public String getSDK_TOAST_CERTIFICATION_FAILED() {
                return SDK_TOAST_CERTIFICATION_FAILED;
            }

            public void setSDK_TOAST_CERTIFICATION_FAILED(String SDK_TOAST_CERTIFICATION_FAILED) {
                this.SDK_TOAST_CERTIFICATION_FAILED = SDK_TOAST_CERTIFICATION_FAILED;
            }

            public String getSDK_TOAST_LOGOUT_QUIT() {
                return SDK_TOAST_LOGOUT_QUIT;
            }

            public void setSDK_TOAST_LOGOUT_QUIT(String SDK_TOAST_LOGOUT_QUIT) {
                this.SDK_TOAST_LOGOUT_QUIT = SDK_TOAST_LOGOUT_QUIT;
            }

            public String getSDK_TOAST_LOGOUT_CONTINUE() {
                return SDK_TOAST_LOGOUT_CONTINUE;
            }

            public void setSDK_TOAST_LOGOUT_CONTINUE(String SDK_TOAST_LOGOUT_CONTINUE) {
                this.SDK_TOAST_LOGOUT_CONTINUE = SDK_TOAST_LOGOUT_CONTINUE;
            }

            public String getSDK_TOAST_ID_NUM_FORMAT() {
                return SDK_TOAST_ID_NUM_FORMAT;
            }

            public void setSDK_TOAST_ID_NUM_FORMAT(String SDK_TOAST_ID_NUM_FORMAT) {
                this.SDK_TOAST_ID_NUM_FORMAT = SDK_TOAST_ID_NUM_FORMAT;
            }

            /**
             * First of five SDK_SIGNWITHAPPLE_ pairs.
             */
            public String getSDK_SIGNWITHAPPLE_INVALIDRESPONSE() {
                return SDK_SIGNWITHAPPLE_INVALIDRESPONSE;
            }

            public void setSDK_SIGNWITHAPPLE_INVALIDRESPONSE(String SDK_SIGNWITHAPPLE_INVALIDRESPONSE) {
                this.SDK_SIGNWITHAPPLE_INVALIDRESPONSE = SDK_SIGNWITHAPPLE_INVALIDRESPONSE;
            }

            public String getSDK_SIGNWITHAPPLE_CANCEL() {
                return SDK_SIGNWITHAPPLE_CANCEL;
            }

            public void setSDK_SIGNWITHAPPLE_CANCEL(String SDK_SIGNWITHAPPLE_CANCEL) {
                this.SDK_SIGNWITHAPPLE_CANCEL = SDK_SIGNWITHAPPLE_CANCEL;
            }

            public String getSDK_SIGNWITHAPPLE_UNKNOWN() {
                return SDK_SIGNWITHAPPLE_UNKNOWN;
            }

            public void setSDK_SIGNWITHAPPLE_UNKNOWN(String SDK_SIGNWITHAPPLE_UNKNOWN) {
                this.SDK_SIGNWITHAPPLE_UNKNOWN = SDK_SIGNWITHAPPLE_UNKNOWN;
            }

            public String getSDK_SIGNWITHAPPLE_FAILED() {
                return SDK_SIGNWITHAPPLE_FAILED;
            }

            public void setSDK_SIGNWITHAPPLE_FAILED(String SDK_SIGNWITHAPPLE_FAILED) {
                this.SDK_SIGNWITHAPPLE_FAILED = SDK_SIGNWITHAPPLE_FAILED;
            }

            public String getSDK_SIGNWITHAPPLE_NOTHANDLED() {
                return SDK_SIGNWITHAPPLE_NOTHANDLED;
            }

            public void setSDK_SIGNWITHAPPLE_NOTHANDLED(String SDK_SIGNWITHAPPLE_NOTHANDLED) {
                this.SDK_SIGNWITHAPPLE_NOTHANDLED = SDK_SIGNWITHAPPLE_NOTHANDLED;
            }

            /**
             * Accessor for the one key without the SDK_ prefix; by the naming rule its property
             * name is CENTER_API_EMAIL_DUPLICATE unchanged.
             */
            public String getCENTER_API_EMAIL_DUPLICATE() {
                return CENTER_API_EMAIL_DUPLICATE;
            }

            /**
             * Last setter of the class; like the other 154 it stores the argument unchanged, and
             * the getter above returns it until the next call.
             */
            public void setCENTER_API_EMAIL_DUPLICATE(String CENTER_API_EMAIL_DUPLICATE) {
                this.CENTER_API_EMAIL_DUPLICATE = CENTER_API_EMAIL_DUPLICATE;
            }
        }
    }
}
