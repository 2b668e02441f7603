/*
 * Binds TagRankItem entries to list_item_rank rows showing an avatar, a name, a score line and a
 * follow button, reusing rows through a ViewHolder kept in the view tag. The follow button's
 * label, background and text color are chosen from is_follow. The avatar address goes through
 * Util.transfer before Netroid loads it. Taps on the button and on the avatar are forwarded with
 * the row position to the OnActionClickListener registered through setOnActionClickListener, and
 * when none is set the taps do nothing.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.TagRankItem;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.utils.Util;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TagRankAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TagRankItem> mList;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;

    private OnActionClickListener mOnActionClickListener;

    public TagRankAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<TagRankItem>();
    }

    /**
     * Keeps the caller's list reference rather than a copy; null makes getCount return zero, so no
     * rows are built.
     */
    public void setList(ArrayList<TagRankItem> list) {
        mList = list;
    }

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
        // The position doubles as the id, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Child views are looked up only when a row is first inflated; recycled rows bring their
        // holder back through the tag.
        if(convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.list_item_rank, null);

            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView)convertView.findViewById(R.id.list_item_rank_image);
            viewHolder.name = (TextView)convertView.findViewById(R.id.list_item_rank_name);
            viewHolder.score = (TextView)convertView.findViewById(R.id.list_item_rank_score);
            viewHolder.status = (TextView)convertView.findViewById(R.id.list_item_rank_status);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        TagRankItem rankItem = mList.get(position);

        viewHolder.name.setText(rankItem.getName() + "");
        viewHolder.score.setText("积分：" + rankItem.getScore());

        // Both branches set text, background and color, so a recycled row never keeps the styling
        // of the item it showed before.
        if(rankItem.is_follow()) {
            viewHolder.status.setText("取消关注");
            viewHolder.status.setBackgroundResource(R.drawable.btn_red_reverse);
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.text_red));
        } else {
            viewHolder.status.setText("关注");
            viewHolder.status.setBackgroundResource(R.drawable.btn_blue_reverse);
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.text_blue));
        }

        Netroid.displayImage(Util.transfer(rankItem.getHead()), viewHolder.image);

        // Listeners are replaced on every bind, so a reused row reports its current position
        // rather than the one it was first built for.
        viewHolder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // The null check lets the list work before a listener is registered, or with none
                // at all.
                if(mOnActionClickListener != null) {
                    mOnActionClickListener.onActionClick(position);
                }
            }
        });
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                if(mOnActionClickListener != null) {
                    mOnActionClickListener.onUserClick(position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        TextView score;
        TextView status;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }

    /**
     * onActionClick fires for the follow button and onUserClick for the avatar; both receive the
     * adapter position, which the receiver can pass to getItem.
     */
    public interface OnActionClickListener {
        public void onActionClick(int position);
        public void onUserClick(int position);
    }

}
