/*
 * Adapter that binds each User in the caller's list to a company_item row showing company name,
 * contact person and telephone.
 */
package com.branora.energymanagementcloudplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.bean.User;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.List;

/** 服务商的客户企业列表：企业名称、联系人、电话 */
public class UserAdapter extends BaseAdapter {
	/**
	 * The list is the caller's own instance, so changes made by the caller appear after
	 * notifyDataSetChanged.
	 */
	private List<User> listdate;
	private Context mContext;

	public UserAdapter(Context context, List<User> listdate) {
		this.mContext = context;
		this.listdate = listdate;
	}

	@Override
	public int getCount() {
		return listdate.size();
	}

	@Override
	public Object getItem(int position) {
		return listdate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as-is, so all three texts are rewritten for each position.
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.company_item, null);
		User user = listdate.get(position);
		((TextView) view.findViewById(R.id.company)).setText(user.getCompany_name());
		((TextView) view.findViewById(R.id.name)).setText(user.getContact_Person());
		((TextView) view.findViewById(R.id.phoneno)).setText(user.getContact_Tel());
		return view;
	}
}
