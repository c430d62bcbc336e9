/*
 * Settings screen. The back button only closes this screen. The logout button has the application
 * finish every registered screen, then starts the login screen and closes this one.
 */
package com.branora.energymanagementcloudplatform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.example.energymanagementcloudplatformcustom.R;

/**
 * 设置
 */
public class SettingActivity extends Activity {
	private TextView title_txt;//标题
	private Button title_btn_left;//左侧按钮
	private Button out;//退出登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("设置");
		title_btn_left = (Button) findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		out = (Button) findViewById(R.id.out);
		out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((Appcation) getApplication()).exit();
				// Login is started after exit() has run, so the new login screen is not among the
				// screens that exit() finishes.
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
				// finish() closes this screen directly, whether or not it was registered through
				// addActivity.
				finish();
			}
		});
	}
}
