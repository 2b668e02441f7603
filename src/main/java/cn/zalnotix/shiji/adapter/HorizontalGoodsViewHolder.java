/*
 * Holds the views for both row types of HorRecyclerViewAdapter and looks each one up once by id.
 * Any id absent from the inflated layout leaves its field null. Goods rows therefore use only
 * tvTxt and ivImg, and the more row uses only cvMore.
 */
package cn.zalnotix.shiji.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zalnotix.shiji.R;

import com.duowan.mobile.netroid.image.NetworkImageView;

class HorizontalGoodsViewHolder extends RecyclerView.ViewHolder {

    TextView tvTxt;
    NetworkImageView ivImg;
    CardView cvMore;

    public HorizontalGoodsViewHolder(View itemView) {
        super(itemView);
        tvTxt = (TextView) itemView.findViewById(R.id.newest_tx);
        ivImg = (NetworkImageView) itemView.findViewById(R.id.newest_iv);
        cvMore = (CardView) itemView.findViewById(R.id.more_card);
    }
}
