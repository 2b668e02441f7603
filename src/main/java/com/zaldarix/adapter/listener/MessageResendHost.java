package com.zaldarix.adapter.listener;

/**
 * Implemented by the screen that shows a MessageAdapter: a tap on a failed message asks it to send
 * the message at that position again.
 */
public interface MessageResendHost {

    /**
     * The position is fixed when the listener is built.
     */
    void onResend(int position);
}
