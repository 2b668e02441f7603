/*
 * Binds second-level category items to a grid, each cell showing a name and a square icon loaded
 * from the network. The list starts empty and is swapped wholesale with setList. getView reuses
 * cells through a ViewHolder stored in the view's tag.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.SecondClassItem;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.utils.Util;
import cn.zalnotix.shiji.widgets.SquareImageView;

import java.util.ArrayList;

public class GridviewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SecondClassItem> list;
    private LayoutInflater mLInflaster;
	public GridviewAdapter(Context context){
		this.context=context;
		list=new ArrayList<SecondClassItem>();
        mLInflaster = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// Returns zero rows after setList(null) instead of failing on the count.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
        // Inflates only when no recycled cell is offered; otherwise the holder comes back from the
        // tag.
        if(convertView == null){
            vh = new ViewHolder();
            convertView = mLInflaster.inflate(R.layout.class_gridview_item, null);
            vh.imageView = (SquareImageView) convertView.findViewById(R.id.image_item);
			vh.textView=(TextView)convertView.findViewById(R.id.textdown);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }
        // Text and image are set on every bind so a recycled cell never keeps the previous item's
        // data.
        SecondClassItem item = list.get(position);
		vh.textView.setText(item.getName());
        Netroid.displayImage(Util.transfer(item.getIcon()), vh.imageView);
		
		return convertView;
	}
	class ViewHolder{
		SquareImageView imageView;
		TextView textView;
	}
	/**
	 * Only replaces the reference; the caller has to call notifyDataSetChanged for the grid to
	 * redraw.
	 */
	public void setList(ArrayList<SecondClassItem> list) {
		this.list = list;
	}
	/**
	 * Returns the live list, so edits made through it change what the adapter shows.
	 */
	public ArrayList<SecondClassItem> getList() {
		return list;
	}

}
