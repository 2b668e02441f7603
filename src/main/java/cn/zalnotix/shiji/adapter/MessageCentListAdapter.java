/*
 * Shows notification items in one of two layouts chosen by nType. Type 1 uses the logistics layout
 * with order number, date and description; any other value uses the plain layout with date and
 * description only. nType is fixed in the constructor, so recycled views always carry the holder
 * shape getView expects.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.NotifyListItem;

import java.util.ArrayList;

public class MessageCentListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<NotifyListItem> mLists;
	private int nType;
	
	public MessageCentListAdapter(Context mContext, ArrayList<NotifyListItem> lists, int nType) {
		this.mContext = mContext;
		this.mLists = lists;
		this.nType = nType;
	}
	
	/**
	 * tvOrderNo is filled only for type 1 and stays null otherwise.
	 */
	public class ViewHolder {
		TextView tvOrderNo;
		TextView tvTime;
		TextView tvDesc;
	}
	
	@Override
	public int getCount() {
		return (mLists == null) ? 0 : mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		if (null == convertView) {
			// Inflation and holder lookup depend on nType, matching the branch used when binding
			// below.
			if (nType == 1) {
				view = LayoutInflater.from(mContext).inflate(R.layout.msg_logistics_list_item, parent, false);
				
				holder = new ViewHolder();
				holder.tvOrderNo = (TextView) view.findViewById(R.id.msg_order_no);
				holder.tvTime = (TextView) view.findViewById(R.id.msg_logistics_date);
				holder.tvDesc = (TextView) view.findViewById(R.id.msg_logistics_des);
			}
			else {
				view = LayoutInflater.from(mContext).inflate(R.layout.message_center_expand_item_listview, parent, false);
				
				holder = new ViewHolder();
				holder.tvTime = (TextView) view.findViewById(R.id.tv_child_date);
				holder.tvDesc = (TextView) view.findViewById(R.id.tv_child_des);
			}
			
			view.setTag(holder);
		}
		else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		NotifyListItem info = mLists.get(position);
		if (nType == 1) {
			// Type 1 items must carry content, or getContent().getSub_order_num() has nothing to
			// read.
			holder.tvOrderNo.setText(info.getContent().getSub_order_num());
			// Keeps the first ten characters, the date part of a time such as yyyy-MM-dd HH:mm:ss.
			// The time text must be at least ten characters long.
			holder.tvTime.setText(info.getTime().substring(0, 10));
			holder.tvDesc.setText(info.getDes());
		}
		else {
			holder.tvTime.setText(info.getTime().substring(0, 10));
			holder.tvDesc.setText(info.getDes());
		}
		return view;
	}

}
