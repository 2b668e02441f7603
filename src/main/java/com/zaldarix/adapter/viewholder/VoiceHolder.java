/*
 * View holder for a voice message row; it also keeps a MediaPlayer reference beside the avatar,
 * length text, date, layout and progress bar.
 */
package com.zaldarix.adapter.viewholder;

import android.media.MediaPlayer;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvelix.view.CircleImageView;

public class VoiceHolder {
    public CircleImageView headImg;
    public TextView textViewLength;
    public TextView tvDate;
    public RelativeLayout relativeLayout;
    public ProgressBar progressBar;
    public MediaPlayer mediaPlayer;
}
