/*
 * Feeds a RecyclerView with a row of goods thumbnails followed by one trailing "more" card.
 * getItemCount adds one to the list size, and getItemViewType marks that extra last position as
 * MORE, which picks the layout in onCreateViewHolder and the branch in onBindViewHolder. Tapping a
 * thumbnail opens the goods detail screen with the goods id sent as JSON. Tapping the card asks
 * the hosting SingleBrandOrderActivity to switch to its goods tab for the stored id.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.SingleBrandOrderActivity;
import cn.zalnotix.shiji.models.GoodsIdInfo;
import cn.zalnotix.shiji.models.NewGoodsItem;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.newactivity.GoodsDetailActivity;
import cn.zalnotix.shiji.utils.SimpleUtils;
import cn.zalnotix.shiji.utils.Util;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class HorRecyclerViewAdapter extends RecyclerView.Adapter<HorizontalGoodsViewHolder> {

    private Context mContext;
    private ArrayList<NewGoodsItem> mLists;
    /**
     * Forwarded to setCurTabToGoods when the more card is tapped.
     */
    private int id;
    /**
     * View type codes; only the fact that they differ matters.
     */
    private int GOODS = 1;
    private int MORE = 2;


    public HorRecyclerViewAdapter(Context mContext, ArrayList<NewGoodsItem> mLists,int id){
        this.mContext = mContext;
        this.mLists = mLists;
        this.id = id;
    }

    @Override
    public HorizontalGoodsViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Both layouts share one holder class; any view missing from the inflated layout is left
        // null in it.
        return type == GOODS ? new HorizontalGoodsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_itme_newest, viewGroup, false)) :
                new HorizontalGoodsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.brands_more_goods, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final HorizontalGoodsViewHolder viewHolder, final int position) {
        // The position one past the last goods item is the more card. With 4 goods, positions 0-3
        // bind goods and position 4 binds the card.
        if(position == mLists.size()){
            viewHolder.cvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast that follows requires the adapter's context to be a
                    // SingleBrandOrderActivity; any other context throws ClassCastException on
                    // click.
                    NBSEventTrace.onClickEvent(v);
                    ((SingleBrandOrderActivity)mContext).setCurTabToGoods(id);
                }
            });
        }else{
            NewGoodsItem info = mLists.get(position);
            // Thumbnails are requested cropped to 85dp, converted to pixels for this screen.
            int nWidth = SimpleUtils.dp2px(mContext,85);
            // An empty cover skips the network load.
            if(!TextUtils.isEmpty(info.getCover())){
                Netroid.displayImage(Util.transferCropImage(info.getCover(), nWidth), viewHolder.ivImg);
            }
            viewHolder.ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    GoodsIdInfo goodsIdInfo = new GoodsIdInfo();
                    // The id is read from the list at tap time, using the position captured at
                    // bind time.
                    goodsIdInfo.setGoodsId(mLists.get(position).getId());
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    // The detail screen receives the goods id, serialized by Gson, under the
                    // "data" extra.
                    intent.putExtra("data", new Gson().toJson(goodsIdInfo));
                    mContext.startActivity(intent);
                }
            });
            // The price is shown with the currency sign prefixed.
            viewHolder.tvTxt.setText("￥" + info.getPrice());
        }
    }


    @Override
    public int getItemCount() {
        // The extra one is the more card, so even an empty list yields one item.
        return mLists.size()+1;
    }

    @Override
    public int getItemViewType(int position) {

        return position == mLists.size() ? MORE : GOODS;
    }

}
