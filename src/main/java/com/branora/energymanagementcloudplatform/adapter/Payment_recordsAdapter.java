/*
 * Lists payment records as date, tenant and amount rows with a footer row after the last, and
 * switches a row's inner layout to vertical when its text would not fit side by side.
 */
package com.branora.energymanagementcloudplatform.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.bean.Records;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.List;

public class Payment_recordsAdapter extends BaseAdapter {
	private List<Records> listdate;
	private Context mContext;

	public Payment_recordsAdapter(Context context,
			List<Records> listdate) {
		this.mContext = context;
		this.listdate = listdate;
	}

	@Override
	public int getCount() {
		// Counts the footer row as well as the records.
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
		View view = View.inflate(mContext, R.layout.paymentrecords_item, null);
		TextView time = (TextView) view.findViewById(R.id.date);
		TextView username = (TextView) view.findViewById(R.id.username);
		TextView money = (TextView) view.findViewById(R.id.money);
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.abc);

		time.setText(listdate.get(position).getTime());
		username.setText(listdate.get(position).getTenement());
		money.setText(listdate.get(position).getMoney());
		// A fresh Paint with default settings measures the tenant and amount joined together,
		// giving one width in pixels.
		Paint paint = new Paint();
		float textLength = paint.measureText(listdate.get(position)
				.getTenement() + listdate.get(position).getMoney());
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels. Example: on a 1080 px screen the limit is 1080 / 2 - 190 = 350
		// px, so text measuring 360 px stacks the row vertically.
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// 文字过长时改为竖直排列
		if (screenWidth / 2f - 190f < textLength) {
			linear.setOrientation(LinearLayout.VERTICAL);
		}
		return view;
	}
}
