/*
 * Shows ten sample monthly bills and a year label; tapping the label opens a dialog for picking a
 * year. The dialog starts from the label's year, and its arrow buttons show the values returned by
 * calendar1's previousyear and nextyear. OK copies the dialog's text back into the label. The
 * chosen year changes only the label, not the listed bills.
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
import android.widget.ListView;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.adapter.BillAdapter;
import com.branora.energymanagementcloudplatform.bean.Bill;
import com.branora.energymanagementcloudplatform.util.Calendar1;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Frament_Bill extends Fragment {
	private ListView list;
	private View mBaseView;
	private Context mContext;
	BillAdapter adapter;
	Calendar1 calendar1;
	Calendar calendar;
	int year;
	private Dialog dialog = null;
	private TextView year_text;
	private List<Bill> listdate = new ArrayList<Bill>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		calendar1=new Calendar1();
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.activity_bill, null);
		findView();
		init();
		calendar= Calendar.getInstance();
		year=calendar.get(Calendar.YEAR);
		// Shows the current year. The dialog starts from this text, and its arrows step calendar1
		// from that year.
		year_text.setText(year+"");
		year_text.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCustomDialog();	
			}
		});
		return mBaseView;
	}

	@SuppressWarnings("deprecation")
	private void findView() {
		year_text = (TextView) mBaseView.findViewById(R.id.year_text);
		list = (ListView) mBaseView.findViewById(R.id.list);
	}

	private void init() {
		// The fragment can outlive its view, so the list is emptied before it is filled again.
		listdate.clear();
		// Example: i=0 gives month "12月" with electricity and money "10000"; i=9 gives "3月" and
		// "5500". The subtraction runs before the string concatenation, and price is always 1.
		for (int i = 0; i < 10; i++) {
			Bill bill = new Bill();
			bill.setElectricity(10000-i*500 + "");
			bill.setMoney(10000-i*500 + "");
			bill.setPrice(1);
			bill.setMonth(12 -i + "月");
			listdate.add(bill);
		}
		adapter = new BillAdapter(mContext, listdate);
		list.setAdapter(adapter);
	}
	private void showCustomDialog() {
		
		// A new dialog is built on each tap, so the listeners below capture this tap's textdate.
		dialog = new Dialog(mContext,R.style.CustomDialog);
		dialog.setContentView(R.layout.date);
		Button okBtn = (Button) dialog.findViewById(R.id.button1);
		Button left=(Button)dialog.findViewById(R.id.left_Btn);
		Button rigth=(Button)dialog.findViewById(R.id.right_btn);
		final TextView textdate=(TextView)dialog.findViewById(R.id.area_text);
		textdate.setText(year_text.getText().toString());
		// The arrows step calendar1 from the shown year, so steps made in a dialog closed without
		// OK are dropped.
		calendar1.setmonth(Integer.parseInt(year_text.getText().toString()), 1);
		left.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Shows calendar1's result; textdate itself is never read here.
			textdate.setText(calendar1.previousyear()+"");
				
			}
		});
		rigth.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				textdate.setText(calendar1.nextyear()+"");
				
			}
		});
		dialog.show();
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 	
				// The dialog's text becomes the label, and the next dialog starts from that value.
				year_text.setText(textdate.getText().toString());
			dialog.dismiss();
		
			}
		});
	}

}
