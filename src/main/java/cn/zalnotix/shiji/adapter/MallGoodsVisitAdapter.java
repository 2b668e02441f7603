/*
 * Feeds a staggered-grid RecyclerView of visited goods. Position 0 is a header row that spans
 * every column, and its tvGoToView button calls the OnGoToViewListener. Every later position binds
 * mLists at position minus one as a goods card: image sized to half the screen, title, price,
 * site, optional discount badge and struck-out list price. Tapping a card image opens
 * GoodsDetailActivity with the goods id serialised as JSON.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.GoodsIdInfo;
import cn.zalnotix.shiji.models.NewGoodsItem;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.newactivity.GoodsDetailActivity;
import cn.zalnotix.shiji.utils.SimpleUtils;
import cn.zalnotix.shiji.utils.Util;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 用户访问过的商品 Adapter
 */
public class MallGoodsVisitAdapter extends RecyclerView.Adapter<GoodsVisitViewHolder> {

    /**
     * View types returned by getItemViewType: TopView only for position 0, NormalView for
     * everything else.
     */
    public final static int TopView = 0;
    public final static int NormalView = 1;
    private Context mContext;
    private ArrayList<NewGoodsItem> mLists;
    private OnGoToViewListener mOnGoToViewListener;

    public MallGoodsVisitAdapter(Context context, ArrayList<NewGoodsItem> lists) {
        mContext = context;
        mLists = lists;
    }

    @Override
    public GoodsVisitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = null;
        switch (viewType) {
            case TopView:
                mView = LayoutInflater.from(mContext).inflate(R.layout.null_shop_cart, parent, false);
                break;
            case NormalView:
                mView = LayoutInflater.from(mContext).inflate(R.layout.card_item, parent, false);
                break;
        }
        return new GoodsVisitViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(GoodsVisitViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TopView:
                // The cast requires the RecyclerView to use a StaggeredGridLayoutManager. Full
                // span stretches the header across all columns.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.llytBg.getLayoutParams();
                layoutParams.setFullSpan(true);

                holder.tvGoToView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        if (mOnGoToViewListener != null)
                            mOnGoToViewListener.onGoToViewListener(v);
                    }
                });

                break;
            case NormalView:
                // Position 0 is the header, so data index is position - 1; position 1 shows
                // mLists[0].
                final NewGoodsItem info = mLists.get(position - 1);
                // The sold-out marker is hidden only for status 3 and shown for every other
                // status.
                if (info.getStatus() == 3)
                {
                    holder.ivSoldout.setVisibility(View.INVISIBLE);
                } else {
                    holder.ivSoldout.setVisibility(View.VISIBLE);
                }

                ViewGroup.LayoutParams params = holder.ivImg.getLayoutParams();

                // Example: a 1080 px screen at density 3 gives 540 - 84 = 456 px.
                int nWidth = SimpleUtils.getScreenWidth(mContext) / 2 - SimpleUtils.dp2px(mContext, 28);
                if (!TextUtils.isEmpty(info.getCover())) {
                    Netroid.displayImage(Util.transferCropImage(info.getCover(), nWidth), holder.ivImg);
                } else {
                    // An empty address clears the image and drops a load still pending for it.
                    Netroid.displayImage(null, holder.ivImg);
                }

                params.width = nWidth;
                // Height keeps the cover's aspect ratio. Multiplying before dividing keeps
                // precision: a 800x600 cover at 456 px wide gives 600 * 456 / 800 = 342 px. The
                // cover width must be non-zero.
                params.height = info.getCover_info().getHeight() * params.width / info.getCover_info().getWidth();
                holder.ivImg.setLayoutParams(params);

                holder.tvTxt.setText(info.getTitle());

                holder.tvNow.setText("￥" + info.getPrice());
                holder.tvFrom.setText(info.getSite());

                // Only a discount of exactly 10.0 hides the badge; any other value is shown
                // through FloatKeepOne.
                if (info.getDiscount() != 10.0f) {
                    holder.llytDiscount.setVisibility(View.VISIBLE);
                    holder.tvDiscount.setText(Util.FloatKeepOne(info.getDiscount()));
                } else {
                    holder.llytDiscount.setVisibility(View.GONE);
                }

                // The list price is hidden when it is empty or when its text equals the price
                // text.
                if (!TextUtils.isEmpty(info.getList_price())) {
                    if (info.getPrice().equals(info.getList_price())) {
                        holder.tvOrignal.setVisibility(View.GONE);
                    } else {
                        holder.tvOrignal.setVisibility(View.VISIBLE);
                        holder.tvOrignal.setText("￥" + info.getList_price());
                        // The list price is struck through.
                        holder.tvOrignal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else {
                    holder.tvOrignal.setVisibility(View.GONE);
                }

                // The listener captures this row's item, and rebinding a recycled holder replaces
                // it.
                holder.ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        GoodsIdInfo goodsIdInfo = new GoodsIdInfo();
                        goodsIdInfo.setGoodsId(info.getId());

                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        intent.putExtra("data", new Gson().toJson(goodsIdInfo));
                        mContext.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TopView : NormalView;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, not even the header. An empty list yields the header alone.
        return mLists == null ? 0 : mLists.size() + 1;
    }

    public interface OnGoToViewListener {
        void onGoToViewListener(View view);
    }

    public void setOnGoToViewListener(OnGoToViewListener onGoToViewListener) {
        mOnGoToViewListener = onGoToViewListener;
    }
}
