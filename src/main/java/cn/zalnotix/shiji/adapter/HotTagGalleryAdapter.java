/*
 * Shows tags as square gallery cells, each with an image and a name. getView binds each cell, then
 * resizes both the image and its container using the same screen-width formula. The last position
 * is always labelled "更多" in place of its tag content, but its image is still loaded. setList only
 * swaps the reference, and a null list counts as zero cells.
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
import cn.zalnotix.shiji.models.TagItem;
import cn.zalnotix.shiji.netroid.Netroid;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HotTagGalleryAdapter extends BaseAdapter {
	private ArrayList<TagItem> mList;
	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisplayImageOptions;

	public HotTagGalleryAdapter(Context context) {
		this.mContext = context;
		this.mList = new ArrayList<TagItem>();
	}

	/**
	 * The width is divided by 3.5 so that three and a half cells fit across the screen. For a 1080
	 * px screen at density 3, the size is (1080 - 144) / 3.5 = 267 px. FIT_XY stretches the image
	 * to fill that square.
	 */
	public void setImageLayoutParams(ImageView iv, String imagesUrl) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		int totolWidth = (int) ((dm.widthPixels - 48 * dm.density) / 3.5f);
		layoutParams.width = totolWidth;
		layoutParams.height = totolWidth;

		iv.setLayoutParams(layoutParams);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		Netroid.displayImage(imagesUrl, iv);
	}

	/**
	 * Uses the same formula as setImageLayoutParams, so the container and the image stay the same
	 * size; change both together.
	 */
	public void setLayoutParams(View layout) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		int totolWidth = (int) ((dm.widthPixels - 48 * dm.density) / 3.5f);
		layoutParams.width = totolWidth;
		layoutParams.height = totolWidth;

		layout.setLayoutParams(layoutParams);
	}

	public void setList(ArrayList<TagItem> mList) {
		this.mList = mList;
	}

	public ArrayList<TagItem> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public TagItem getItem(int position) {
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
					R.layout.gallery_item_tag, null);
			vh = new ViewHolder();
			vh.layout = convertView
					.findViewById(R.id.gallery_item_tag_layout);
			vh.image = (ImageView) convertView
					.findViewById(R.id.gallery_item_tag_image);
			vh.name = (TextView) convertView
					.findViewById(R.id.gallery_item_tag_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		TagItem tagItem = mList.get(position);
		// Only the final position is relabelled, so a one-item list shows just "更多".
		if(position == mList.size() - 1) {
			vh.name.setText("更多");
		}else {
			vh.name.setText(tagItem.getContent());
		}
		
		setImageLayoutParams(vh.image, tagItem.getImage());
		setLayoutParams(vh.layout);

		return convertView;
	}

	class ViewHolder {
		View layout;
		ImageView image;
		TextView name;
	}
}
