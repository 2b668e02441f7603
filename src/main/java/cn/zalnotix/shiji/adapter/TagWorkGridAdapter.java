/*
 * Binds TagWorkItem entries to grid_item_work cells holding an image, a caption, a like count and
 * a comment count, reusing cells through a ViewHolder stored in the view tag. On every bind the
 * image is resized to a square of half the screen width after a 36dp margin, and only then is its
 * address handed to Netroid.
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
import cn.zalnotix.shiji.models.TagWorkItem;
import cn.zalnotix.shiji.netroid.Netroid;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TagWorkGridAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TagWorkItem> mList;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;

    public TagWorkGridAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<TagWorkItem>();
    }

    /**
     * Width = (widthPixels - 36dp) truncated to int, then halved with integer division; e.g. 1080
     * px at density 3 gives 972 / 2 = 486 px, reused as the height.
     */
    public void setImageLayoutParams(ImageView image) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // These are LinearLayout params, so the image's parent in grid_item_work has to be a
        // LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int pixel = (int)(displayMetrics.widthPixels - 36 * displayMetrics.density);
        params.width = pixel / 2;
        params.height = params.width;
        image.setLayoutParams(params);
    }

    /**
     * The adapter holds the caller's list, not a copy; null is tolerated by getCount, which then
     * reports zero.
     */
    public void setList(ArrayList<TagWorkItem> list) {
        mList = list;
    }

    public ArrayList<TagWorkItem> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public TagWorkItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Child views are looked up only on a fresh inflate; a recycled cell gets its holder back
        // through getTag.
        if(convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.grid_item_work, null);

            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView)convertView.findViewById(R.id.grid_item_work_image);
            viewHolder.content = (TextView)convertView.findViewById(R.id.grid_item_work_content);
            viewHolder.like = (TextView)convertView.findViewById(R.id.grid_item_work_like);
            viewHolder.comment = (TextView)convertView.findViewById(R.id.grid_item_work_comment);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        TagWorkItem workItem = mList.get(position);

        viewHolder.content.setText(workItem.getContent());
        // The counts are turned into strings by concatenation before they are shown.
        viewHolder.like.setText(workItem.getLike_count() + "");
        viewHolder.comment.setText(workItem.getComment_count() + "");

        // The size is applied before the load starts, so the cell is already square before the
        // picture arrives.
        setImageLayoutParams(viewHolder.image);
        Netroid.displayImage(workItem.getImage(), viewHolder.image);

        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView content;
        TextView like;
        TextView comment;
    }

}
