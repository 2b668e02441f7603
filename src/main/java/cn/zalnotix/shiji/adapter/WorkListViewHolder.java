/*
 * Looks up a work row's image, content, like and comment views once so that a RecyclerView adapter
 * can bind them; the fields are public, so adapters in other packages can reach them.
 */
package cn.zalnotix.shiji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;

public class WorkListViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView content;
    public TextView like;
    public TextView comment;

    public WorkListViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.work_item_image);
        content = (TextView) itemView.findViewById(R.id.work_item_content);
        like = (TextView) itemView.findViewById(R.id.work_item_like);
        comment = (TextView) itemView.findViewById(R.id.work_item_comment);
    }
}
