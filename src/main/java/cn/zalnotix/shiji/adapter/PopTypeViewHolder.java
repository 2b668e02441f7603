/*
 * Caches the label of a mall_type_item row for PopMallTypeAdapter; it is found once when the
 * holder is created and reused on every bind.
 */
package cn.zalnotix.shiji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zalnotix.shiji.R;

class PopTypeViewHolder extends RecyclerView.ViewHolder {

    TextView tvShow;



    public PopTypeViewHolder(View itemView) {
        super(itemView);


        tvShow = (TextView) itemView.findViewById(R.id.mall_type_text);



    }




}
