/*
 * Feeds a RecyclerView grid of work items that can start with an extra add cell. When isCustom is
 * set, getItemViewType marks position 0 as ADD_TYPE, getItemCount reserves one extra slot for it,
 * and onBindViewHolder reads list entries at position minus one. Otherwise every position maps
 * straight to the list. Each bound cell is sized as a square half of the screen; list cells load
 * their first image and open the work details screen on tap, and the add cell passes taps to the
 * registered AddNewWorkListener.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.amy.NewWorkDetailsActivity;
import cn.zalnotix.shiji.models.WorkImage;
import cn.zalnotix.shiji.models.WorkItem;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.utils.SimpleUtils;
import cn.zalnotix.shiji.utils.Util;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 作品列表适配器
 */
public class MineWorkGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Turns on the leading add cell, which shifts every list index by one when counting and
     * binding.
     */
    private boolean isCustom;
    private ArrayList<WorkItem> mList = new ArrayList<WorkItem>();

    /**
     * View type ids compared in onCreateViewHolder and onBindViewHolder; only their being distinct
     * matters.
     */
    public static final int ADD_TYPE = 0x6F;
    public static final int LIST_TYPE = 0xDE;

    public MineWorkGridAdapter(Context context, ArrayList<WorkItem> list) {
        mContext = context;
        this.mList = list;
    }

    public MineWorkGridAdapter(Context context, ArrayList<WorkItem> list, boolean isCustom) {
        mContext = context;
        this.mList = list;
        this.isCustom = isCustom;
    }

    /**
     * Keeps the empty list from the field initializer until setmList supplies one.
     */
    public MineWorkGridAdapter(Context context, boolean isCustom) {
        mContext = context;
        this.isCustom = isCustom;
    }

    public ArrayList<WorkItem> getmList() {
        return mList;
    }

    /**
     * Only swaps the reference and signals no change, so the caller has to notify the adapter
     * before the grid redraws.
     */
    public void setmList(ArrayList<WorkItem> list) {
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isCustom) {
            if (viewType == ADD_TYPE) {
                return new WorkAddViewHolder(LayoutInflater.from(mContext).inflate(R.layout.work_add_item, parent, false));
            } else if (viewType == LIST_TYPE) {
                return new WorkListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.work_list_item, parent, false));
            }
            return null;
        } else {
            return new WorkListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.work_list_item, parent, false));
        }

    }

    @Override
    public int getItemCount() {
        // A null list still yields the add cell in custom mode; three items give four positions
        // with isCustom and three without.
        if (isCustom) {
            if (mList == null) {
                return 1;
            }
            return mList.size() + 1;
        } else {
            if (mList == null) {
                return 0;
            }
            return mList.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ADD_TYPE) {
            WorkAddViewHolder viewHolder = (WorkAddViewHolder) holder;
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            // Two cells per row after 30dp of total spacing, in integer pixels: a 1080px screen at
            // density 3 gives (1080 - 90) / 2 = 495, and the height copies the width to keep the
            // cell square.
            layoutParams.width = (SimpleUtils.getScreenWidth(mContext) - SimpleUtils.dp2px(mContext, 30f)) / 2;
            layoutParams.height = layoutParams.width;
            viewHolder.itemView.setLayoutParams(layoutParams);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // Taps made before setAddNewWorkListener is called do nothing.
                    if (addNewWorkListener != null) {
                        addNewWorkListener.AddNewWork();
                    }
                }
            });
        } else if (getItemViewType(position) == LIST_TYPE) {
            if (mList.size() == 0) {
                return;
            }
            final WorkItem item;
            // Position 0 is the add cell here, so position 2 reads mList.get(1).
            if (isCustom) {
                item = mList.get(position - 1);
            } else {
                item = mList.get(position);
            }
            WorkListViewHolder listViewHolder = (WorkListViewHolder) holder;
            listViewHolder.content.setText(item.getContent());
            listViewHolder.like.setText(item.getLike_count() + "");
            listViewHolder.comment.setText(item.getComment_count() + "");
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listViewHolder.image.getLayoutParams();
            layoutParams.width = (SimpleUtils.getScreenWidth(mContext) - SimpleUtils.dp2px(mContext, 30f)) / 2;
            layoutParams.height = layoutParams.width;
            listViewHolder.image.setLayoutParams(layoutParams);

            // Only the first image represents the work; an empty URL skips loading and leaves the
            // view as it was.
            if (!TextUtils.isEmpty(item.getImages().get(0).getUrl())) {
                Netroid.displayImage(Util.transfer(item.getImages().get(0).getUrl()), listViewHolder.image);
            }
            listViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent intent = new Intent(mContext, NewWorkDetailsActivity.class);
                    // The details screen receives the work id and the goods id of the first image
                    // under these keys.
                    intent.putExtra("work_id", item.getWork_id());
                    intent.putExtra("goodsId", item.getImages().get(0).getGoods_id());
                    // Needed because mContext may be a non-Activity context, and starting an
                    // activity from one requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });


        }
    }

    /**
     * Only position 0 in custom mode is ADD_TYPE; every other position, and every position when
     * isCustom is false, is LIST_TYPE.
     */
    public int getItemViewType(int position) {
        int viewType = LIST_TYPE;
        if (isCustom && position == 0) {
            viewType = ADD_TYPE;
        }
        return viewType;
    }

    /**
     * Set through setAddNewWorkListener and may stay null.
     */
    private AddNewWorkListener addNewWorkListener;

    public void setAddNewWorkListener(AddNewWorkListener l) {
        this.addNewWorkListener = l;
    }

    /**
     * 点击回调接口
     */
    public interface AddNewWorkListener {
        /**
         * 点击添加回调函数
         */
        void AddNewWork();
    }

}
