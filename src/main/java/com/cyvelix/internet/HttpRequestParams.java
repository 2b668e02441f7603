/*
 * Builds the base POST parameters for help-desk requests from the saved UserInfo.
 */
package com.cyvelix.internet;

import android.content.Context;

import com.cyvelix.init.UserInfo;
import com.cyvelix.utils.SDKPreference;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestParams {

    // 每个 POST 都带上用户的 appid 和 email
    public static Map<String, String> getPostParams(Context context) {
        // A new HashMap on each call, so callers may add keys. The values are null if no user info
        // was ever saved.
        UserInfo info = SDKPreference.getUserInfo(context);
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", info.getAppId());
        map.put("email", info.getEmail());
        return map;
    }
}
