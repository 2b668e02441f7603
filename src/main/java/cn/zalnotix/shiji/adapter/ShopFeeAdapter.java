/*
 * Lists freight options as checkable rows showing name, tax type, description, weight, freight
 * price and an optional tax fee. Selection state is stored in each FreightInfo. A tap marks only
 * the tapped row as selected, refreshes the list, and passes the new index and its fee difference
 * from the previously selected row to the OnSelectedListener. Tax fee and fee strings are parsed
 * as floats, so they must hold numbers.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.models.FreightInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class ShopFeeAdapter extends BaseAdapter {

	private LayoutInflater mLInflaster;
	private Context mContext;
	private ArrayList<FreightInfo> mList;
	private OnSelectedListener mListener;
	public interface  OnSelectedListener{
		/**
		 * nDifference is the new option's fee minus the previous option's fee.
		 */
		void onSelected(int nIndexNew,float nDifference);
	}
	public ShopFeeAdapter(Context context,ArrayList<FreightInfo> list, OnSelectedListener listener) {
		this.mListener = listener;
		this.mList = list;
		mContext = context;
		mLInflaster = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			convertView = mLInflaster.inflate(R.layout.shop_fee_list_item, null);
			holder = new ViewHolder();

			holder.cbSelected = (CheckBox) convertView.findViewById(R.id.shop_fee_checkbox);
			holder.tvType = (TextView) convertView.findViewById(R.id.shop_fee_tax_type);

			holder.tvTips = (TextView) convertView.findViewById(R.id.shop_fee_tips);

			holder.tvWeight = (TextView) convertView.findViewById(R.id.shop_weight_desc);

			holder.tvMoney = (TextView) convertView.findViewById(R.id.shop_fee_money);

			holder.tvTaxFee = (TextView) convertView.findViewById(R.id.shop_fee_tax_money);

			//税费关税＝多少钱
			holder.tvTaxTypeDesc =(TextView)convertView.findViewById(R.id.shop_fee_tax_tips);

			//税费两个字
			holder.tvTaxFeeTips = (TextView)convertView.findViewById(R.id.shop_fee_tax_money_tips);

			convertView.setTag(holder);
		}else{

			holder = (ViewHolder) convertView.getTag();
		}

		FreightInfo info = mList.get(position);
		holder.cbSelected.setText(info.getName());


		holder.tvType.setText(info.getTax_des());

		holder.tvTips.setText(info.getDes());

		holder.tvWeight.setText(info.getDetail());

		// The freight value is shown after a yuan sign, exactly as stored.
		holder.tvMoney.setText("￥" + info.getFreight());

        // Tax views appear only when the tax fee is positive. With isShow, the amount is struck
        // through and the fee description is shown; otherwise the amount is plain and the
        // description hidden. Every branch sets visibility explicitly because rows are recycled.
        if(Float.parseFloat(info.getTax_fee()) > 0 ){
		    if(info.isShow()){
			    holder.tvTaxFee.setVisibility(View.VISIBLE);
			    holder.tvTaxTypeDesc.setVisibility(View.VISIBLE);
                holder.tvTaxFeeTips.setVisibility(View.VISIBLE);
			    holder.tvTaxFee.setText(info.getTax_fee()+"");
                // setFlags replaces all paint flags, and the plain branch resets them to 0, so a
                // recycled row never keeps a strike-through.
                holder.tvTaxFee.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			    holder.tvTaxTypeDesc.setText(info.getFee_des());
		    }else{
                holder.tvTaxFee.setVisibility(View.VISIBLE);
                holder.tvTaxFeeTips.setVisibility(View.VISIBLE);
                holder.tvTaxFee.setText(info.getTax_fee()+"");
                holder.tvTaxFee.getPaint().setFlags(0);
                holder.tvTaxTypeDesc.setVisibility(View.INVISIBLE);

            }
        }else{
            holder.tvTaxFeeTips.setVisibility(View.GONE);
            holder.tvTaxFee.setVisibility(View.INVISIBLE);
            holder.tvTaxTypeDesc.setVisibility(View.INVISIBLE);
        }




        if(info.isSelect()){
			holder.cbSelected.setChecked(true);
		}else{
			holder.cbSelected.setChecked(false);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {NBSEventTrace.onClickEvent(view);

				// Stays 0 when no row is selected yet, so the difference is then measured against
				// the first option.
				int nPosition = 0;

				// Finds the last selected row before the flags are rewritten; it must run first,
				// or it would find the tapped row.
				for(int i=0;i<mList.size();i++) {
					if(mList.get(i).isSelect()){
						nPosition = i;
					}
				}
				for(int i=0;i<mList.size();i++) {
					if(i==position){
						mList.get(i).setSelect(true);
					}else {
						mList.get(i).setSelect(false);
					}
				}

				notifyDataSetChanged();
				//差价

				float old = Float.parseFloat(mList.get(nPosition).getFee());

				// Example: an old fee of "12.5" and a new fee of "20" give 7.5; tapping the row
				// that is already selected gives 0.
				float dif = (Float.parseFloat(mList.get(position).getFee()) - (old));
				if(mListener!=null){
					mListener.onSelected(position,dif);
				}
			}
		});
		return convertView;
	}

	class ViewHolder{
		CheckBox cbSelected;
		TextView tvType;
		TextView tvTips;
		TextView tvWeight;
		TextView tvMoney;
        //税费金额
		TextView tvTaxFee;
        //税费税费两个字
        TextView tvTaxFeeTips;
        //税费介绍：关税 ＋多少
		TextView tvTaxTypeDesc;
		
	}
}
