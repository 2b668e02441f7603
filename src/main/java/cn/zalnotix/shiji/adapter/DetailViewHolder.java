/*
 * Caches the views of one RecyclerView item, covering both the header layout with its gallery and
 * the goods card layout. Which fields are filled depends on the layout that was inflated, so a
 * caller must read only the fields of the item type it bound.
 */
package cn.zalnotix.shiji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.widgets.gallery.LeftGallery;

/**
 * Holder for WaterFallAdapter's header (layout_hotgoods) and its goods cards (card_item); the
 * views of the other layout stay null.
 */
class DetailViewHolder extends RecyclerView.ViewHolder {

    View llytBg;
    ImageView vCursor;
    LeftGallery mHotView;
    TextView tvHotSingle;
    TextView tvLatest;
    ImageView ivImg;
    TextView tvTxt;
    TextView tvNow;
    TextView tvOrignal;

    public DetailViewHolder(View itemView) {
        super(itemView);
        // Holds the root view itself rather than a child lookup, so unlike the other fields it is
        // set for both layouts.
        llytBg = itemView;
        vCursor = (ImageView) itemView.findViewById(R.id.v_cursor);
        mHotView = (LeftGallery) itemView.findViewById(R.id.hot_view);
        tvHotSingle = (TextView) itemView.findViewById(R.id.tv_hot_single);
        tvLatest = (TextView) itemView.findViewById(R.id.tv_latest);
        ivImg = (ImageView) itemView.findViewById(R.id.card_img);
        tvTxt = (TextView) itemView.findViewById(R.id.card_title);
        tvNow = (TextView) itemView.findViewById(R.id.card_now);
        tvOrignal = (TextView) itemView.findViewById(R.id.card_original);
    }
}
