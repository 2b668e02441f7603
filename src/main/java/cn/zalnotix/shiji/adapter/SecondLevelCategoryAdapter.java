/*
 * Lists second-level categories as sections. Each row takes one inner list of SecondClassItem,
 * titles it with the first item's category, and shows all its items in an embedded grid through a
 * new GridviewAdapter. Tapping a grid cell opens GoodsListActivity with that item's id and a type
 * of 1002. Rows are reused through ViewHolder, but the grid's adapter and click handler are
 * replaced on every bind.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.SecondClassItem;
import cn.zalnotix.shiji.newactivity.GoodsListActivity;
import cn.zalnotix.shiji.widgets.MyGridView;
import cn.zalnotix.shiji.widgets.SquareImageView;

import java.util.ArrayList;

public class SecondLevelCategoryAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<ArrayList<SecondClassItem>> list;
	private LayoutInflater mLInflaster;
	/**
	 * Reassigned on every getView call, so it only refers to the grid of the row bound most
	 * recently.
	 */
	private GridviewAdapter mGridviewAdapter;
	
	public SecondLevelCategoryAdapter(Context context) {
		this.context = context;
		list = new ArrayList<ArrayList<SecondClassItem>>();
		this.mLInflaster = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		// A new adapter for each bind keeps each row's grid on its own list instead of one adapter
		// shared by all rows.
		mGridviewAdapter = new GridviewAdapter(context);
		final ViewHolder vh;
		if (convertView == null) {
		
			vh = new ViewHolder();
			convertView = mLInflaster.inflate(R.layout.layout_sec_claess,
					null);
			vh.textView = (TextView) convertView.findViewById(R.id.textview);
			vh.myGridView = (MyGridView) convertView.findViewById(R.id.mygridview);
			// A transparent selector, so pressed grid cells show no highlight.
			vh.myGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final ArrayList<SecondClassItem> lis  = list.get(position);
		// The section title comes from element 0, so every inner list must be non-empty.
		vh.textView.setText(lis.get(0).getCategory());
		mGridviewAdapter.setList(lis);
		vh.myGridView.setAdapter(mGridviewAdapter);
		vh.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
               // Here position is the grid cell's index, shadowing the row position, and the item
               // comes from the grid's own adapter.
               SecondClassItem item =	(SecondClassItem) parent.getItemAtPosition(position);
				Intent intent = new Intent(context, GoodsListActivity.class);
				intent.putExtra("id", item.getId());
				intent.putExtra("type", 1002);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		SquareImageView imageView;
		MyGridView myGridView;
		
	}

	public void setList(ArrayList<ArrayList<SecondClassItem>> list) {
		this.list = list;
	}
	
	public ArrayList<ArrayList<SecondClassItem>> getList() {
		return list;
	}
}
