/*
 * Stand-in for the push SDK's PushManager (com.igexin.sdk), which no registry serves. There is no
 * push service here: feedback on a received message goes nowhere, so it answers false.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionId) {
        return false;
    }
}
