/*
 * Shows a list of remote image addresses as equally tall cells. The cell height is computed once
 * in the constructor from the screen width and childNum, and every getView call builds a fresh
 * view with that height.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.utils.SimpleUtils;

import com.duowan.mobile.netroid.image.NetworkImageView;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter{
	private ArrayList<String> images;
	private Context context;
	private int height = 0;
	
	/**
	 * A zero childNum would make getImageViewHeight divide by zero.
	 */
	public ImageAdapter(Context c, ArrayList<String> data, int childNum){
		context = c;
		images = data;
		// childNum must be non-zero.
		height = getImageViewHeight(childNum);
	}
	
	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; a new NetworkImageView is built on every call. It shows the
		// default drawable until its image arrives.
		NetworkImageView imgView = new NetworkImageView(context);
		imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		imgView.setLayoutParams(lp);  
		imgView.setPadding(0, 0, 5, 5);
		imgView.setDefaultImageResId(R.drawable.user_dafault);
		Netroid.displayImage(images.get(position), imgView);
		
		return imgView;
	}
	
	/**
	 * The value is the screen width less 130 dp, divided by imageNum with integer division.
	 * Example: 1080 px at density 3 gives (1080 - 390) / 3 = 230 px for three images.
	 */
	private int getImageViewHeight(int imageNum) {
		int width = SimpleUtils.getScreenWidth( context) - SimpleUtils.dp2px(context, 130);
		return width / imageNum;
	}

}
