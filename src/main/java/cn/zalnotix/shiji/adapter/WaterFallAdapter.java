/*
 * Drives a RecyclerView laid out as a staggered grid. Position 0 is a full-width header that shows
 * a hot list and a latest list behind two tabs; every later position is a goods card taken from
 * the main list one index lower. The chosen tab lives in nIndex: the tab listener writes it, and
 * the header bind and header item click read it to choose between the two lists. Tapping a header
 * item or a card image turns the goods id into JSON with Gson and starts GoodsDetailActivity with
 * it under the "data" extra.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.GoodsIdInfo;
import cn.zalnotix.shiji.models.NewGoodsItem;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.newactivity.GoodsDetailActivity;
import cn.zalnotix.shiji.utils.SimpleUtils;
import cn.zalnotix.shiji.utils.Util;
import cn.zalnotix.shiji.widgets.gallery.AdapterView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.ArrayList;

public class WaterFallAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    private Context mContext;
    private ArrayList<NewGoodsItem> mLists;
    private ArrayList<NewGoodsItem> mHotLists;
    private ArrayList<NewGoodsItem> mLatestLists;

    /**
     * Selected header tab, 0 for hot and above 0 for latest; kept on the adapter so the choice
     * outlives any single holder.
     */
    private int nIndex = 0;

    private OnItemActionListener mOnItemActionListener;

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int HOT_GOODS = 0;
    public static final int DETAIL_GOODS = 1;

    public WaterFallAdapter(Context context, ArrayList<NewGoodsItem> hotlists, ArrayList<NewGoodsItem> latestlists, ArrayList<NewGoodsItem> list) {
        super();
        this.mContext = context;
        this.mLists = list;
        this.mHotLists = hotlists;
        this.mLatestLists = latestlists;
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = null;
        switch (viewType) {
            case HOT_GOODS:
                mView = LayoutInflater.from(mContext).inflate(R.layout.layout_hotgoods, parent, false);
                break;
            case DETAIL_GOODS:
                mView = LayoutInflater.from(mContext).inflate(R.layout.card_item, parent, false);
                break;
        }

        return new DetailViewHolder(mView);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HOT_GOODS : DETAIL_GOODS;
    }

    /**
     * Click handler for one header tab; index is the tab number (0 hot, 1 latest) and nOffset is
     * the cursor travel in pixels.
     */
    class TabTextListener implements View.OnClickListener {

        private int index;
        private DetailViewHolder mHolder;
        private int nOffset;

        public TabTextListener(int position, DetailViewHolder holder, int offset) {
            this.index = position;
            this.mHolder = holder;
            this.nOffset = offset;
        }

        @Override
        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            // The cursor slides from the other tab to this one: for index 0 it moves from nOffset
            // to 0, for index 1 from 0 to nOffset, e.g. 0 to 540 px on a 1080 px wide screen.
            Animation animation = new TranslateAnimation(nOffset * Math.abs(index - 1), nOffset * index, 0, 0);
            // Fill-after keeps the cursor at its end position once the 300 ms animation ends.
            animation.setFillAfter(true);
            animation.setDuration(300);
            mHolder.vCursor.startAnimation(animation);
            // Written before the adapter swap, so the header's item click, which reads nIndex,
            // indexes the same list that is now shown.
            nIndex = index;

            if(nIndex > 0) {
                mHolder.mHotView.setAdapter(new HotSingleAdapter(mContext, mLatestLists));
            } else {
                mHolder.mHotView.setAdapter(new HotSingleAdapter(mContext, mHotLists));
            }
        }
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case HOT_GOODS:
                // Full span stretches the header across every column of the staggered grid.
                StaggeredGridLayoutManager.LayoutParams clp =
                        (StaggeredGridLayoutManager.LayoutParams) holder.llytBg.getLayoutParams();
                clp.setFullSpan(true);

                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                // The cursor travels half the screen width; e.g. a 1080 px wide screen gives 540.
                int offset = dm.widthPixels / 2;
                // 动画图片偏移量
                int one = offset;

                Matrix matrix = new Matrix();
                matrix.postTranslate(one, 0);
                holder.vCursor.setImageMatrix(matrix);

                // A rebound header keeps showing the tab nIndex records.
                holder.mHotView.setAdapter(new HotSingleAdapter(mContext, nIndex > 0 ? mLatestLists : mHotLists));
                holder.mHotView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        GoodsIdInfo goodsIdInfo = new GoodsIdInfo();

                        // The list that i is looked up in is the one nIndex selects, which matches
                        // the list the header adapter was given.
                        if (nIndex > 0) {
                            goodsIdInfo.setGoodsId(mLatestLists.get(i).getId());
                        }else {
                            goodsIdInfo.setGoodsId(mHotLists.get(i).getId());
                        }

                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        Gson gson = new Gson();
                        String goodsInfo = NBSGsonInstrumentation.toJson(gson, goodsIdInfo);
                        intent.putExtra("data", goodsInfo);
                        mContext.startActivity(intent);
                    }
                });

                // Fresh listeners are attached on each bind and tied to this holder, so the
                // animation moves this header's cursor.
                holder.tvHotSingle.setOnClickListener(new TabTextListener(0, holder, one));
                holder.tvLatest.setOnClickListener(new TabTextListener(1, holder, offset));

                break;
            case DETAIL_GOODS:
                ViewGroup.LayoutParams params = holder.ivImg.getLayoutParams();
                // Position 0 is the header, so card positions map to mLists one index lower.
                final NewGoodsItem info = mLists.get(position - 1);
                // Half the screen width minus 10 px; e.g. 1080 px gives 530, used both in the crop
                // request and as the card width.
                int nWidth = SimpleUtils.getScreenWidth(mContext) / 2 - 10;

                if (!TextUtils.isEmpty(info.getCover())) {
                    Netroid.displayImage(Util.transferCropImage(info.getCover(), nWidth), holder.ivImg);
                } else {
                    // An empty address clears the image and drops a load still pending for it.
                    Netroid.displayImage(null, holder.ivImg);
                }

                params.width = nWidth;
                // The height keeps the cover's aspect ratio in integer math, multiplying before
                // dividing; e.g. an 800 x 600 cover at width 530 gives 600 * 530 / 800 = 397 px.
                // The cover width must be nonzero.
                params.height = info.getCover_info().getHeight() * params.width / info.getCover_info().getWidth();
                holder.ivImg.setLayoutParams(params);
                holder.tvTxt.setText(info.getTitle());
                holder.tvNow.setText("￥"+info.getPrice());

                // The original price is shown, struck through, only when it is present and differs
                // from the current price; otherwise it is hidden, so recycled cards don't keep an
                // old value.
                if (!TextUtils.isEmpty(info.getList_price())) {

                    if (info.getPrice().equals(info.getList_price())) {
                        holder.tvOrignal.setVisibility(View.GONE);
                    }else{
                        holder.tvOrignal.setVisibility(View.VISIBLE);
                        holder.tvOrignal.setText("￥"+info.getList_price());
                        holder.tvOrignal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
                    }
                } else {
                    holder.tvOrignal.setVisibility(View.GONE);
                }
                // info is final so this listener opens the goods bound at this position.
                holder.ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTrace.onClickEvent(view);
                        GoodsIdInfo goodsIdInfo = new GoodsIdInfo();
                        goodsIdInfo.setGoodsId(info.getId());

                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        Gson gson = new Gson();
                        String goodsInfo = gson.toJson(goodsIdInfo);
                        intent.putExtra("data", goodsInfo);
                        mContext.startActivity(intent);
                    }
                });


                break;
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is for the header, so an empty mLists still shows the header.
        return mLists.size() + 1;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        mOnItemActionListener = onItemActionListener;
    }

    public interface OnItemActionListener {
        public void onItemClickListener(View v, int position);

        public boolean onItemLongClickListener(View v, int position);
    }

}
