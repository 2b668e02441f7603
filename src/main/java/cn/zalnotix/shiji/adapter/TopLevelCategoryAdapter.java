/*
 * Fills an AdapterView with SingleClassItem rows, each showing the item's name and its icon in a
 * SquareImageView. The list starts empty. setList swaps in the caller's list by reference without
 * notifying, so the caller notifies the view afterwards.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.SingleClassObject;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.widgets.SquareImageView;

import java.util.ArrayList;

/**
 * 一级分类（单品）列表
 */
public class TopLevelCategoryAdapter extends BaseAdapter {

    private ArrayList<SingleClassObject.SingleClassItem> list;
    /**
     * Built once from the constructor's context and reused for every row.
     */
    private LayoutInflater mLInflaster;

    public TopLevelCategoryAdapter(Context context) {
        list = new ArrayList<SingleClassObject.SingleClassItem>();
        mLInflaster = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the row gets layout params for that
            // parent while the AdapterView adds the row itself.
            convertView = mLInflaster.inflate(R.layout.goods_gridview_item, parent, false);
        }
        SingleClassObject.SingleClassItem item = list.get(position);
        ((TextView) convertView.findViewById(R.id.textright)).setText(item.getName());
        Netroid.displayImage(item.getIcon(), (SquareImageView) convertView.findViewById(R.id.image_item));
        return convertView;
    }

    public void setList(ArrayList<SingleClassObject.SingleClassItem> list) {
        this.list = list;
    }
}
