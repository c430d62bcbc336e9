/*
 * Shows ten sample payment records in a list under a year and month header that starts at the
 * current date. onCreateView creates the Calendar1 helper, findView fills the header and makes the
 * date row open a picker dialog, and init fills listdate and binds it to the adapter. The dialog
 * steps calendar1 month by month, and OK copies its year and month into the header; the list
 * itself is not reloaded.
 */
package com.branora.energymanagementcloudplatform.frament;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.adapter.Payment_recordsAdapter;
import com.branora.energymanagementcloudplatform.bean.Records;
import com.branora.energymanagementcloudplatform.util.Calendar1;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Frament_PaymentRecords extends Fragment {

	private Context mContext;
	private Payment_recordsAdapter adapter;
	private ListView listView;
	private LinearLayout date;
	private View mBaseView;
	private TextView year_text;
	private TextView month;
	Calendar calendar;
	private Dialog dialog = null;
	private List<Records> listdate = new ArrayList<Records>();
	Calendar1 calendar1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		calendar1 = new Calendar1();
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.activity_payment_records, null);
		findView();
		init();
		return mBaseView;
	}

	private void findView() {
		date = (LinearLayout) mBaseView.findViewById(R.id.date);
		month = (TextView) mBaseView.findViewById(R.id.month);
		year_text = (TextView) mBaseView.findViewById(R.id.year);
		listView = (ListView) mBaseView.findViewById(R.id.listView1);
		calendar = Calendar.getInstance();
		year_text.setText("" + calendar.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so adding 1 shows the calendar month, e.g. January is 0
		// and shows as 1.
		month.setText(calendar.get(Calendar.MONTH) + 1 + "");
		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showCustomDialog();
			}
		});

	}

	/** 初始化lISTVIEW数据 **/
	private void init() {
		// The fragment can outlive its view, so the list is emptied before it is filled again.
		listdate.clear();
		for (int i = 0; i < 10; i++) {
			Records records = new Records();
			// Sample rows: the amount is 1000 − 2·i, so 1000 for the first row and 982 for the
			// tenth, and the time uses month i + 1, so months 1 to 10.
			records.setMoney("已缴费 ¥ " + (1000 - i * 2));
			records.setTenement("xx租户");
			if (i == 0)
				records.setTenement("xxxxxxxxxx租户");
			records.setTime("2015/" + (i + 1) + "/10 10:20:20");
			listdate.add(records);
		}
		// The adapter is handed listdate itself, the same list that init clears and refills.
		adapter = new Payment_recordsAdapter(mContext, listdate);
		listView.setAdapter(adapter);
	}

	/** 自定义Dilog **/
	private void showCustomDialog() {
		// A new dialog is built on each tap; the field holds the latest one so the OK handler
		// dismisses the dialog that is showing.
		dialog = new Dialog(mContext, R.style.CustomDialog);
		/* 设置Layout */
		dialog.setContentView(R.layout.date);
		Button okBtn = (Button) dialog.findViewById(R.id.button1);
		Button left = (Button) dialog.findViewById(R.id.left_Btn);
		Button rigth = (Button) dialog.findViewById(R.id.right_btn);
		final TextView textdate = (TextView) dialog
				.findViewById(R.id.area_text);

		// The dialog opens on the shown year-month and the arrows step calendar1 from there, so
		// steps made in a dialog closed without OK are dropped.
		textdate.setText(year_text.getText().toString() + "-"
				+ month.getText().toString());
		// parseInt needs the header to hold plain digits, which both findView and the OK handler
		// write.
		calendar1.setmonth(Integer.parseInt(year_text.getText().toString()),
				Integer.parseInt(month.getText().toString()));
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				textdate.setText(calendar1.previousmonth() + "");
			}
		});
		rigth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				textdate.setText(calendar1.nextmonth() + "");
			}
		});
		dialog.show();

		/* 設置按鈕 */
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the header text is updated here; the records list keeps what init put in
				// it.
				year_text.setText(calendar1.getyear() + "");
				month.setText(calendar1.getmonth() + "");
				dialog.dismiss();
			}
		});

	}
}
