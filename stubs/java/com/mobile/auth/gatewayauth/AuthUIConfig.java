// Stand-in for the operator number authentication SDK: how the login page looks. The stand-in
// page uses the texts, colours and backgrounds; the sizes and offsets are kept but not laid out.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

public class AuthUIConfig {
    int numberColor;
    String logBtnText = "";
    int logBtnTextColor;
    Drawable logBtnBackground;
    Drawable pageBackground;
    String privacyOneName = "";
    String privacyTwoName = "";
    String privacyBefore = "";
    String privacyEnd = "";

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setNumberColor(int color) { config.numberColor = color; return this; }
        public Builder setLogBtnText(String text) { config.logBtnText = text; return this; }
        public Builder setLogBtnTextColor(int color) { config.logBtnTextColor = color; return this; }
        public Builder setLogBtnBackgroundDrawable(Drawable drawable) { config.logBtnBackground = drawable; return this; }
        public Builder setPageBackgroundDrawable(Drawable drawable) { config.pageBackground = drawable; return this; }
        /**
         * The url is ignored in this stub, unlike the SDK, which links the privacy name to it.
         */
        public Builder setAppPrivacyOne(String name, String url) { config.privacyOneName = name; return this; }
        public Builder setAppPrivacyTwo(String name, String url) { config.privacyTwoName = name; return this; }
        public Builder setPrivacyBefore(String text) { config.privacyBefore = text; return this; }
        public Builder setPrivacyEnd(String text) { config.privacyEnd = text; return this; }
        /**
         * From here to the end these setters ignore their arguments in this stub, whereas the SDK
         * applies them to its login page's layout and visibility.
         */
        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setStatusBarHidden(boolean hidden) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setSwitchAccHidden(boolean hidden) { return this; }
        public Builder setNumberSizeDp(int size) { return this; }
        public Builder setNumFieldOffsetY_B(int offset) { return this; }
        public Builder setLogBtnTextSizeDp(int size) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setLogBtnWidth(int width) { return this; }
        public Builder setLogBtnOffsetY_B(int offset) { return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        public Builder setPrivacyOperatorIndex(int index) { return this; }
        public Builder setPrivacyConectTexts(String[] texts) { return this; }
        public Builder setCheckedImgDrawable(Drawable drawable) { return this; }
        public Builder setUncheckedImgDrawable(Drawable drawable) { return this; }
        public Builder setCheckBoxWidth(int width) { return this; }
        public Builder setCheckBoxHeight(int height) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setPrivacyOffsetY_B(int offset) { return this; }
        public Builder setVendorPrivacyPrefix(String prefix) { return this; }
        public Builder setVendorPrivacySuffix(String suffix) { return this; }
        public Builder setProtocolGravity(int gravity) { return this; }
        public Builder setDialogWidth(int width) { return this; }
        public Builder setDialogHeight(int height) { return this; }

        public AuthUIConfig create() {
            return config;
        }
    }
}
