/*
 * Binds WorkItem posts to grid cells showing the first image, the text, and the like and comment
 * counts. Cells are recycled through a ViewHolder, and every field is rebound per position.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.WorkItem;
import cn.zalnotix.shiji.netroid.Netroid;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WorkGridAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<WorkItem> mList;
	private DisplayImageOptions mDisplayImageOptions;
	private ImageLoader mImageLoader;

	public WorkGridAdapter(Context context)
	{
		mContext= context;
		mList= new ArrayList<WorkItem>();
	}

	/**
	 * Makes a square of half the screen width less 24dp, then starts loading the URL. The cast
	 * truncates before the integer division: 1080 px at density 2.625 gives (int)(1080 - 63) =
	 * 1017, then 1017 / 2 = 508 px a side.
	 */
	public void setImageLayoutParams(ImageView image, String imagesUrl)
	{
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.width = (int) (dm.widthPixels - 24 * dm.density) / 2;
		params.height = params.width;
		image.setLayoutParams(params);
		Netroid.displayImage(imagesUrl, image);
	}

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
		// A null list from setList gives 0 cells, so getView is never called for it.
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh;
		if (convertView == null)
		{
			convertView= View.inflate(parent.getContext(), R.layout.grid_item_work, null);

			vh= new ViewHolder();
			vh.image= (ImageView) convertView.findViewById(R.id.grid_item_work_image);
			vh.content= (TextView) convertView.findViewById(R.id.grid_item_work_content);
			vh.like= (TextView) convertView.findViewById(R.id.grid_item_work_like);
			vh.comment= (TextView) convertView.findViewById(R.id.grid_item_work_comment);
			convertView.setTag(vh);
		} 
		else
			vh= (ViewHolder) convertView.getTag();

		WorkItem item=mList.get(position);
		vh.content.setText(item.getContent());
		vh.like.setText(""+item.getLike_count());
		vh.comment.setText(""+item.getComment_count());
		// Layout params are rebuilt on every bind. Only the first image is shown, so each item
		// needs at least one image.
		setImageLayoutParams(vh.image, item.getImages().get(0).getUrl());
		return convertView;
	}

	class ViewHolder
	{
		ImageView image;
		TextView content;
		TextView like;
		TextView comment;
	}
}
