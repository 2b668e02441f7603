/*
 * View holder for an image message row: avatar, rounded image, date, send progress, and a
 * RelativeLayout.
 */
package com.zaldarix.adapter.viewholder;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvelix.view.CircleImageView;
import com.cyvelix.view.MaskImage;

public class ImageHolder {
    public CircleImageView imageView;
    public MaskImage maskImage;
    public TextView tvDate;
    public ProgressBar progressBar;
    public RelativeLayout relativeLayout;
}
