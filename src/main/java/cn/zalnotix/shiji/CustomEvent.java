/*
 * Sends a category/action event through the given tracker, and does nothing when the tracker is
 * null.
 */
package cn.zalnotix.shiji;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

public class CustomEvent {

    public static void onEvent(Context context, Tracker tracker, String category, String action) {
        if (tracker != null) {
            tracker.send(category, action);
        }
    }
}
