/*
 * Second home-screen variant: inflates fra_main2 and wires five RelativeLayout tiles, each opening
 * a different activity. onCreateView inflates the layout, findview looks up the tiles, and init
 * makes this fragment their shared click listener. onClick picks the target class from the clicked
 * view's id.
 */
package com.branora.energymanagementcloudplatform.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.branora.energymanagementcloudplatform.MessageActivity;
import com.branora.energymanagementcloudplatform.MonthCountActivity;
import com.branora.energymanagementcloudplatform.PaymentRecordsActivity;
import com.branora.energymanagementcloudplatform.TenementBillActivity;
import com.branora.energymanagementcloudplatform.YearCountActivity;
import com.example.energymanagementcloudplatformcustom.R;

public class Frament_main1 extends Fragment implements View.OnClickListener {
	private View mBaseView;
	private RelativeLayout rl_paymentRecords;
	private RelativeLayout rl_tenementBill;
	private RelativeLayout rl_yearCount;
	private RelativeLayout rl_monthCount;
	private RelativeLayout rl_message;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		mBaseView=inflater.inflate(R.layout.fra_main2, null);
		
		// Order matters: init dereferences the fields that findview assigns, so swapping the calls
		// or dropping a tile from the layout gives a NullPointerException.
		findview();
		init();
		return mBaseView; 
	}

	private void findview() {
		// The payment-records tile uses the id rl_PaymentRecords with a capital P; the layout and
		// the onClick case must use the same spelling.
		rl_paymentRecords=(RelativeLayout) mBaseView.findViewById(R.id.rl_PaymentRecords);
		rl_tenementBill=(RelativeLayout) mBaseView.findViewById(R.id.rl_tenementBill);
		rl_yearCount=(RelativeLayout) mBaseView.findViewById(R.id.rl_yearCount);
		rl_monthCount=(RelativeLayout) mBaseView.findViewById(R.id.rl_monthCount);
		rl_message=(RelativeLayout) mBaseView.findViewById(R.id.rl_message);
	}

	private void init() {
		rl_paymentRecords.setOnClickListener(this);
		rl_tenementBill.setOnClickListener(this);
		rl_yearCount.setOnClickListener(this);
		rl_monthCount.setOnClickListener(this);
		rl_message.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all tiles. The case chosen by id starts its activity through
		// getActivity() with a bare explicit Intent, so no data is passed, and an unknown id does
		// nothing. getActivity() is non-null only while the fragment is attached.
		switch (v.getId()) {
		
		case R.id.rl_message:
			Intent intent=new Intent();
			intent.setClass(getActivity(), MessageActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.rl_PaymentRecords:
			Intent intent1=new Intent();
			intent1.setClass(getActivity(), PaymentRecordsActivity.class);
			getActivity().startActivity(intent1);
			break;
		case R.id.rl_tenementBill:
			Intent intent2=new Intent();
			intent2.setClass(getActivity(), TenementBillActivity.class);
			getActivity().startActivity(intent2);
			break;
		case R.id.rl_yearCount:
			Intent intent3=new Intent();
			intent3.setClass(getActivity(), YearCountActivity.class);
			getActivity().startActivity(intent3);
			break;
		case R.id.rl_monthCount:
			Intent intent4=new Intent();
			intent4.setClass(getActivity(), MonthCountActivity.class);
			getActivity().startActivity(intent4);
			break;
		default:
			break;
		}
	}
}
