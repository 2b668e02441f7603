/*
 * Holds the views of one shop-hours row, looking up the weekday and time text views once per
 * inflated row.
 */
package cn.zalnotix.shiji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zalnotix.shiji.R;

class MallTimeViewHolser extends RecyclerView.ViewHolder {
    TextView tvDayofweek;//星期
    TextView tvMorningTime;
    TextView tvAfternoonTime;

    public MallTimeViewHolser(View itemView) {
        super(itemView);
        tvDayofweek = (TextView) itemView.findViewById(R.id.tv_dayofweek);
        tvMorningTime = (TextView) itemView.findViewById(R.id.tv_morning_time);
    }
}
