/*
 * Fills a list with one row per Balance entry plus a trailing footer row from item_below. Each row
 * shows date and amount; rows whose isbalance is 0 are marked pending and, when tapped, open
 * PayActivity carrying the row's amount text under the "money" extra.
 */
package com.branora.energymanagementcloudplatform.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.PayActivity;
import com.branora.energymanagementcloudplatform.bean.Balance;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.List;

/**
 * 结算页面跳转支付界面
 * 点击条目
 */
@SuppressLint("ResourceAsColor")
public class BalanceAdapter extends BaseAdapter {
	private List<Balance> listdate;
	private Context mContext;

	/**
	 * listdate must not be null, since the constructor already reads its size.
	 */
	public BalanceAdapter(Context context, List<Balance> listdate) {
		this.mContext = context;
		this.listdate = listdate;
		Log.v("sssssssssssss", listdate.size()+"");
	}

	@Override
	public int getCount() {
		// One extra position for the footer; an empty list still shows the footer alone.
		return listdate.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed; rows are built straight from listdate.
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
		// A new row is inflated on every call; convertView is not reused.
		View view = View.inflate(mContext, R.layout.balance_item, null);
		final TextView datetime = (TextView) view.findViewById(R.id.datetime);
		final TextView money = (TextView) view.findViewById(R.id.money);
		final TextView isbanlance = (TextView) view
				.findViewById(R.id.isbanlance);
		ImageView img=(ImageView) view.findViewById(R.id.isjiao);
		
		datetime.setText(listdate.get(position).getDatetime());
		money.setText(listdate.get(position).getMoney());
		// Only unsettled rows (isbalance 0) get the label, icon and tap handler; the others keep
		// the layout's defaults.
		if (listdate.get(position).getIsbalance() == 0) {
			isbanlance.setText("待结算");
			isbanlance.setBackgroundResource(R.drawable.pop_bg);
			isbanlance.setTextColor(Color.WHITE);
			img.setImageResource(R.drawable.weijiao);
			//点击跳转支付页面
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, PayActivity.class);
					// Passes the displayed amount text as a string, not a number.
					intent.putExtra("money", money.getText().toString());
					mContext.startActivity(intent);
				}
			});
		}

		return view;
	}

}
