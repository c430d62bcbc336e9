/*
 * Lets the user choose one of three payment options, each offered both as a radio button and as a
 * row around it. onCreate looks up the six views, registers this activity as their click listener,
 * then sets the title and a back button that finishes the activity. All option handling happens in
 * onClick, which keeps the three buttons in step.
 */
package com.branora.energymanagementcloudplatform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.energymanagementcloudplatformcustom.R;

public class PayActivity extends Activity implements View.OnClickListener {

	private Button title_btn_left;
	private TextView title_txt;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// findView must run before listener, because listener calls methods on fields that stay
		// null until findView assigns them.
		findView();
		listener();
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("支付");

		title_btn_left = (Button) findViewById(R.id.title_btn_left);
		// 返回按钮
		title_btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void findView() {
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
		linear1 = (LinearLayout) findViewById(R.id.zhifu1);
		linear2 = (LinearLayout) findViewById(R.id.zhifu2);
		linear3 = (LinearLayout) findViewById(R.id.zhifu3);

	}

	private void listener() {
		radioButton1.setOnClickListener(this);
		radioButton2.setOnClickListener(this);
		radioButton3.setOnClickListener(this);
		linear1.setOnClickListener(this);
		linear2.setOnClickListener(this);
		linear3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zhifu1) {
			radioButton1.setChecked(true);
			radioButton2.setChecked(false);
			radioButton3.setChecked(false);
		}
		if (v.getId() == R.id.zhifu2) {
			radioButton2.setChecked(true);
			radioButton1.setChecked(false);
			radioButton3.setChecked(false);
		}
		if (v.getId() == R.id.zhifu3) {
			radioButton3.setChecked(true);
			radioButton1.setChecked(false);
			radioButton2.setChecked(false);
		}
		if (v.getId() == R.id.radioButton1) {
			radioButton1.setChecked(true);
			radioButton2.setChecked(false);
			radioButton3.setChecked(false);
		}
		if (v.getId() == R.id.radioButton2) {
			radioButton2.setChecked(true);
			radioButton1.setChecked(false);
			radioButton3.setChecked(false);
		}
		if (v.getId() == R.id.radioButton3) {
			radioButton3.setChecked(true);
			radioButton1.setChecked(false);
			radioButton2.setChecked(false);
		}

	}

}
