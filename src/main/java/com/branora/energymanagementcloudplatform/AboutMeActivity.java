/*
 * Shows a fixed about page titled 关于示例平台; its only control, the left title-bar button, closes it
 * and returns to the screen that opened it.
 */
package com.branora.energymanagementcloudplatform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.energymanagementcloudplatformcustom.R;

public class AboutMeActivity extends Activity {
	private Button title_btn_left;//左侧按钮
	private TextView title_txt;//顶部是标题
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
		title_txt=(TextView) findViewById(R.id.title_txt);
		title_txt.setText("关于示例平台");
		title_btn_left=(Button) findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// finish() only pops this screen; no result is handed back to the caller.
				finish();
			}
		});
	}  
}
