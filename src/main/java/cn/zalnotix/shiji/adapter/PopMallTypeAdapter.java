/*
 * Renders one option group of a MallLimitOptionInfo as a RecyclerView list of tappable labels. The
 * type picks the group: 0 for genders, 1 for brands, and any other value for sorts when source is
 * 1 or categories otherwise. onBindViewHolder and getItemCount must pick the same group, or
 * positions run past the list. Checked options get red text and the rest the main text colour, and
 * gender cells also get a selected or normal background when from is positive. Taps report the
 * view and position to an optional OnItemActionListener; changing the checked state is left to the
 * caller.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.MallLimitOptionInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class PopMallTypeAdapter extends RecyclerView.Adapter<PopTypeViewHolder>{

    private Context mContext;
    private MallLimitOptionInfo mLists;
    /**
     * nType selects the option group; a positive nFrom turns on gender background colours.
     */
    private int nType,nFrom;
    private OnItemActionListener mOnItemActionListener;
    /**
     * Read only when nType is neither 0 nor 1. The four-argument constructor leaves it at 0, so
     * that adapter shows categories.
     */
    private int source;

    public PopMallTypeAdapter(Context context,MallLimitOptionInfo mList,int type,int from){
        this.mContext = context;
        this.mLists = mList;
        nType = type;
        nFrom = from;

    }

    public PopMallTypeAdapter(Context context,MallLimitOptionInfo mList,int type,int from,int source){
        this.mContext = context;
        this.mLists = mList;
        nType = type;
        nFrom = from;
        this.source = source;

    }
    @Override
    public PopTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mall_type_item,parent,false);
        return new PopTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PopTypeViewHolder holder, final int position) {

        String data;
        // Each branch reads the same list for both the check flag and the label, matching the
        // group counted in getItemCount.
        if(nType == 0){
           if(mLists.getGenders().get(position).isCheck()){
               // The background is set in both check states so a recycled gender cell does not
               // keep the colour of the other state.
               if(nFrom>0){
                   holder.tvShow.setBackgroundColor(mContext.getResources().getColor(R.color.gender_selected));
               }

               holder.tvShow.setTextColor(mContext.getResources().getColor(R.color.text_red));
           }else
           {
               if(nFrom>0){
                   holder.tvShow.setBackgroundColor(mContext.getResources().getColor(R.color.gender_normal));
               }
               holder.tvShow.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
           }
           data = mLists.getGenders().get(position).getName();
           holder.tvShow.setText(data);
        }else if(nType == 1){
           if(mLists.getBrands().get(position).isCheck()){
               holder.tvShow.setTextColor(mContext.getResources().getColor(R.color.text_red));
           }else
           {
               holder.tvShow.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
           }
           data = mLists.getBrands().get(position).getName();
           holder.tvShow.setText(data);
        }else{

            // Example: nType 2 with source 1 binds sorts, while nType 2 with source 0 binds
            // categories.
            if(source == 1){
                if(mLists.getSorts().get(position).isCheck()){
                    holder.tvShow.setTextColor(mContext.getResources().getColor(R.color.text_red));
                }else
                {
                    holder.tvShow.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
                }
                data = mLists.getSorts().get(position).getName();

                holder.tvShow.setText(data);
            }else {
                if(mLists.getCategories().get(position).isCheck()){
                    holder.tvShow.setTextColor(mContext.getResources().getColor(R.color.text_red));
                }else
                {
                    holder.tvShow.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
                }
                data = mLists.getCategories().get(position).getName();
                holder.tvShow.setText(data);
            }

        }

        holder.tvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {NBSEventTrace.onClickEvent(v);

                if(mOnItemActionListener != null){
                    mOnItemActionListener.onItemClickListener(v,position);
                }

            }
        });


    }


    @Override
    public int getItemCount() {
        int count;
        // Mirrors the group choice in onBindViewHolder; changing one without the other gives a
        // wrong row count.
        if(nType == 0){
            count = mLists.getGenders().size();
        }else if(nType == 1){
            count = mLists.getBrands().size();
        }else {

            if(source == 1){

                count = mLists.getSorts().size();

            }else {

                count = mLists.getCategories().size();
            }
        }
        return count;
    }

    public void setOnItemActionListener(OnItemActionListener listener){
        this.mOnItemActionListener = listener;
    }

    public interface OnItemActionListener{
        void onItemClickListener(View view,int position);

    }
}
