/*
 * Shows a list of strings, one per row, and hands the string of a tapped row to the listener set
 * with setOnItemClickListener. A recycled row is reused when the ListView offers one, but its text
 * view is looked up again on every getView.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalnotix.shiji.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * 搜索历史（mode 1）和联想词（mode 2）列表
 */
public class RecordAdapter extends BaseAdapter {

    /**
     * Held by reference; a null list shows no rows.
     */
    private List<String> mList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public RecordAdapter(List<String> list, Context context, int mode) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.record_item, parent, false);
        }
        TextView tvRecord = (TextView) convertView.findViewById(R.id.record_text);
        tvRecord.setText(mList.get(position));
        // 行自己处理点击，ListView 的 OnItemClickListener 就不会再触发一次
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The listener and the string are both fetched when the tap happens, using the
                // position this row was last bound to, because each bind replaces the row's click
                // listener.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickListener(mList.get(position));
                }
            }
        });
        return convertView;
    }

    /**
     * Can be set at any time, because rows that are already bound read the field at click time.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClickListener(String record);
    }
}
