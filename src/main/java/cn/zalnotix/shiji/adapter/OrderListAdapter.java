/*
 * Shows one order per RecyclerView row: order number, status text, the first goods line's cover
 * and title, and a line with the creation date, total piece count and total price. Taps are not
 * handled here. They go to the OnItemClickListener with the order number, the id and a code: 2 for
 * the whole row, 3 for the choose text. The list starts empty, and setArrayList replaces it by
 * reference without notifying the view.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.OrderListObject;
import cn.zalnotix.shiji.netroid.Netroid;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 订单列表 Adapter：点订单看详情（type 2），点“选择商品”选订单里的商品（type 3）
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    private Context mContext;
    private Handler mHandler;
    private int nType;
    private ArrayList<OrderListObject.OrderItem> mList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private Hint mHint;

    public interface OnItemClickListener {
        void onItemClick(String orderno, String orderId, int type);
    }

    public interface Hint {
        void hint();
    }

    public OrderListAdapter(Context context, Handler handler) {
        this(context, handler, 0);
    }

    public OrderListAdapter(Context context, Handler handler, int type) {
        mContext = context;
        mHandler = handler;
        nType = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setHint(Hint hint) {
        mHint = hint;
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it changes what the
     * adapter shows once the view is notified.
     */
    public ArrayList<OrderListObject.OrderItem> getArrayList() {
        return mList;
    }

    public void setArrayList(ArrayList<OrderListObject.OrderItem> list) {
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.order_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OrderListObject.OrderItem item = mList.get(position);
        holder.tvOrderNo.setText("订单号：" + item.getOrder_no());
        holder.tvStatus.setText(item.getStatus_des());
        // count adds up the quantity of every goods line, so an order with two lines of counts 2
        // and 3 shows 共5件, while the title uses only the first line.
        int count = 0;
        for (OrderListObject.OrderGoods goods : item.getGoods()) {
            count += goods.getCount();
        }
        // With at least one goods line, the cover and title come from the first line, and more
        // than one line adds 等, so lines titled A and B show "A 等"; getGoods must not be null,
        // because the loop above already iterates it.
        if (item.getGoods().size() > 0) {
            Netroid.displayImage(item.getGoods().get(0).getCover(), holder.ivCover);
            holder.tvGoods.setText(item.getGoods().get(0).getTitle() + (item.getGoods().size() > 1 ? " 等" : ""));
        }
        // Keeps only the first 10 characters of create_time; a string shorter than 10 makes
        // substring throw StringIndexOutOfBoundsException.
        holder.tvTotal.setText(item.getCreate_time().substring(0, 10) + "  共" + count + "件 合计：￥" + item.getTotal_price());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The listener field is read when the tap happens, so a listener set after binding
                // still gets the call, and with none set the tap does nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item.getOrder_no(), item.getId(), 2);
                }
            }
        });
        holder.tvChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item.getOrder_no(), item.getId(), 3);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrderNo, tvStatus, tvGoods, tvTotal, tvChoose;
        ImageView ivCover;

        ViewHolder(View itemView) {
            super(itemView);
            tvOrderNo = (TextView) itemView.findViewById(R.id.order_no);
            tvStatus = (TextView) itemView.findViewById(R.id.order_status);
            ivCover = (ImageView) itemView.findViewById(R.id.order_cover);
            tvGoods = (TextView) itemView.findViewById(R.id.order_goods);
            tvTotal = (TextView) itemView.findViewById(R.id.order_total);
            tvChoose = (TextView) itemView.findViewById(R.id.order_choose);
        }
    }
}
