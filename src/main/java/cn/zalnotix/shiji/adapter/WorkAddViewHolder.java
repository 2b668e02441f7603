/*
 * Holds a row with nothing to bind, only the row view itself.
 */
package cn.zalnotix.shiji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class WorkAddViewHolder extends RecyclerView.ViewHolder {

    public WorkAddViewHolder(View itemView) {
        super(itemView);
    }
}
