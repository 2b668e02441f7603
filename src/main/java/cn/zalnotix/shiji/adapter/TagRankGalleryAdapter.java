/*
 * Supplies one image row per TagRankItem, loading each item's head through Util.transfer and
 * Netroid.displayImage. Rows are recycled when offered. The list starts empty and setList replaces
 * it by reference, so the caller notifies the view afterwards.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.TagRankItem;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.utils.Util;

/**
 * Avatars of a tag's best contributors, for the gallery on the tag details page.
 */
public class TagRankGalleryAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TagRankItem> mList;

    public TagRankGalleryAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<TagRankItem>();
    }

    public void setList(ArrayList<TagRankItem> list) {
        mList = list;
    }

    /**
     * Returns the live list rather than a copy, so changes to it reach the rows once the view is
     * notified.
     */
    public ArrayList<TagRankItem> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public TagRankItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the row layout's root are not
            // applied.
            convertView = View.inflate(mContext, R.layout.gallery_item_rank, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.gallery_item_rank_image);
        Netroid.displayImage(Util.transfer(mList.get(position).getHead()), image);
        return convertView;
    }
}
