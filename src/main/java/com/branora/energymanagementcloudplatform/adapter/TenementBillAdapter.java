/*
 * Binds TenementBill entries to tenement_bill_item rows. The amount is always written, and unpaid
 * bills get a red label, a red amount, another avatar and an unpaid icon. Every call inflates a
 * fresh view and ignores arg1.
 */
package com.branora.energymanagementcloudplatform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.bean.TenementBill;
import com.branora.energymanagementcloudplatform.view.CircleImageView;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.List;

/**
 * Adapter for tenant bill rows, then one footer row (item_below) after the last bill.
 */
public class TenementBillAdapter extends BaseAdapter {
	private Context mContext;
	private List<TenementBill> listdate;

	public TenementBillAdapter(Context mContext, List<TenementBill> listdate) {
		this.mContext = mContext;
		this.listdate = listdate;
	}

	@Override
	public int getCount() {
		return listdate.size() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so the footer's id equals the bill count.
		return position;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		// The position after the last bill is the footer.
		if (listdate.size() == position) {
			return View.inflate(mContext, R.layout.item_below, null);
		}
		View view = View.inflate(mContext, R.layout.tenement_bill_item, null);
		CircleImageView cirview = (CircleImageView) view
				.findViewById(R.id.touxiang);
		TextView isjiaofei = (TextView) view.findViewById(R.id.isjiaofei);
		TextView money = (TextView) view.findViewById(R.id.money);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		money.setText(listdate.get(position).getMoney());
		// Only IsBill 0 changes the row. Any other value keeps the layout's own label, colours and
		// images. This works because each view is new. If recycled views were ever reused,
		// non-zero rows would need these four settings reset explicitly.
		if (listdate.get(position).getIsBill() == 0) {
			isjiaofei.setText(" 未缴电费：¥ ");
			isjiaofei.setTextColor(Color.RED);
			money.setTextColor(Color.RED);
			cirview.setImageResource(R.drawable.touxiang11);
			img.setImageResource(R.drawable.weijiao2);
		}

		return view;
	}

}
