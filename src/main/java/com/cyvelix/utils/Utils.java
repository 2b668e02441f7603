/*
 * Static helpers for network state, time formatting and screen width.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static boolean isNetworkUable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not connected.
        return info != null && info.isConnected();
    }

    // created 为秒
    public static String getDetailTime(long created) {
        // Converts seconds to milliseconds before formatting in the default time zone; for
        // example, 0 formats as 1970-01-01 00:00 in UTC.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(created * 1000));
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
