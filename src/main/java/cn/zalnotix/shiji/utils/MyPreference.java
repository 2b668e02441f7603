/*
 * Keeps boolean flags in the private "shiji" preferences file: one method writes a flag and the
 * other reads it back.
 */
package cn.zalnotix.shiji.utils;

import android.content.Context;

public class MyPreference {

    /** Set once the brand filter's hint has been shown. */
    public static final String BANER_FILTER = "baner_filter";

    public static void saveSharedPreferences(Context context, String key, boolean value) {
        // commit writes to disk before it returns, so a read right after this call sees the new
        // value.
        context.getSharedPreferences("shiji", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static boolean takeSharedPreferences(Context context, String key) {
        // A key that was never saved reads as false.
        return context.getSharedPreferences("shiji", Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
