/*
 * Supplies goods cover images to an AdapterView and sizes every cell as a square derived from the
 * screen width. getView inflates a new row or reuses one through the ViewHolder kept in its tag.
 * On every bind it then resizes both the image and its container and starts a network load of the
 * item's cover, after converting the cover through Util.transfer. The list given to the
 * constructor is held by reference, so the caller owns it and later edits show up on the next
 * refresh.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.Goods;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.utils.Util;
import cn.zalnotix.shiji.widgets.ScaleImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held as given, not copied; getCount, getItem and getView index into it directly.
	 */
	private ArrayList<Goods> mlist;
	private Context mcontext;
	public GalleryAdapter(Context context,ArrayList<Goods> list) {
		mcontext = context;
		mInflater = LayoutInflater.from(context);
		mlist = list;

	}


	/***
	 * 得到Item的总数
	 */
	@Override
	public int getCount() {
		return mlist.size();
	}

	/***
	 * Item的内容
	 */
	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	/***
	 * Item的id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/***
	 * 返回Item的View视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is built only when nothing can be recycled; a recycled view already carries
		// its ViewHolder in its tag.
		if (convertView == null && null != mlist) {
			viewHolder = new ViewHolder();
			//在缓存view中没找到合适的convertView，会通过getView创建一个新的Item 重新去加载视图
			convertView = mInflater.inflate(R.layout.layout_leftgallery_item, null);
			viewHolder.ivgallery = (ScaleImageView) convertView.findViewById(R.id.imageview);
			viewHolder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout);
			// The listener only reports the touch to NBSEventTrace. Returning false leaves the
			// event unconsumed, so normal click and scroll handling still runs.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					return false;
				}
			});

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Sizing runs on every bind, not only on inflate, so recycled rows get the same square
		// size as new ones.
		setImageLayoutParams(viewHolder.ivgallery, Util.transfer(mlist.get(position).getCover()));
		setLayoutParams(viewHolder.mRelativeLayout);
		return convertView;

	}

	public void setImageLayoutParams(ImageView iconIV, String imagesUrl) {
		DisplayMetrics dm = mcontext.getResources().getDisplayMetrics(); //获取屏幕的分辨率

		// The FILL_PARENT values are placeholders; width and height are overwritten just below.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		// Subtracts 48dp of margin from the screen width and fits 3.5 cells into the rest. For
		// example, 1080 px at density 3 gives (1080 - 144) / 3.5 = 267.4, which is truncated to
		// 267 px per side.
		int side = (int) ((dm.widthPixels - 48 * dm.density) / 3.5f); //减去外边距

		params.width = side;
		params.height = side;
		iconIV.setLayoutParams(params);
		iconIV.setScaleType(ImageView.ScaleType.FIT_XY);
		Netroid.displayImage(imagesUrl, iconIV);

	}
	/**
	 * Gives the container the same side as the image so the image fills it exactly; it must keep
	 * the same formula as setImageLayoutParams or the two sizes would drift apart.
	 */
	public void setLayoutParams(View v){
		DisplayMetrics dm = mcontext.getResources().getDisplayMetrics(); //获取屏幕的分辨率

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		int side = (int) ((dm.widthPixels - 48 * dm.density) / 3.5f); //减去外边距

		params.width = side;
		params.height = side;
		v.setLayoutParams(params);
	}

	/**
	 * Caches the looked-up child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ScaleImageView ivgallery;
		RelativeLayout mRelativeLayout;
	}


}
