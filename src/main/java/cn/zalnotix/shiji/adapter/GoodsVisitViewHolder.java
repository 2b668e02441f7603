/*
 * Holds the views of one goods row in a RecyclerView so that binding code can reuse them without
 * searching the row again. Each field is looked up once with findViewById when the holder is
 * built.
 */
package cn.zalnotix.shiji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;

/**
 * MallGoodsVisitAdapter 的头部（null_shop_cart）和商品卡片（card_item），布局里没有的 View 为 null
 */
class GoodsVisitViewHolder extends RecyclerView.ViewHolder {

    View llytBg;
    View tvGoToView;
    View ivSoldout;
    ImageView ivImg;
    TextView tvTxt;
    TextView tvNow;
    TextView tvFrom;
    View llytDiscount;
    TextView tvDiscount;
    TextView tvOrignal;

    GoodsVisitViewHolder(View itemView) {
        super(itemView);
        // llytBg is always the row view itself, so, unlike the other fields, it needs no lookup.
        llytBg = itemView;
        tvGoToView = itemView.findViewById(R.id.go_to_view);
        ivSoldout = itemView.findViewById(R.id.card_soldout);
        ivImg = (ImageView) itemView.findViewById(R.id.card_img);
        tvTxt = (TextView) itemView.findViewById(R.id.card_title);
        tvNow = (TextView) itemView.findViewById(R.id.card_now);
        tvFrom = (TextView) itemView.findViewById(R.id.card_from);
        llytDiscount = itemView.findViewById(R.id.card_discount_layout);
        tvDiscount = (TextView) itemView.findViewById(R.id.card_discount);
        tvOrignal = (TextView) itemView.findViewById(R.id.card_original);
    }
}
