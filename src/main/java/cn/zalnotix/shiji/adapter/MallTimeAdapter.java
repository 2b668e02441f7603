/*
 * Lists a shop's opening hours, one row per ShopHoursInfo. Each row shows the weekday, formatted
 * by DateTimeFormat, and a "start-end" time range. The list is supplied through setmList without
 * notifying the view, and a null list shows no rows.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.navigation.ShopHoursInfo;
import cn.zalnotix.shiji.utils.DateTimeFormat;

import java.util.ArrayList;

public class MallTimeAdapter extends RecyclerView.Adapter<MallTimeViewHolser> {

    private Context mContext;
    private ArrayList<ShopHoursInfo> mList;

    public MallTimeAdapter(Context context) {
        mContext = context;
    }

    public ArrayList<ShopHoursInfo> getmList() {
        return mList;
    }

    public void setmList(ArrayList<ShopHoursInfo> mList) {
        this.mList = mList;
    }

    @Override
    public MallTimeViewHolser onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.mall_shop_time_item, parent, false);
        return new MallTimeViewHolser(view);
    }

    @Override
    public void onBindViewHolder(MallTimeViewHolser holder, int position) {
        ShopHoursInfo info = mList.get(position);
        holder.tvDayofweek.setText(DateTimeFormat.formatDayofweek(info.getDay_ofweek()));
        // Example: a start of 09:00 and an end of 18:00 render as "09:00-18:00".
        holder.tvMorningTime.setText(info.getStart_time() + "-" + info.getEnd_time());


    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
