/*
 * Binds NewGoodsItem cards in a RecyclerView, each with cover, title, yuan price and site name,
 * and opens GoodsDetailActivity when a card is tapped. onCreateViewHolder inflates a card and
 * GoodsViewHolder finds its views once; onBindViewHolder fills them for each position. The list is
 * shared with the caller, and setmLists swaps it without notifying the RecyclerView, so the caller
 * has to call a notify method afterwards.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.GoodsIdInfo;
import cn.zalnotix.shiji.models.NewGoodsItem;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.newactivity.GoodsDetailActivity;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 商品列表 Adapter，show 为 true 时显示商品来源；点商品进入详情
 */
public class MallGoodsAdapter extends RecyclerView.Adapter<MallGoodsAdapter.GoodsViewHolder> {

    private Context mContext;
    private ArrayList<NewGoodsItem> mLists;
    /**
     * Set once at construction and applied to every card; there is no setter.
     */
    private boolean bShow;

    public MallGoodsAdapter(Context context, ArrayList<NewGoodsItem> lists, boolean show) {
        mContext = context;
        mLists = lists;
        bShow = show;
    }

    public void setmLists(ArrayList<NewGoodsItem> lists) {
        mLists = lists;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mall_goods_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        final NewGoodsItem info = mLists.get(position);
        Netroid.displayImage(info.getCover(), holder.ivImg);
        holder.tvTitle.setText(info.getTitle());
        holder.tvPrice.setText("￥" + info.getPrice());
        holder.tvFrom.setText(info.getSite());
        // Visibility is set on every bind, not only when hiding, because a recycled holder keeps
        // whatever visibility it had before.
        holder.tvFrom.setVisibility(bShow ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind so that it captures this position's item through the
        // final info variable.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                GoodsIdInfo goodsIdInfo = new GoodsIdInfo();
                goodsIdInfo.setGoodsId(info.getId());
                // The detail screen gets the goods id as a JSON string of GoodsIdInfo under the
                // extra key data, not as a plain number extra.
                mContext.startActivity(new Intent(mContext, GoodsDetailActivity.class).putExtra("data", new Gson().toJson(goodsIdInfo)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLists == null ? 0 : mLists.size();
    }

    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;
        TextView tvTitle, tvPrice, tvFrom;

        GoodsViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.goods_image);
            tvTitle = (TextView) itemView.findViewById(R.id.goods_title);
            tvPrice = (TextView) itemView.findViewById(R.id.goods_price);
            tvFrom = (TextView) itemView.findViewById(R.id.goods_from);
        }
    }
}
