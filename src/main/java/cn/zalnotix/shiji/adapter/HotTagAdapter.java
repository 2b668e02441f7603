/*
 * Shows a list of tags: each row has an avatar, the tag name, a count of recent uploads and up to
 * five work thumbnails. getView binds a row, and setImageArrayParams sizes and fills the thumbnail
 * strip. Tapping a thumbnail is passed to the OnActionClickListener given to
 * setOnActionClickListener. Tapping the avatar or name asks the server for a brand tied to that
 * tag, then opens either the brand page or the tag details page. setList only swaps the reference,
 * so the caller must notify the list afterwards.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.SingleBrandOrderActivity;
import cn.zalnotix.shiji.activity.TagDetailsActivity;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.TagItem;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.utils.Util;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotTagAdapter extends BaseAdapter {
	private ArrayList<TagItem> mList;
	private Context mContext;
	private OnActionClickListener mOnActionClickListener;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisplayImageOptions;

	public HotTagAdapter(Context context) {
		this.mContext = context;
		this.mList = new ArrayList<TagItem>();
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * iv must hold at least five views, because the loop always touches indices 0 to 4. All five
	 * share one LayoutParams object. For a 1080 px wide screen at density 3, the size is (1080 -
	 * 216) / 5 = 172 px square, with a 36 px right margin.
	 */
	public void setImageArrayParams(ImageView[] iv, List<TagItem.Work> work_img) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// 总宽度-左右边距-图片之间的间隙
		int totolWidth = (int) ((dm.widthPixels - 72 * dm.density) / 5);
		layoutParams.width = totolWidth;
		layoutParams.height = totolWidth;
		layoutParams.rightMargin = (int) (12 * (mContext.getResources()
				.getDisplayMetrics().density));
		for (int i = 0; i < 5; i++) {
			iv[i].setLayoutParams(layoutParams);
			// Works beyond the fifth are ignored. Empty slots become INVISIBLE rather than GONE,
			// so they keep their space and the filled thumbnails keep the same size and position.
			if (work_img != null && work_img.size() > i) {
				// The work is captured per slot, so each listener reports the item bound to that
				// slot on this pass. A recycled row gets fresh listeners on every bind.
				final TagItem.Work work = work_img.get(i);
				iv[i].setVisibility(View.VISIBLE);
				Netroid.displayImage(work_img.get(i).getImage(), iv[i]);
				iv[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						if (null != mOnActionClickListener) {
							mOnActionClickListener.onWorkClick(work);
						}
					}
				});
			} else {
				iv[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setList(ArrayList<TagItem> mList) {
		this.mList = mList;
	}

	public ArrayList<TagItem> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
		// Views are inflated only when no recycled row is offered; the holder is stored in the
		// view's tag for reuse.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.list_item_tag, null);
			vh = new ViewHolder();
			vh.avatar = (ImageView) convertView
					.findViewById(R.id.list_item_tag_avatar);
			vh.text = (TextView) convertView
					.findViewById(R.id.list_item_tag_text);
			vh.name = (TextView) convertView
					.findViewById(R.id.list_item_tag_name);
			vh.images[0] = (ImageView) convertView
					.findViewById(R.id.list_item_tag_image0);
			vh.images[1] = (ImageView) convertView
					.findViewById(R.id.list_item_tag_image1);
			vh.images[2] = (ImageView) convertView
					.findViewById(R.id.list_item_tag_image2);
			vh.images[3] = (ImageView) convertView
					.findViewById(R.id.list_item_tag_image3);
			vh.images[4] = (ImageView) convertView
					.findViewById(R.id.list_item_tag_image4);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		TagItem tagItem = mList.get(position);
		vh.name.setText(tagItem.getContent());
		vh.text.setText("最近上传" + tagItem.getRecent_upload() + "张照片");
		Netroid.displayImage(tagItem.getImage(), vh.avatar);
		// Both listeners are replaced on every bind so a recycled row never opens the previous
		// tag.
		vh.avatar.setOnClickListener(new onTagClickListener(tagItem.getTag_id()));
		vh.name.setOnClickListener(new onTagClickListener(tagItem.getTag_id()));

		setImageArrayParams(vh.images, tagItem.getWorks());

		return convertView;
	}

	public void setOnActionClickListener(OnActionClickListener listener) {
		mOnActionClickListener = listener;
	}

	public static interface OnActionClickListener {
		void onWorkClick(TagItem.Work work);
	}

	/**
	 * The five image slots match the five thumbnail ids looked up in getView.
	 */
	class ViewHolder {
		ImageView avatar;
		TextView text;
		TextView name;
		ImageView[] images = new ImageView[5];
	}
	
	/**
	 * Keeps the tag id fixed at bind time, so the click resolves the brand for that tag.
	 */
	private class onTagClickListener implements android.view.View.OnClickListener{
		private int tagId;
		
		public onTagClickListener(int tag_id) {
			tagId = tag_id;
		}
		
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			getBrandId(tagId);
		}
	}

	/**
	 * The Handler on the main looper makes onResult run on the UI thread, where the activity can
	 * be started. When msg.data is null the id stays "0". A positive id, such as 15, opens
	 * SingleBrandOrderActivity with brand_id 15. Zero or a negative id opens TagDetailsActivity
	 * with the original tag_id instead.
	 */
	private void getBrandId(final int tagId) {
		HttpRequest.getInstance().getTagBrand(tagId,
				new Handler(mContext.getMainLooper()), new MsgCallBack() {

					@Override
					public void onResult(HttpMessage msg) {

						String id = "0";
						if (msg.data != null) {
							id = Util.singleJsonData(msg.data,
									"id");
						}
						int brandId = Integer.parseInt(id);
						if (brandId > 0) {
							Intent intent = new Intent(mContext,
									SingleBrandOrderActivity.class);
							intent.putExtra("brand_id", brandId);
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,
									TagDetailsActivity.class);
							intent.putExtra("tag_id", tagId);
							mContext.startActivity(intent);
						}
					}

				});
	}
}
