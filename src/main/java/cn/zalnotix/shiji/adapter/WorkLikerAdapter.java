/*
 * Binds LikerItem users to rows showing an avatar, a name and a follow button whose background
 * reflects the follow state. Taps are not acted on here: the follow button and the avatar report
 * the row position to an OnActionClickListener, which decides what to do with getItem(position).
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.LikerItem;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.utils.Util;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WorkLikerAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<LikerItem> mList;
	private DisplayImageOptions mDisplayImageOptions;
	private ImageLoader mImageLoader;
	
	public WorkLikerAdapter(Context context)
	{
		mContext= context;
		mList= new ArrayList<LikerItem>();
	}

	/**
	 * The list is kept by reference, and the caller must call notifyDataSetChanged after replacing
	 * or changing it.
	 */
	public void setList(ArrayList<LikerItem> list)
	{
		mList= list;
	}
	
	public ArrayList<LikerItem> getList()
	{
		return mList;
	}

	@Override
	public int getCount()
	{
		// A null list reports 0 rows, so getItem and getView are not reached with it.
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public LikerItem getItem(int position)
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
		if (convertView == null)
		{
			convertView= View.inflate(parent.getContext(), R.layout.list_item_rank, null);

			vh= new ViewHolder();
			vh.image= (ImageView) convertView.findViewById(R.id.list_item_rank_image);
			vh.name= (TextView) convertView.findViewById(R.id.list_item_rank_name);
			vh.score= (TextView) convertView.findViewById(R.id.list_item_rank_score);
			vh.status= (Button) convertView.findViewById(R.id.list_item_rank_status);
			convertView.setTag(vh);
		} 
		else
			vh= (ViewHolder) convertView.getTag();

		LikerItem item= mList.get(position);
		vh.name.setText("" + item.getName());
		Netroid.displayImage(Util.transfer(item.getHead()), vh.image);
		// This list doesn't use the row layout's score view, so it is hidden on every bind.
		vh.score.setVisibility(View.GONE);
		// Both branches set the background, so a recycled row never keeps the previous user's
		// follow state.
		if (item.is_follow())
			vh.status.setBackgroundResource(R.drawable.mine_followed);
		else
			vh.status.setBackgroundResource(R.drawable.mine_tofollow);
		// The listeners are set again on each bind so the captured position matches the row's
		// current item. With no listener set, taps do nothing.
		vh.status.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NBSEventTrace.onClickEvent(v);
				if (mOnActionClickListener != null)
					mOnActionClickListener.onActionClick(position);
			}
		});
		
		vh.image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NBSEventTrace.onClickEvent(v);
				if (mOnActionClickListener != null)
					mOnActionClickListener.onUserClick(position);
			}
		});
		return convertView;
	}

	private OnActionClickListener mOnActionClickListener;

	public void setOnActionClickListener(OnActionClickListener onActionClickListener)
	{
		mOnActionClickListener= onActionClickListener;
	}

	/**
	 * onActionClick comes from the follow button and onUserClick from the avatar. Both receive the
	 * adapter position.
	 */
	public interface OnActionClickListener
	{
		void onActionClick(int position);
		void onUserClick(int position);
	}

	class ViewHolder
	{
		ImageView image;
		TextView name;
		TextView score;
		Button status;
	}
}
