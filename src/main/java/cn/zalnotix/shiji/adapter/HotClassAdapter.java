/*
 * Binds hot category items to a grid, each cell showing a name and a square icon loaded from the
 * network. The list starts empty and is replaced through setList. Cells are reused through a
 * ViewHolder tag; the adapter inflates goods_gridview_item and writes the name into the
 * R.id.textright view.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.HotClassItem;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.utils.Util;
import cn.zalnotix.shiji.widgets.SquareImageView;

import java.util.ArrayList;

public class HotClassAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HotClassItem> list;
    private LayoutInflater mLInflaster;

    public HotClassAdapter(Context context){
        this.context=context;
        list=new ArrayList<HotClassItem>();
        mLInflaster = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // Returns zero rows when setList(null) was called.
        return list==null ? 0 : list.size();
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

        ViewHolder vh;
        // Inflates only when no recycled cell is offered; otherwise the holder comes back from the
        // view's tag.
        if(convertView == null){
            vh = new ViewHolder();
            convertView = mLInflaster.inflate(R.layout.goods_gridview_item, null);
            vh.imageView = (SquareImageView) convertView.findViewById(R.id.image_item);
            vh.textView=(TextView)convertView.findViewById(R.id.textright);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }
        // Name and icon are rebound every time so reused cells show the current item.
        HotClassItem item = list.get(position);
        vh.textView.setText(item.getName());
        Netroid.displayImage(Util.transfer(item.getIcon()), vh.imageView);

        return convertView;
    }
    class ViewHolder{
        SquareImageView imageView;
        TextView textView;
    }
    /**
     * Swaps the reference only; call notifyDataSetChanged afterwards to refresh the grid.
     */
    public void setList(ArrayList<HotClassItem> list) {
        this.list = list;
    }
    /**
     * The returned list is the one the adapter reads, not a copy.
     */
    public ArrayList<HotClassItem> getList() {
        return list;
    }

}
