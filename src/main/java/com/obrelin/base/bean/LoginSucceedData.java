/*
 * Carries the two strings access_token and app_session through plain getters and setters, with no
 * checks, so both stay null until they are set.
 */
package com.obrelin.base.bean;

public class LoginSucceedData {


    private String access_token;
    private String app_session;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getApp_session() {
        return app_session;
    }

    public void setApp_session(String app_session) {
        this.app_session = app_session;
    }

}
