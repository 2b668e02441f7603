/*
 * A Dialog whose content is built in code: a padded horizontal LinearLayout holding a spinner and
 * then a text view that setText fills.
 */
package com.cyvelix.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text; cannot be cancelled by a tap outside.
 */
public class ChatProgressDialogView extends Dialog {

    private TextView textView;

    public ChatProgressDialogView(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        // These padding values are pixels, not dp.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        layout.addView(textView);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
