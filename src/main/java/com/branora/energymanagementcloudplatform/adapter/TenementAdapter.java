/*
 * Shows tenants as rows of name, paid status and amount, followed by one footer row. getView
 * inflates a new tenant_item view on each call and ignores arg1, so no row state carries over
 * between positions.
 */
package com.branora.energymanagementcloudplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.bean.Tenement;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.List;

public class TenementAdapter extends BaseAdapter{
	private Context mContext;
	private List<Tenement> listdate;
	public TenementAdapter(Context mContext , List<Tenement> listdate){
		this.mContext=mContext;
		this.listdate=listdate;
	}
	@Override
	public int getCount() {
		// One row per tenant, then one footer row (item_below) after them.
		return listdate.size()+1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids stay distinct for every row, the footer included.
		return position;
	}
	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		// The position after the last tenant is the footer.
		if(listdate.size() == position){
			return View.inflate(mContext, R.layout.item_below, null);
		}
		View view = View.inflate(mContext, R.layout.tenant_item, null);
		TextView name = (TextView) view.findViewById(R.id.user_name);
		TextView user_feel = (TextView) view.findViewById(R.id.user_feel);
		TextView money = (TextView) view.findViewById(R.id.money);
		name.setText(listdate.get(position).getName());
		// Only the exact string "1" shows 已缴. Any other value, including an empty string, shows
		// 未缴. getIs must not return null, because equals is called on it.
		if(listdate.get(position).getIs().equals("1")){
			user_feel.setText("已缴");
		}else{
			user_feel.setText("未缴");
		}
		// The amount string is shown exactly as stored, with no formatting.
		money.setText(listdate.get(position).getMoney());
		
		return view;
	}

}
