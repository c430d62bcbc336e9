/*
 * Shows a twelve-month column chart of random test scores under a year label, with the highest and
 * lowest score printed above it. findView builds the data, computes max and min, and adds a
 * HomeColumnar to the pillars layout. The left and right buttons step the year label through the
 * shared Calendar1 instance.
 */
package com.branora.energymanagementcloudplatform.frament;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.bean.Score;
import com.branora.energymanagementcloudplatform.util.Calendar1;
import com.branora.energymanagementcloudplatform.view.HomeColumnar;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.ArrayList;

public class Frament_YearCount extends Fragment implements View.OnClickListener{

	private TextView max_text, min_text,area_text;
	private Button left_Btn, right_btn,title_btn_left;
	private View mBaseView;
	private RelativeLayout pillars;
	private int index = 0;
	private Context mContext;
	private Calendar1 calendar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.activity_year_count, null);
		findView();
		init();
		return mBaseView;
	}

	private void init() {
	}

	private void findView() {
		// The same Calendar1 instance is used later by onClick, so stepping the year starts from
		// this instance.
		calendar = new Calendar1();
		
		max_text = (TextView) mBaseView.findViewById(R.id.max_text);
		min_text = (TextView) mBaseView.findViewById(R.id.min_text);
		left_Btn = (Button) mBaseView.findViewById(R.id.left_Btn);
		right_btn = (Button) mBaseView.findViewById(R.id.right_btn);
		area_text = (TextView) mBaseView.findViewById(R.id.area_text);
		area_text.setText(calendar.nowdyear());

		
		right_btn.setOnClickListener(this);
		left_Btn.setOnClickListener(this);
	
		
		pillars = (RelativeLayout) mBaseView.findViewById(R.id.pillars);
		// One Score per month, labelled "1月" to "12月".
		ArrayList<Score> list = new ArrayList<Score>();// 自己随机数测试
		// 测试数据
		for (int i = 0; i < 12; i++) {
			Score s = new Score();
			s.date = (i + 1) + "月";
			// The arguments are in reverse order, so the result is 10000 + r·(1000 − 10000), which
			// lies between 1000 and 10000; for example r = 0.5 gives 5500.
			s.score = getRandom(10000, 1000);
			list.add(s);
		}

		// 最高、最低
		int max = list.get(0).score, min = max;
		for (Score s : list) {
			max = Math.max(max, s.score);
			min = Math.min(min, s.score);
		}
		max_text.setText(""+max);
		min_text.setText(""+min);
		
		pillars.addView(new HomeColumnar(mContext, list));
	}

	public int getRandom(int min, int max) {
		// The result is rounded, so both ends can occur; with min greater than max the range
		// simply runs downward.
		return (int) Math.round(Math.random() * (max - min) + min);
	}



	@Override
	public void onClick(View view) {
		// Only the label text changes here; the chart keeps the values built in findView.
		switch (view.getId()) {
		case R.id.left_Btn:
			area_text.setText(calendar.previousyear());
			break;
		case R.id.right_btn:
			area_text.setText(calendar.nextyear());
			break;
		default:
			break;
		}
	}
	
}
