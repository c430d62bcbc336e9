/*
 * Home-screen fragment that inflates fra_main and turns four RelativeLayout tiles into launch
 * buttons. onCreateView inflates the layout, findview binds the tiles, and init registers the
 * fragment itself as their single click listener. onClick then maps the clicked view's id to an
 * activity and starts it from the hosting activity.
 */
package com.branora.energymanagementcloudplatform.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.branora.energymanagementcloudplatform.BalanceActivity;
import com.branora.energymanagementcloudplatform.BillActivity;
import com.branora.energymanagementcloudplatform.MessageActivity;
import com.branora.energymanagementcloudplatform.YearCountActivity;
import com.example.energymanagementcloudplatformcustom.R;

public class Frament_main extends Fragment implements View.OnClickListener {
    private View mBaseView;
    private RelativeLayout rl_bill;
    private RelativeLayout rl_balance;
    private RelativeLayout rl_billCount;
    private RelativeLayout rl_message;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		mBaseView=inflater.inflate(R.layout.fra_main, null);
// findview must run before init, because init calls setOnClickListener on the fields findview
// fills. A tile id missing from the layout leaves its field null, and init would then throw.
findview();
init();
		return mBaseView; 
	}

private void findview() {
	rl_bill= (RelativeLayout) mBaseView.findViewById(R.id.rl_bill);
	rl_balance= (RelativeLayout) mBaseView.findViewById(R.id.rl_balance);
	rl_billCount= (RelativeLayout) mBaseView.findViewById(R.id.rl_billCount);
	rl_message=(RelativeLayout) mBaseView.findViewById(R.id.rl_message);
}

private void init() {
	rl_bill.setOnClickListener(this);
	rl_balance.setOnClickListener(this);
	rl_billCount.setOnClickListener(this);
	rl_message.setOnClickListener(this);
}

@Override
public void onClick(View v) {
	// Dispatches on the view id, so one listener serves all four tiles; each case builds an
	// explicit Intent with no extras. Ids not listed fall to default and do nothing.
	switch (v.getId()) {
	case R.id.rl_bill:
		Intent intent=new Intent();
		intent.setClass(getActivity(), BillActivity.class);
		getActivity().startActivity(intent);
		break;
	case R.id.rl_balance:
		Intent intent1=new Intent();
		intent1.setClass(getActivity(), BalanceActivity.class);
		getActivity().startActivity(intent1);
		break;
	case R.id.rl_billCount:
		Intent intent2=new Intent();
		intent2.setClass(getActivity(), YearCountActivity.class);
		getActivity().startActivity(intent2);
		break;
	case R.id.rl_message:
		Intent intent3=new Intent();
		intent3.setClass(getActivity(), MessageActivity.class);
		getActivity().startActivity(intent3);
		break;
	default:
		break;
	}
}
}
