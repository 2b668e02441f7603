/*
 * Supplies BaseAdapter cells for a grid of work items, with an add placeholder at the end while
 * the list holds at most one item. getCount decides whether that placeholder exists, and getItem
 * returns null for it. getView fills a single shared layout, switching between the item content
 * and the add icon. Image cells are made square by setImageLayoutParams, which also starts the
 * image load.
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
import cn.zalnotix.shiji.models.WorkImage;
import cn.zalnotix.shiji.models.WorkItem;
import cn.zalnotix.shiji.netroid.Netroid;

import java.util.ArrayList;

public class MyWorkGridAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<WorkItem> mList = new ArrayList<WorkItem>();

    public MyWorkGridAdapter(Context context){
        this.mContext = context;
        this.mList = new ArrayList<WorkItem>();
    }

    /**
     * 设置图片大小
     * @param iv_photo 图片imageView
     * @param url	 图片url
     */
    public void setImageLayoutParams(ImageView iv_photo, String url){
        // Width is half the screen minus 24dp; the cast truncates before the integer division, so
        // 1080px at density 3 gives (1080 - 72) / 2 = 504.
        DisplayMetrics dis = mContext.getResources().getDisplayMetrics();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        lp.width = (int)(dis.widthPixels-24*dis.density)/2;//-12dp
        lp.height = lp.width;
        iv_photo.setLayoutParams(lp);
        Netroid.displayImage(url, iv_photo);
    }

    /**
     * Replaces the reference without notifying, so callers must call notifyDataSetChanged to
     * refresh.
     */
    public void setList(ArrayList<WorkItem> mList){
        this.mList = mList;
    }

    public ArrayList<WorkItem> getList(){
        return mList;
    }

    @Override
    public int getCount() {
        // Null shows nothing, an empty list shows only the add cell, one item shows the item plus
        // the add cell, and two or more show the items alone.
        if(mList == null){
            return 0;
        }else if(mList.size()>1){
            return mList.size();
        }else {
            return mList.size() + 1;
        }
    }

    @Override
    public WorkItem getItem(int position) {
        // Positions past the list belong to the add cell, which has no WorkItem.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // One layout serves both kinds of cell, so its views are looked up once and cached in the
        // tag.
        if(convertView == null){
            convertView = View.inflate(parent.getContext(), R.layout.grid_item_work_add, null);
            vh = new ViewHolder();
            vh.image = (ImageView) convertView.findViewById(R.id.grid_item_work_image);
            vh.content = (TextView) convertView.findViewById(R.id.grid_item_work_content);
            vh.like = (TextView) convertView.findViewById(R.id.grid_item_work_like);
            vh.comment = (TextView) convertView.findViewById(R.id.grid_item_work_comment);
            vh.add = (ImageView) convertView.findViewById(R.id.add);
            vh.llout = (LinearLayout) convertView.findViewById(R.id.llout);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        if(position < mList.size()){
            WorkItem item = mList.get(position);
            // Both visibilities are set in each branch because a recycled view may come from the
            // other kind of cell.
            vh.add.setVisibility(View.INVISIBLE);
            vh.llout.setVisibility(View.VISIBLE);
            vh.content.setText(item.getContent());
            vh.like.setText(item.getLike_count() + "");
            vh.comment.setText(item.getComment_count() + "");
            setImageLayoutParams(vh.image, item.getImages().get(0).getUrl());//设置图片
        }else {
            vh.add.setVisibility(View.VISIBLE);
            vh.add.setImageResource(R.drawable.add_grey);
            vh.llout.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder{
        ImageView image;//图片
        TextView content;
        TextView like;
        TextView comment;
        ImageView add;
        LinearLayout llout;
    }
}
