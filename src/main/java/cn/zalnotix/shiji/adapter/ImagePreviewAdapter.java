/*
 * Shows local image files in a grid of equal cells followed by one extra "add" cell. The count is
 * the list size plus one. The position equal to the size, or every position when the list is null,
 * shows the add_grey icon. Other positions load the file through BitmapTool.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.utils.BitmapTool;
import cn.zalnotix.shiji.utils.SimpleUtils;

import java.util.ArrayList;

public class ImagePreviewAdapter extends BaseAdapter{
	private ArrayList<String> mList;
	private Context context;
	private int hight;
	
	public ImagePreviewAdapter(ArrayList<String> list, Context context){
		mList = list;
		this.context = context;
		hight = getChildViewHight();
	}
	
	@Override
	public int getCount() {
		// The extra slot is the trailing add cell. A null list still yields that one cell.
		return mList == null ? 1 : mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Size and padding are set only on creation. The height is fixed at construction, so later
		// screen changes don't resize cells.
		if (convertView == null) {
			convertView = new ImageView(parent.getContext());
			((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_CENTER);
			convertView.setPadding(0, 0, 5, 5);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, hight);
			convertView.setLayoutParams(lp);
		}
		// Scale type is reset in both branches because a recycled view may have last been the add
		// cell or a photo.
		if (mList == null || position == mList.size()) {
			((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER);
			((ImageView) convertView).setImageResource(R.drawable.add_grey);
		} else {
			((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_CENTER);
			BitmapTool.disaplayImage("file://" + mList.get(position), ((ImageView) convertView), null);
		}
		return convertView;
	}

	
	/**
	 * The cell is a quarter of the screen width less 20 dp. Example: 1080 px at density 3 gives
	 * (1080 - 60) / 4 = 255 px.
	 */
	private int getChildViewHight() {
		int width = SimpleUtils.getScreenWidth( context) - SimpleUtils.dp2px(context, 20);
		return width / 4;
	}
}
