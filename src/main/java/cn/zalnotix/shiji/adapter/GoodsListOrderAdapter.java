/*
 * Shows the sort choices of a MallLimitOptionInfo as a single-choice list, with the checked choice
 * in red. A tap sets the check flags of all choices so only the tapped one is checked and redraws
 * every row. It then passes the same MallLimitOptionInfo, now updated, to the listener, so the
 * host reads the chosen sort from the flags.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.MallLimitOptionInfo;
import cn.zalnotix.shiji.models.SortInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 商品列表的排序选项（单选），选中后把整份选项交给宿主
 */
public class GoodsListOrderAdapter extends RecyclerView.Adapter<GoodsListOrderAdapter.OrderViewHolder> {

    private Context mContext;
    private MallLimitOptionInfo mInfos;
    private OnItemClickListener mOnItemClickListener;

    public GoodsListOrderAdapter(Context context, MallLimitOptionInfo info) {
        mContext = context;
        mInfos = info;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.goods_list_order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position) {
        SortInfo info = mInfos.getSorts().get(position);
        holder.tvOrder.setText(info.getName());
        // The color comes from each SortInfo's check flag, so the first selection shown is
        // whatever the passed info already holds.
        holder.tvOrder.setTextColor(mContext.getResources().getColor(info.isCheck() ? R.color.text_red : R.color.main_text_color));
        holder.tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // For example, with three sorts and a tap at position 1, the flags become false,
                // true, false, which clears any earlier choice.
                for (int i = 0; i < mInfos.getSorts().size(); i++) {
                    mInfos.getSorts().get(i).setCheck(i == position);
                }
                // A full refresh is needed because the previously checked row also changes color.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mInfos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null info or a null sort list shows no rows.
        return mInfos == null || mInfos.getSorts() == null ? 0 : mInfos.getSorts().size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(MallLimitOptionInfo info);
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrder;

        OrderViewHolder(View itemView) {
            super(itemView);
            tvOrder = (TextView) itemView.findViewById(R.id.tv_goods_list_order);
        }
    }
}
