/*
 * Shows a list of strings in a RecyclerView and reports taps, with the row position, to an
 * optional OnItemStringListener. The row at the selected index gets red text and the other rows
 * get the main text colour. The selected index starts at 0 and changes only through setSelected,
 * which does not rebind, so callers refresh the adapter after calling it.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalnotix.shiji.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class PopMallStringAdapter extends RecyclerView.Adapter<PopStringViewHolder>{

    private Context mContext;
    private ArrayList<String> strLists;
    private OnItemStringListener mOnItemStringListener;
    /**
     * Index of the highlighted row; an index outside the list highlights nothing.
     */
    private int nPosition;

    public PopMallStringAdapter(Context context,ArrayList<String> mList){
        this.mContext = context;
        this.strLists = mList;

    }

    @Override
    public PopStringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mall_type_item,parent,false);
        return new PopStringViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PopStringViewHolder holder, final int position) {



           // Both branches set a colour because holders are reused; setting only the highlight
           // would leave stale red text on recycled rows.
           if(position == nPosition){
               holder.tvShow.setTextColor(mContext.getResources().getColor(R.color.text_red));
           }else {
               holder.tvShow.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
           }
           holder.tvShow.setText(strLists.get(position));

        holder.tvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {NBSEventTrace.onClickEvent(v);

                if(mOnItemStringListener != null){
                    // position is the value captured when the row was bound, not looked up again
                    // at tap time.
                    mOnItemStringListener.onItemClickListener(v,position);
                }

            }
        });


    }


    @Override
    public int getItemCount() {
        return strLists.size();
    }

   public void setSelected(int postion){
       nPosition = postion;
   }
    public void setOnItemStringListener(OnItemStringListener listener){
        this.mOnItemStringListener = listener;
    }

    public interface OnItemStringListener{
        void onItemClickListener(View view,int position);
    }
}
