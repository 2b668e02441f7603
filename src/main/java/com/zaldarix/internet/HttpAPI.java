/*
 * Builds the two user-initialization URLs from the saved help address; neither adds appid or
 * email, unlike NewSDKInterface.
 */
package com.zaldarix.internet;

import android.content.Context;

import com.cyvelix.utils.SDKPreference;

public class HttpAPI {

    public static String getInitTicketUserApi(Context context) {
        return SDKPreference.getUserInfo(context).getHelpAddress() + "/helpdesk/init_user";
    }

    public static String getInitIMUserApi(Context context) {
        return SDKPreference.getUserInfo(context).getHelpAddress() + "/helpdesk/im/init_user";
    }
}
