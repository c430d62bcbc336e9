/*
 * Opens a chat screen for the RecentChat passed under the "user" extra, titles it with that
 * contact's user name, and lets the left title button close it.
 */
package com.branora.energymanagementcloudplatform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.bean.RecentChat;
import com.example.energymanagementcloudplatformcustom.R;

public class ChatsActivity extends Activity {
	private TextView title_txt;//标题
	private Button title_btn_left;//左侧按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chats);
		// The caller must supply this extra; without it user is null and the setText call below
		// throws.
		RecentChat user = (RecentChat) getIntent().getSerializableExtra("user");
		title_txt=(TextView) findViewById(R.id.title_txt);
		title_txt.setText(user.getUserName());
		title_btn_left=(Button) findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}	
}
