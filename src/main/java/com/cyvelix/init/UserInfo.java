/*
 * Immutable holder of three strings; the getters return them as stored.
 */
package com.cyvelix.init;

/**
 * The help-desk address and the user the SDK works for, saved by the caller with SDKPreference.saveUserInfo.
 */
public class UserInfo {

    /**
     * Gson in SDKPreference uses these field names as JSON keys, so renaming a field loses
     * previously saved values.
     */
    private String help_address;
    private String appid;
    private String email;

    public UserInfo(String help_address, String appid, String email) {
        this.help_address = help_address;
        this.appid = appid;
        this.email = email;
    }

    public String getHelpAddress() {
        return help_address;
    }

    public String getAppId() {
        return appid;
    }

    public String getEmail() {
        return email;
    }
}
