/*
 * Binds a list of WorkItem posts to rows showing the author, post time, text, counts, the first
 * image with its tag overlays, and clickable tag links. Recycled rows come back through a
 * ViewHolder, and every field and listener is rebound for the current position. A tap on the
 * avatar opens the user's profile, and a tap on the goods strip opens goods details. A tag-link
 * tap goes through getBrandId, which opens either a brand or a tag screen, and an image tap is
 * passed to the caller's OnActionClickListener.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.SingleBrandOrderActivity;
import cn.zalnotix.shiji.activity.TagDetailsActivity;
import cn.zalnotix.shiji.activity.UserInfoActivity;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.models.GoodsIdInfo;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.WorkItem;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.newactivity.GoodsDetailActivity;
import cn.zalnotix.shiji.utils.DateTimeFormat;
import cn.zalnotix.shiji.utils.SimpleUtils;
import cn.zalnotix.shiji.utils.Util;
import cn.zalnotix.shiji.widgets.TagAbleImageView;
import cn.zalnotix.shiji.widgets.TagLinkTextView;
import cn.zalnotix.shiji.widgets.circleview.RoundedImageView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class WorkAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<WorkItem> mList;
	public WorkAdapter(Context context)
	{
		mContext= context;
		mList= new ArrayList<WorkItem>();
	}

	/**
	 * Makes a square as wide as the screen less 24dp, so 1080 px at density 3 gives 1080 - 72 =
	 * 1008 px a side. FIT_XY stretches the bitmap to that square whatever its aspect ratio.
	 */
	public void setImageLayoutParams(ImageView image)
	{
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		params.width = (int) (dm.widthPixels - 24*dm.density);
		params.height = params.width;
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * The list is kept by reference, not copied, and rows change only after notifyDataSetChanged.
	 * A null list gives a count of 0, so getView is never asked for a row.
	 */
	public void setList(ArrayList<WorkItem> list)
	{
		mList= list;
	}

	public ArrayList<WorkItem> getList()
	{
		return mList;
	}

	@Override
	public int getCount()
	{
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public WorkItem getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh;
		// Views are looked up only when a row is inflated, so every field below must be reset for
		// the new item, since recycled rows keep old content.
		if (convertView == null)
		{
			convertView= View.inflate(parent.getContext(), R.layout.list_item_work, null);

			vh= new ViewHolder();
			vh.image= (TagAbleImageView) convertView.findViewById(R.id.list_item_work_image);
			vh.avatar= (RoundedImageView) convertView.findViewById(R.id.list_item_work_avatar);
			vh.date= (TextView) convertView.findViewById(R.id.list_item_work_date);
			vh.content= (TextView) convertView.findViewById(R.id.list_item_work_content);
			vh.name= (TextView) convertView.findViewById(R.id.list_item_work_name);
			vh.llytAvtar = (LinearLayout)convertView.findViewById(R.id.llyt_work_avatar);
			vh.like= (TextView) convertView.findViewById(R.id.list_item_work_like);
			vh.tvTag= (TagLinkTextView) convertView.findViewById(R.id.list_item_work_tags);
			vh.comment= (TextView) convertView.findViewById(R.id.list_item_work_comment);

			vh.llytArrow = (LinearLayout)convertView.findViewById(R.id.work_tag_arrow);
			vh.tvBrands = (TextView)convertView.findViewById(R.id.preview_tv_brands);
			vh.tvPrice = (TextView)convertView.findViewById(R.id.work_arrow_price);

			setImageLayoutParams(vh.image.getImageView());
			convertView.setTag(vh);
		} else
			vh= (ViewHolder) convertView.getTag();

		final WorkItem item= mList.get(position);
		// Without a user, the name and avatar are cleared so a recycled row doesn't show the
		// previous author.
		if (item.getUser() != null)
		{
			vh.name.setText("" + item.getUser().getName());
			vh.avatar.setTag(item.getUser().getHead());
			if(!TextUtils.isEmpty(item.getUser().getHead()))
				Netroid.displayImage(Util.transfer(item.getUser().getHead()), vh.avatar, R.drawable.user_icon_default);
			else
				vh.avatar.setImageResource(R.drawable.user_icon_default);
		} else {
			vh.name.setText("");
			vh.avatar.setImageResource(R.drawable.user_icon_default);
		}
        // This listener is replaced on each bind so it captures this row's item.
        vh.llytAvtar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra("user_id",item.getUser_id());
                intent.putExtra("isCurUser",false);
                mContext.startActivity(intent);

            }
        });
		vh.date.setText(DateTimeFormat.formatLatelyTime(item.getCreate_time()));
		vh.content.setText(item.getContent());
		// The counts are turned into strings so TextView gets text rather than an int, which it
		// would treat as a resource id.
		vh.like.setText(""+item.getLike_count());
		vh.comment.setText(""+item.getComment_count());

		// Only the first image is used, so every item needs at least one image. The container's
		// height is set to the full screen width on every bind.
		vh.image.getLayoutParams().height = SimpleUtils.getScreenWidth(mContext);
		// Clears the tags left over from a recycled row before this image's tags are added.
		vh.image.initTags(null, 0);
		vh.image.addTag(item.getImages().get(0).getTagInfos(),2);
		vh.tvTag.setLinksText(item.getTagArray());
        // A tapped link comes back as text like "#name". The "#" is stripped and the rest trimmed
        // to look up the tag in the item, and the lookup must find a match because its result is
        // used directly.
        vh.tvTag.setOnTagLinkClickListener(new TagLinkTextView.TagLinkClickListener() {
            @Override
            public void onTagLinkClick(View view, String string) {
               getBrandId(item.find(string.replace("#","").trim()).getTag_id()) ;
            }
        });
		if(item.getImages().get(0).getUrl() != null){
			vh.image.getImageView().setTag(item.getImages().get(0).getUrl().trim());
			Netroid.displayImage(item.getImages().get(0).getUrl().trim(), vh.image.getImageView());
		}
		vh.image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NBSEventTrace.onClickEvent(v);
				if (mOnActionClickListener != null)
					mOnActionClickListener.onClick(position);
			}
		});

		// The goods strip is shown only when the first image has a goods id. Its texts are blanked
		// first so stale values from a previous item don't remain.
		if(!TextUtils.isEmpty(item.getImages().get(0).getGoods_id())){
			ArrayList<TagAbleImageView.TagInfo> taginfo = item.getImages().get(0).getTagInfos();
			vh.llytArrow.setVisibility(View.VISIBLE);
			vh.tvBrands.setText("");
			vh.tvPrice.setText("");
			// A type 1 tag fills the brand text (content plus details), and a type 2 tag fills the
			// price. If several tags share a type, the last one wins.
			for (TagAbleImageView.TagInfo tag : taginfo){
				if(tag.getType() == 1){
					vh.tvBrands.setText(tag.getContent() + " " + tag.getDetails());
				}
				if(tag.getType() == 2){
					vh.tvPrice.setText(tag.getDetails());
				}
			}

			vh.llytArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					GoodsIdInfo sku = new GoodsIdInfo();
					sku.setGoodsId(item.getImages().get(0).getGoods_id());
					Intent detail = new Intent(mContext, GoodsDetailActivity.class);
					detail.putExtra("data", new Gson().toJson(sku));
					mContext.startActivity(detail);
				}
			});
		}else {
			vh.llytArrow.setVisibility(View.GONE);
		}
		return convertView;
	}

	private OnActionClickListener mOnActionClickListener;

	public void setOnActionClickListener(OnActionClickListener onActionClickListener)
	{
		mOnActionClickListener= onActionClickListener;
	}

	public interface OnActionClickListener
	{
		void onClick(int position);
	}

	class ViewHolder
	{
		TagAbleImageView image;
		RoundedImageView avatar;
		TextView name;
		TextView date;
		TextView content;
		TextView local;
		TextView like;
		TagLinkTextView tvTag;
		TextView comment;
		LinearLayout llytAvtar;

		LinearLayout llytArrow;
		TextView tvBrands;
		TextView tvPrice;

	}

	/**
	 * Asks the server for the tag's brand and passes a Handler on the context's main looper. A
	 * positive id opens the brand screen, and anything else opens tag details.
	 */
	private void getBrandId(final int tagId) {
		HttpRequest.getInstance().getTagBrand(tagId, new Handler(mContext.getMainLooper()), new MsgCallBack() {
			@Override
			public void onResult(HttpMessage httpMessage) {
				// This defaults to "0", so a response with null data gives brandId 0 and opens
				// TagDetailsActivity with the tag_id.
				String bandId = "0";
				if(httpMessage.data != null){
					bandId = Util.singleJsonData(httpMessage.data, "id");
				}
				int brandId = Integer.parseInt(bandId);
				if( brandId > 0) {
					Intent intent = new Intent(mContext, SingleBrandOrderActivity.class);
					intent.putExtra("brand_id", brandId);
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent(mContext, TagDetailsActivity.class);
					intent.putExtra("tag_id", tagId);
					mContext.startActivity(intent);
				}
			}
		});
	}
}
