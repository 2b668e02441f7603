/*
 * View holder for a text message row: avatar, message text, date, progress spinner, and the layout
 * named failLayout.
 */
package com.zaldarix.adapter.viewholder;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvelix.view.CircleImageView;
import com.cyvelix.view.EmojiconTextView;

public class TextHolder {
    public CircleImageView headImg;
    public EmojiconTextView contentText;
    public TextView tvDate;
    public ProgressBar progressBar;
    public RelativeLayout failLayout;
}
