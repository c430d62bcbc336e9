/*
 * Lists ten sample tenant bills built in memory through TenementBillAdapter. No request is made;
 * onCreateView inflates the layout, findView gets the list view, and init fills the list and
 * attaches the adapter.
 */
package com.branora.energymanagementcloudplatform.frament;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.branora.energymanagementcloudplatform.adapter.TenementBillAdapter;
import com.branora.energymanagementcloudplatform.bean.TenementBill;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.ArrayList;
import java.util.List;

public class Frament_TenementBill extends Fragment {

	private View mBaseView;
	private Context mContext;
	private ListView listview;
	private List<TenementBill> listdate = new ArrayList<TenementBill>();
	private TenementBillAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.activity_tenement_bill, null);
		// Must run before init, because init sets the adapter on listview.
		findView();
		init();
		
		return mBaseView;
	}

	private void init() {
		// The fragment can outlive its view, so the list is emptied before it is filled again.
		listdate.clear();
		for(int i =0;i<10;i++){
			TenementBill tenementBill =new TenementBill();
			tenementBill.setImgUrl("1");
			tenementBill.setIsBill(1);
			// Even indices get image "0" and bill flag 0, odd ones keep "1" and 1, so the rows
			// alternate.
			if(i%2==0){
				tenementBill.setImgUrl("0");
				tenementBill.setIsBill(0);
			}
			// The amount grows by 6 per row, for example i = 3 gives "1018".
			tenementBill.setMoney(i*6+1000+"");
			listdate.add(tenementBill);
		}
		adapter =new TenementBillAdapter(mContext, listdate);
		listview.setAdapter(adapter);
	}

	private void findView() {
		listview = (ListView) mBaseView.findViewById(R.id.listView1);
		
	}

	
}
