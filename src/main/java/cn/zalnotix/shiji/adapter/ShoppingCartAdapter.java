/*
 * Drives an ExpandableListView of cart goods. Each ShoppingCartGroup is a group row with flag,
 * country, site and delivery fee, and under it are the ShoppingCartGoods held in mChilds at the
 * same index. Each goods object carries its own checked, count and edit state, and the row's
 * checkbox and its minus and plus buttons change that state in place. Every change goes through
 * update, which recounts the checked rows, sets the select-all box, reports price and count to the
 * listener, and redraws. The public getters read the same objects for the caller.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.ShoppingCartGoods;
import cn.zalnotix.shiji.models.ShoppingCartGroup;
import cn.zalnotix.shiji.models.ShoppingCartPost;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.utils.Util;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 购物车 Adapter，按站点分组。type 0 为购物车（可勾选、编辑数量），1 为提交订单（只展示）。
 * 售罄商品只在编辑时可勾选，总价只算有货的已选商品。
 */
public class ShoppingCartAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<ShoppingCartGroup> mGroup;
    /**
     * Must run parallel to mGroup: entry i holds the goods of group i, and getChildrenCount and
     * getChild index it by group position.
     */
    private ArrayList<ArrayList<ShoppingCartGoods>> mChilds;
    private int nType;
    /**
     * May be null, and update then leaves it alone; this class only sets it and never reads it.
     */
    private CheckBox cbAllSelect;
    private updatePriceListener mListener;

    /**
     * Receives the price of checked in-stock goods and the count of all checked rows, sold-out
     * ones included, after each change.
     */
    public interface updatePriceListener {
        void updatePrice(float price, int count);
    }

    public ShoppingCartAdapter(Context context, ArrayList<ShoppingCartGroup> group, ArrayList<ArrayList<ShoppingCartGoods>> childs,
                               int type, CheckBox allSelect, updatePriceListener listener) {
        mContext = context;
        mGroup = group;
        mChilds = childs;
        nType = type;
        cbAllSelect = allSelect;
        mListener = listener;
    }

    /**
     * Checking all selects only the rows that update treats as selectable, that is status 1 or any
     * row in edit mode, so a sold-out row outside edit mode stays unchecked; unchecking clears
     * every row.
     */
    public void allChecked(boolean bCheck) {
        for (ArrayList<ShoppingCartGoods> childs : mChilds) {
            for (ShoppingCartGoods info : childs) {
                info.setChecked(bCheck && (info.getStatus() == 1 || info.getIsEdit()));
            }
        }
        update();
    }

    private float getPrice() {
        float price = 0;
        for (ArrayList<ShoppingCartGoods> childs : mChilds) {
            for (ShoppingCartGoods info : childs) {
                if (info.getChecked() && info.getStatus() == 1) {
                    // The price string is parsed on every call, so one goods at 12.50 with count 3
                    // adds 37.5; a price that is not a number makes parseFloat throw
                    // NumberFormatException.
                    price += Float.parseFloat(info.getPrice()) * info.getCount();
                }
            }
        }
        return price;
    }

    private void update() {
        int count = 0;
        // bAll starts true and is cleared by any unchecked row that could be checked; sold-out
        // rows outside edit mode are skipped, so they never keep the select-all box from showing
        // checked.
        boolean bAll = true;
        for (ArrayList<ShoppingCartGoods> childs : mChilds) {
            for (ShoppingCartGoods info : childs) {
                if (info.getChecked()) {
                    count++;
                } else if (info.getStatus() == 1 || info.getIsEdit()) {
                    bAll = false;
                }
            }
        }
        if (cbAllSelect != null) {
            // count > 0 keeps the box unchecked when the cart is empty or nothing is checked,
            // cases in which bAll would stay true.
            cbAllSelect.setChecked(bAll && count > 0);
        }
        if (mListener != null) {
            mListener.updatePrice(getPrice(), count);
        }
        // The redraw comes last, so the rows show the same checked and count values just reported
        // to the listener.
        notifyDataSetChanged();
    }

    public CharSequence getTotalPrice() {
        return Util.changeTextStytle("商品总价：￥" + Util.FloatKeepTwo(getPrice()), 5);
    }

    /**
     * Takes every goods line, checked or not, with its current count, so counts changed with the
     * plus and minus buttons are included.
     */
    public ShoppingCartPost[] getCartList() {
        ArrayList<ShoppingCartPost> list = new ArrayList<>();
        for (ArrayList<ShoppingCartGoods> childs : mChilds) {
            for (ShoppingCartGoods info : childs) {
                list.add(new ShoppingCartPost(info.getGoods_id(), info.getCount()));
            }
        }
        return list.toArray(new ShoppingCartPost[list.size()]);
    }

    public String getCartIds() {
        StringBuilder ids = new StringBuilder();
        for (ArrayList<ShoppingCartGoods> childs : mChilds) {
            for (ShoppingCartGoods info : childs) {
                if (info.getChecked()) {
                    // Joins the cart ids of checked rows with commas and no trailing separator,
                    // for example 3,8,11; with nothing checked the result is an empty string.
                    ids.append(ids.length() > 0 ? "," : "").append(info.getCartId());
                }
            }
        }
        return ids.toString();
    }

    public int getSoldCount() {
        int count = 0;
        for (ArrayList<ShoppingCartGoods> childs : mChilds) {
            for (ShoppingCartGoods info : childs) {
                // Counts every row whose status is not 1, the same rows on which the sold-out
                // marker is shown.
                if (info.getStatus() != 1) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public int getGroupCount() {
        return mGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChilds.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChilds.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever the data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_cart_group_item, parent, false);
        }
        ShoppingCartGroup group = mGroup.get(groupPosition);
        Netroid.displayImage(group.getCountry_flag(), (ImageView) convertView.findViewById(R.id.cart_group_flag));
        ((TextView) convertView.findViewById(R.id.cart_group_site)).setText(group.getCountry() + " · " + group.getSite());
        TextView tvDelivery = (TextView) convertView.findViewById(R.id.cart_group_delivery);
        // An empty delivery text hides the fee as well, leaving the line blank.
        tvDelivery.setText(TextUtils.isEmpty(group.getDelivery()) ? "" : group.getDelivery() + " 运费￥" + group.getFee());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_cart_child_item, parent, false);
        }
        final ShoppingCartGoods info = mChilds.get(groupPosition).get(childPosition);
        final CheckBox cbGoods = (CheckBox) convertView.findViewById(R.id.cart_goods_cb);
        // Any type other than 0 hides the checkbox.
        cbGoods.setVisibility(nType == 0 ? View.VISIBLE : View.GONE);
        // The checked state is set from the model, and setChecked does not fire an
        // OnClickListener, so binding never writes back into the model.
        cbGoods.setChecked(info.getChecked());
        cbGoods.setEnabled(info.getStatus() == 1 || info.getIsEdit());
        cbGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The box toggles itself before onClick runs, so isChecked already holds the new
                // value that is copied into the model.
                info.setChecked(cbGoods.isChecked());
                update();
            }
        });
        Netroid.displayImage(info.getCover(), (ImageView) convertView.findViewById(R.id.cart_goods_img));
        ((TextView) convertView.findViewById(R.id.cart_goods_title)).setText(info.getTitle());
        ((TextView) convertView.findViewById(R.id.cart_goods_price)).setText("￥" + info.getPrice());
        convertView.findViewById(R.id.cart_goods_soldout).setVisibility(info.getStatus() == 1 ? View.GONE : View.VISIBLE);

        TextView tvCount = (TextView) convertView.findViewById(R.id.cart_goods_count);
        tvCount.setText("x" + info.getCount());
        // Edit mode swaps the x-count text for the edit controls, which show the same count.
        tvCount.setVisibility(info.getIsEdit() ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.cart_goods_edit).setVisibility(info.getIsEdit() ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.cart_goods_num)).setText("" + info.getCount());
        convertView.findViewById(R.id.cart_goods_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The count never drops below 1: minus does nothing at 1, and plus has no upper
                // limit.
                if (info.getCount() > 1) {
                    info.setCount(info.getCount() - 1);
                    update();
                }
            }
        });
        convertView.findViewById(R.id.cart_goods_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                info.setCount(info.getCount() + 1);
                update();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
