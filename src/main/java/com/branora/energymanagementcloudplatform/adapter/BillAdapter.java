/*
 * Lists one monthly Bill per row, showing month, amount, price and electricity, followed by one
 * footer row; it exposes no items and inflates a fresh view for each row.
 */
package com.branora.energymanagementcloudplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.bean.Bill;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.List;

public class BillAdapter extends BaseAdapter {
	private List<Bill> listdate;
	private Context mContext;
	public BillAdapter(Context context,List<Bill> listdate) {
		this.mContext=context;
		this.listdate=listdate;
	}
	@Override
	public int getCount() {
		// Count includes the footer, so positions run from 0 to listdate.size(), the last being
		// the footer.
		return listdate.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position after the last entry is the footer.
		if (listdate.size() == position) {
			return View.inflate(mContext, R.layout.item_below, null);
		}
		View view = View.inflate(mContext,R.layout.bill_item, null);
		TextView time=(TextView) view.findViewById(R.id.time);
		TextView money=(TextView) view.findViewById(R.id.money);
		TextView price_text=(TextView) view.findViewById(R.id.price_text);
		TextView electricity_text=(TextView) view.findViewById(R.id.electricity_text);
		time.setText(listdate.get(position).getMonth());
		money.setText(listdate.get(position).getMoney());
		// Appending "" turns the price into a string before setText, whatever type getPrice
		// returns.
		price_text.setText(listdate.get(position).getPrice()+"");
		electricity_text.setText(listdate.get(position).getElectricity());
		
		return view;
	}

	
}
