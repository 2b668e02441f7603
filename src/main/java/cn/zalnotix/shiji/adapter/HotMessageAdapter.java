/*
 * Shows news entries in a RecyclerView, each with a cover image, title and brief. Tapping a row
 * opens HotMessageActivity with the entry's id. The list comes from the two-argument constructor
 * or from setList and may be null, in which case getItemCount reports no rows. A tap first checks
 * connectivity and shows a toast instead of navigating when the device is offline.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.HotMessageActivity;
import cn.zalnotix.shiji.navigation.NewsInfo;
import cn.zalnotix.shiji.utils.BitmapTool;
import cn.zalnotix.shiji.utils.NetUtil;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class HotMessageAdapter extends RecyclerView.Adapter<HotMessageViewHolder> {

    private Context mContext;
    /**
     * Public, so it can also be replaced directly, bypassing setList.
     */
    public ArrayList<NewsInfo> list;

    public ArrayList<NewsInfo> getList() {
        return list;
    }

    public void setList(ArrayList<NewsInfo> list) {
        this.list = list;
    }

    /**
     * Leaves the list null; it has to be supplied through setList before any rows appear.
     */
    public HotMessageAdapter(Context mContext){
        this.mContext = mContext;
        this.list = list;
    }

    public HotMessageAdapter(Context mContext, ArrayList<NewsInfo> list){
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public HotMessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.hot_message_item, viewGroup, false);
        return new HotMessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HotMessageViewHolder viewHolder, int position) {
        // Declared final so the click listener uses the entry bound here rather than looking one
        // up again at click time.
        final NewsInfo info = list.get(position);
        BitmapTool.showImageView(info.getCover(),viewHolder.ivHotMessage);
        viewHolder.tvTitle.setText(info.getTitle());
        viewHolder.tvContext.setText(info.getBrief());
        // A new listener is set on every bind, replacing the one left from the row's previous
        // item.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // When offline, only a short toast is shown and no screen opens.
                if(!NetUtil.IsInNetwork(mContext)){
                    Toast.makeText(mContext,"您尚未接入网络",Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(mContext, HotMessageActivity.class);
                    // The detail screen gets only the entry's id, under the "id" extra.
                    intent.putExtra("id",info.getId());
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list means zero rows rather than a failure.
        return list == null ? 0 : list.size();
    }
}
