/*
 * Forwards a tap to the hosting screen's onResend for the stored position, and does nothing when
 * the view's context is not a MessageResendHost.
 */
package com.zaldarix.adapter.listener;

import android.view.View;

public class MessageImageResendListener implements View.OnClickListener {

    private int position;

    public MessageImageResendListener(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (v.getContext() instanceof MessageResendHost) {
            ((MessageResendHost) v.getContext()).onResend(position);
        }
    }
}
