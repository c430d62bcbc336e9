/*
 * Shows ten sample bill-payment rows, with three buttons acting as tabs: all, unsettled and
 * settled. init builds one bean per month and files it into the full list plus one sublist, so
 * each bean is shared by two lists. Clicking a tab disables that tab, enables the other two and
 * attaches a new BalanceAdapter over the matching list.
 */
package com.branora.energymanagementcloudplatform.frament;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.branora.energymanagementcloudplatform.adapter.BalanceAdapter;
import com.branora.energymanagementcloudplatform.bean.Balance;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.ArrayList;
import java.util.List;

public class Frament_Balance extends Fragment {
	private ListView list;
	private Button Button1,Button2,Button3;
	private View mBaseView;
	private Context mContext;
	private BalanceAdapter adapter;
	private List<Balance> listdate = new ArrayList<Balance>();
	private List<Balance> listdate2 = new ArrayList<Balance>();
	private List<Balance> listdate3 = new ArrayList<Balance>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.activity_balance, null);
		findView();
    	init();
		return mBaseView;
	}
	private void init()
	{
		// The fragment can outlive its view, so the lists are emptied before they are filled again.
		listdate.clear();
		listdate2.clear();
		listdate3.clear();
		// Example: i=0 gives "2015年1月电费", isbalance 1 and ¥2000, and goes to listdate2; i=9 gives
		// "2015年10月电费", isbalance 0 and ¥1820, and goes to listdate3. Each sublist gets five
		// beans.
		for(int i=0; i<10; i++)
		{
			Balance bean=new Balance();
			bean.setDatetime("2015年"+(i+1)+"月电费");
			if((i%2)==0)
			{
			bean.setIsbalance(1);
			listdate2.add(bean);
			}
			else
			{
				bean.setIsbalance(0);
				listdate3.add(bean);
			}
			bean.setMoney("¥"+(2000-i*20));
			listdate.add(bean);
		}
		Log.v("sssssssssssss", listdate.size()+"");
		 adapter=new BalanceAdapter(mContext,listdate);
		 list.setAdapter(adapter);
	}
	@SuppressWarnings("deprecation")
	private void findView()
	{
		list=(ListView)mBaseView.findViewById(R.id.list);
		Button1=(Button)mBaseView.findViewById(R.id.all);
		Button2=(Button)mBaseView.findViewById(R.id.wait_banlance);
		Button3=(Button)mBaseView.findViewById(R.id.already_banlance);
		Button1.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// performClick calls the listener even on a disabled button, so this check turns a
				// repeated click on the active tab into a no-op.
				if(Button1.isEnabled())
				{
					Button1.setEnabled(false);
					Button2.setEnabled(true);
					Button3.setEnabled(true);
					adapter=new BalanceAdapter(mContext,listdate);
					list.setAdapter(adapter);
				}
				
			}
		});
		Button2.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if(Button2.isEnabled())
				{
					Button1.setEnabled(true);
					Button3.setEnabled(true);
					Button2.setEnabled(false);
					// The unsettled tab shows listdate3, which holds the beans with isbalance 0.
					adapter=new BalanceAdapter(mContext,listdate3);
					list.setAdapter(adapter);
				}
				
			}
		});
		Button3.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if(Button3.isEnabled())
				{
					Button1.setEnabled(true);
					Button2.setEnabled(true);
					Button3.setEnabled(false);
					// The settled tab shows listdate2, which holds the beans with isbalance 1.
					adapter=new BalanceAdapter(mContext,listdate2);
					list.setAdapter(adapter);
				}
				
				
			}
		});
		// Runs before init fills the lists, so its main effect is the tab state with Button1
		// disabled; init then replaces the adapter with one over the filled listdate.
		Button1.performClick();

	}

}
