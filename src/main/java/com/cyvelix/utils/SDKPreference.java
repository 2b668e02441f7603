/*
 * Keeps SDK state in one private SharedPreferences file: the user info as Gson JSON, a login flag,
 * and the last failure message. Writes use commit, so each save reaches storage before the method
 * returns.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvelix.init.UserInfo;
import com.google.gson.Gson;

public class SDKPreference {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("cyvelix_sdk", Context.MODE_PRIVATE);
    }

    public static void saveUserInfo(UserInfo info, Context context) {
        getPreferences(context).edit().putString("user_info", new Gson().toJson(info)).commit();
    }

    public static UserInfo getUserInfo(Context context) {
        // With nothing saved, "{}" parses to a UserInfo whose fields are all null, not to null
        // itself.
        return new Gson().fromJson(getPreferences(context).getString("user_info", "{}"), UserInfo.class);
    }

    public static void setLoginSuccess(boolean success, Context context) {
        getPreferences(context).edit().putBoolean("login_success", success).commit();
    }

    public static boolean isLoginSuccess(Context context) {
        return getPreferences(context).getBoolean("login_success", false);
    }

    public static void saveFailureInfo(String message, Context context) {
        getPreferences(context).edit().putString("failure_info", message).commit();
    }

    /**
     * Defaults when nothing is stored: login false, empty failure text.
     */
    public static String getFailureInfo(Context context) {
        return getPreferences(context).getString("failure_info", "");
    }
}
