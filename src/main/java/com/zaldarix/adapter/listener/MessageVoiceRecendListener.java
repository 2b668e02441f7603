/*
 * Passes a tap on a voice message to the context's onResend with the stored position, if that
 * context implements MessageResendHost.
 */
package com.zaldarix.adapter.listener;

import android.view.View;

public class MessageVoiceRecendListener implements View.OnClickListener {

    private int position;

    public MessageVoiceRecendListener(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (v.getContext() instanceof MessageResendHost) {
            ((MessageResendHost) v.getContext()).onResend(position);
        }
    }
}
