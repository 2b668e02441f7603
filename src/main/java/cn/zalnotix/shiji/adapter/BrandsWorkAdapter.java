/*
 * Binds a list of TagProduceItem to a RecyclerView of works, each showing an image, text, and like
 * and comment counts. Tapping one opens NewWorkDetailsActivity for that work. The list is held by
 * reference, so changes to it show only after the owner notifies the adapter.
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
import cn.zalnotix.shiji.activity.amy.NewWorkDetailsActivity;
import cn.zalnotix.shiji.models.TagProduceItem;
import cn.zalnotix.shiji.netroid.Netroid;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 品牌晒单：作品格子，点击进入作品详情
 */
public class BrandsWorkAdapter extends RecyclerView.Adapter<BrandsWorkAdapter.WorkViewHolder> {

    private ArrayList<TagProduceItem> mLists;
    private Context mContext;

    public BrandsWorkAdapter(ArrayList<TagProduceItem> lists, Context context) {
        mLists = lists;
        mContext = context;
    }

    @Override
    public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorkViewHolder(LayoutInflater.from(mContext).inflate(R.layout.brands_work_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WorkViewHolder holder, int position) {
        // The item is final so the click listener below captures the item bound now. A new
        // listener is set on every bind, so a recycled holder always opens the work it currently
        // shows.
        final TagProduceItem item = mLists.get(position);
        Netroid.displayImage(item.getImage(), holder.ivImage, R.drawable.user_dafault);
        holder.tvContent.setText(item.getContent());
        // Both counts share one line; for example, 12 likes and 3 comments give "12赞  3评论".
        holder.tvLike.setText(item.getLike_count() + "赞  " + item.getComment_count() + "评论");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(mContext, NewWorkDetailsActivity.class);
                // Only the work id is passed; the details screen loads the work and its comments
                // itself from that id.
                intent.putExtra("work_id", item.getWork_id());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }

    /**
     * Looks up the three views once per inflated item, so binding does not search the view tree
     * again.
     */
    static class WorkViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvContent, tvLike;

        WorkViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.brands_work_image);
            tvContent = (TextView) itemView.findViewById(R.id.brands_work_content);
            tvLike = (TextView) itemView.findViewById(R.id.brands_work_like);
        }
    }
}
