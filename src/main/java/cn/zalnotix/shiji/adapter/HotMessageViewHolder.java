/*
 * Looks up the image, title and text views of one hot-message row once, so that an adapter can
 * bind a message to them without searching the row again.
 */
package cn.zalnotix.shiji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;

class HotMessageViewHolder extends RecyclerView.ViewHolder {

    ImageView ivHotMessage;
    TextView tvTitle;
    TextView tvContext;

    public HotMessageViewHolder(View itemView) {
        super(itemView);
        ivHotMessage = (ImageView) itemView.findViewById(R.id.iv_hot_message);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_hot_message_title);
        tvContext = (TextView) itemView.findViewById(R.id.tv_hot_message_context);
    }
}
