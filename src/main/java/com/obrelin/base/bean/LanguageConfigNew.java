/*
 * A plain data holder for versioned string tables: an int version plus one nested object whose
 * five fields each map string keys to string values. It has only getters and setters and no logic,
 * so any table never set stays null and the version stays 0.
 */
package com.obrelin.base.bean;

import java.util.Map;

/**
 * @Description:多语言model类
 */
public class LanguageConfigNew {
    private I18nBean i18n;
    /**
     * The version is stored as given and is never compared or checked here.
     */
    private int version;

    public I18nBean getI18n() {
        return i18n;
    }

    public void setI18n(I18nBean i18n) {
        this.i18n = i18n;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Each setter stores the map it receives, not a copy, and each getter hands back that same
     * map, so changes made outside show up here.
     */
    public static class I18nBean {
        private Map<String, String> en;
        private Map<String, String> jp;
        private Map<String, String> xa;
        private Map<String, String> zh;
        private Map<String, String> zh_tw;

        public Map<String, String> getEn() {
            return en;
        }

        public void setEn(Map<String, String> en) {
            this.en = en;
        }

        public Map<String, String> getJp() {
            return jp;
        }

        public void setJp(Map<String, String> jp) {
            this.jp = jp;
        }

        public Map<String, String> getXa() {
            return xa;
        }

        public void setXa(Map<String, String> xa) {
            this.xa = xa;
        }

        public Map<String, String> getZh() {
            return zh;
        }

        public void setZh(Map<String, String> zh) {
            this.zh = zh;
        }

        public Map<String, String> getZh_tw() {
            return zh_tw;
        }

        public void setZh_tw(Map<String, String> zh_tw) {
            this.zh_tw = zh_tw;
        }
    }
}
