/*
 * Spinner or list adapter that shows each Building's Object_Name using the building_item layout.
 */
package com.branora.energymanagementcloudplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.bean.Building;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.List;

/** 建筑下拉框：显示建筑名称；getItem 返回 Building，getItemId 返回位置 */
public class BulidingAdapter extends BaseAdapter {
	private List<Building> list;
	private Context mContext;

	public BulidingAdapter(Context context, List<Building> list) {
		this.mContext = context;
		this.list = list;
	}

	/**
	 * setList only swaps the reference; the view does not refresh until notifyDataSetChanged is
	 * called.
	 */
	public void setList(List<Building> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row only needs its name text overwritten, because the layout has no other bound
		// field.
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.building_item, null);
		((TextView) view.findViewById(R.id.build_name)).setText(list.get(position).getObject_Name());
		return view;
	}
}
