/*
 * Feeds a list of TagLikeItem entries to a list-style view, inflating grid_item_like rows and
 * reusing them through a ViewHolder kept in the view tag. Each bind sets the item's text, then
 * sizes both the image and its container to the same square, whose side is the screen width less a
 * 48dp margin, divided by 3.5. The image address is passed to Netroid for loading. The list is
 * replaced as a whole through setList and read back by reference through getList.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.TagLikeItem;
import cn.zalnotix.shiji.netroid.Netroid;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TagLikeAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TagLikeItem> mList;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;

    public TagLikeAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<TagLikeItem>();
    }

    /**
     * Side = (widthPixels - 48dp) / 3.5, truncated to int; e.g. 1080 px at density 3 gives (1080 -
     * 144) / 3.5 = 267 px, used for both width and height.
     */
    public void setImageLayoutParams(ImageView image, String url) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // These are RelativeLayout params, so the image must sit directly inside a RelativeLayout
        // in the inflated row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        float pixel = displayMetrics.widthPixels - 48 * displayMetrics.density;
        params.width = (int)(pixel / 3.5f);
        params.height = params.width;
        image.setLayoutParams(params);
        Netroid.displayImage(url, image);
    }

    public void setLayoutParams(ViewGroup layout) {
        // Uses the same formula as the image, so the container and its picture keep the same
        // square size on every screen.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
        float pixel = displayMetrics.widthPixels - 48 * displayMetrics.density;
        params.width = (int)(pixel / 3.5f);
        params.height = params.width;
        layout.setLayoutParams(params);
    }

    /**
     * Stores the caller's list itself, not a copy; null is accepted, and getCount then reports
     * zero.
     */
    public void setList(ArrayList<TagLikeItem> list) {
        mList = list;
    }

    public ArrayList<TagLikeItem> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public TagLikeItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Only a fresh inflate looks up the child views; a recycled row gets its holder back
        // through getTag.
        if(convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.grid_item_like, null);

            viewHolder = new ViewHolder();
            viewHolder.layout = (ViewGroup)convertView.findViewById(R.id.grid_item_like_layout);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.grid_item_like_image);
            viewHolder.content = (TextView)convertView.findViewById(R.id.grid_item_like_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        TagLikeItem likeItem = mList.get(position);

        viewHolder.content.setText(likeItem.getContent());
        setImageLayoutParams(viewHolder.image, likeItem.getImage());
        setLayoutParams(viewHolder.layout);

        return convertView;
    }

    class ViewHolder {
        ViewGroup layout;
        ImageView image;
        TextView content;
    }

}
