/*
 * Feeds NewGoodsItem objects to an AdapterView, one row per item, showing its cover and a price
 * with the yuan sign in front. getView reuses a recycled row when one is offered. The row's image
 * and price views are kept in a ViewHolder stored as the row's tag, so they are found only once.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.NewGoodsItem;
import cn.zalnotix.shiji.netroid.Netroid;

import java.util.ArrayList;

/**
 * Hot goods in a horizontal gallery: each cover with its price.
 */
public class HotSingleAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and not copied, so changes the caller makes show up on the next getView; a
     * null list counts as empty.
     */
    private ArrayList<NewGoodsItem> mList;

    public HotSingleAdapter(Context context, ArrayList<NewGoodsItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public NewGoodsItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means there is no row to recycle, so a new row is inflated and the
        // holder is attached as its tag; the else branch reads that tag back.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.hot_single_item, null);
            vh = new ViewHolder();
            vh.image = (ImageView) convertView.findViewById(R.id.hot_single_image);
            vh.price = (TextView) convertView.findViewById(R.id.hot_single_price);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        NewGoodsItem item = mList.get(position);
        vh.price.setText("￥" + item.getPrice());
        Netroid.displayImage(item.getCover(), vh.image);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView price;
    }
}
