/*
 * A TextView subclass that only forwards the XML constructor and adds no behaviour.
 */
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
