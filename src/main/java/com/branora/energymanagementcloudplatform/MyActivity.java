/*
 * Shows user details held by the application object: onCreate sets the title and a back button
 * that just finishes the activity, then findView fills four labels from the Appcation getters.
 */
package com.branora.energymanagementcloudplatform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.example.energymanagementcloudplatformcustom.R;

public class MyActivity extends Activity {

	private Button title_btn_left;
	private TextView title_txt;
	private TextView address;
	private TextView phoneno;
	private TextView name;
	private TextView email;
	private Appcation app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("个人信息");
		// Must be set before findView runs, since every label there is read from app.
		app = (Appcation) getApplication();
		title_btn_left = (Button) findViewById(R.id.title_btn_left);
		// 返回按钮
		title_btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});

		findView();

	}

	private void findView() {
		address = (TextView) findViewById(R.id.address);
		phoneno = (TextView) findViewById(R.id.phoneno);
		name = (TextView) findViewById(R.id.name);
		email = (TextView) findViewById(R.id.email);

		// A stored value of the literal text "null" is shown as empty, so an address of "null"
		// becomes just the label "地址："; telephone and email get the same check, the name does not.
		address.setText("地址："+("null".equals(app.getAddress()) ? "" : app.getAddress()));
		phoneno.setText("电话："+("null".equals(app.getTelephone()) ? "" : app.getTelephone()));
		name.setText("用户名："+app.getName());
		email.setText("邮箱："+("null".equals(app.getEmail()) ? "" : app.getEmail()));
	}

}
