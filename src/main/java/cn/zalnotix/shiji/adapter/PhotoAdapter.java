/*
 * Backs a grid of photo thumbnails. getView inflates a cell or reuses one through ViewHolder,
 * hides the name text, and gives both the image and its container the same square size. It then
 * hands the image address to Netroid for loading and wires a click that passes the cell's
 * PhotoItem to the registered OnActionClickListener. setList only swaps the list reference and
 * does not notify the view, so callers refresh the adapter after replacing the list.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.PhotoItem;
import cn.zalnotix.shiji.netroid.Netroid;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PhotoItem> mList;
	/**
	 * Optional; while it is null, image clicks only record the trace event.
	 */
	private OnActionClickListener mOnActionClickListener;

	public interface OnActionClickListener {
		void onActionClick(PhotoItem current);
	}

	public PhotoAdapter(Context context) {
		mContext = context;

		mList = new ArrayList<>();
	}

	/**
	 * The side length is the screen width less 60 dp, divided by four. For example, 1080 px at
	 * density 3 gives (1080 - 180) / 4 = 225 px. FIT_XY stretches the loaded image to fill that
	 * square.
	 */
	public void setImageLayoutParams(ImageView imageView, String imagesUrl) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams svp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		svp.width =(int) ((dm.widthPixels -60 * dm.density) / 4);
		svp.height = svp.width;
		imageView.setLayoutParams(svp);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Netroid.displayImage(imagesUrl, imageView);

	}
	/**
	 * Gives the cell container the same square size as setImageLayoutParams gives the image, so
	 * the two stay the same size.
	 */
	public void setLayoutParams(View layout) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams svp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		svp.width =(int) ((dm.widthPixels -60 * dm.density) / 4);
		svp.height = svp.width;
		layout.setLayoutParams(svp);
	}

	public void setList(ArrayList<PhotoItem> list) {
		mList = list;
	}

	public ArrayList<PhotoItem> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid, so getView is never asked for a row.
		return mList == null ? 0 : mList.size();
	}


	@Override
	public PhotoItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.grid_item_photo, null);

			vh = new ViewHolder();

			vh.layout = convertView
					.findViewById(R.id.grid_item_photo_layout);
			vh.image = (ImageView) convertView
					.findViewById(R.id.grid_item_photo_image);
			vh.name = (TextView) convertView
					.findViewById(R.id.grid_item_photo_name);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final PhotoItem item = mList.get(position);
		vh.name.setText(item.getName());
		// The name is bound but always hidden in this grid.
		vh.name.setVisibility(View.GONE);
		setImageLayoutParams(vh.image, item.getImg());
        setLayoutParams(vh.layout);

		// The listener is set again on every bind so a recycled cell reports the item it now
		// shows, not an earlier one.
		vh.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				if (mOnActionClickListener != null) {
					mOnActionClickListener.onActionClick(item);
				}
			}
		});

		return convertView;
	}

	public void setOnActionClickListener(
			OnActionClickListener onActionClickListener) {
		mOnActionClickListener = onActionClickListener;
	}

	class ViewHolder {
		View layout;
		ImageView image;
		TextView name;
	}
}
