/*
 * Shows a message page with chat and "my" pages behind the same bottom bar, all added into
 * fl_content by init and then switched by hiding and showing. The first button is not disabled
 * while its page is shown: tapping it there closes the screen, and a long press on it closes the
 * screen at once. mainTapCount carries that state between clicks, while setButton disables only
 * the chat and "my" buttons. init makes no click, so every button starts enabled and currentButton
 * starts null.
 */
package com.branora.energymanagementcloudplatform;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.frament.Frament_Message;
import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_my;
import com.example.energymanagementcloudplatformcustom.R;

/**
 * 消息界面
 */
public class MessageActivity extends FragmentActivity implements OnClickListener {
	protected static final String TAG = "MainActivity";
	// 界面控件
	private ImageButton buttom_main, buttom_chat, buttom_my;

	private RelativeLayout main;

	private TextView title_txt;
	/**
	 * Last chat or "my" button disabled by setButton; the first button is never stored here.
	 */
	private View currentButton;
	// 再次点击消息按钮时退出界面
	private int mainTapCount = 1;
	// 当前页数
	private int index;
	// 上一次的界面页数
	private int currentTabIndex = 0;
	// fragment
	private Frament_Message frament_main;
	private Frament_chat frament_chat;
	private Frament_my frament_my;
	private Fragment[] fragments;// 界面数组

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the pages are always made anew below, so the old ones must not be restored beside them.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_main);
		findView();
		init();
	}
	

	/**
	 * 查找控件ID
	 */
	private void findView() {

		main = (RelativeLayout) findViewById(R.id.main);
		buttom_my = (ImageButton) findViewById(R.id.buttom_my);
		buttom_chat = (ImageButton) findViewById(R.id.buttom_chat);
		buttom_main = (ImageButton) findViewById(R.id.buttom_main);

		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("消息");
	}

	/**
	 * 初始化
	 */
	private void init() {
		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);
		
		// A long press finishes the screen whatever page is shown; returning false reports the
		// press as not consumed.
		buttom_main.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				finish();
				return false;
			}
		});
		
		frament_main = new Frament_Message();
		frament_chat = new Frament_chat();
		frament_my = new Frament_my();

		// 添加显示第一个fragment
		fragments = new Fragment[] { frament_main, frament_chat, frament_my };
		// Chat and "my" are added hidden; no click follows, so the title set in findView stays
		// until a tab is tapped.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_content, frament_main)
				.add(R.id.fl_content, frament_chat)
				.add(R.id.fl_content, frament_my).hide(frament_chat)
				.hide(frament_my).show(frament_main).commit();

	}

	/**
	 * 设置底部按钮不可点击
	 * 
	 * @param v
	 */
	private void setButton(View v) {
		if (currentButton != null) {
			if (currentButton.getId() != v.getId()) {
				currentButton.setEnabled(true);
			}
		}
		v.setEnabled(false);
		currentButton = v;
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.buttom_main) {
			index = 0;
			// mainTapCount starts at 1, so the first tap while still on this page reaches 2 and
			// finishes. Chat or "my" reset it to 0, so after them the first tap only returns here
			// and a second tap closes.
			mainTapCount = mainTapCount + 1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			// The first button skips setButton, so the other two are re-enabled here directly, and
			// the first button stays enabled for the next tap.
			buttom_chat.setEnabled(true);
			buttom_my.setEnabled(true);
			
				// finish does not return early: the title and page switch below still run on the
				// closing screen.
				if(mainTapCount==2){
			finish();
				}
			title_txt.setText("消息");
		} else if (arg0.getId() == R.id.buttom_chat) {
			index = 1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			// Reset so the next first-button tap only brings the message page back instead of
			// closing.
			mainTapCount = 0;
			setButton(arg0);
			title_txt.setText("聊天");
		} else if (arg0.getId() == R.id.buttom_my) {
			index = 2;
			main.setBackgroundColor(Color.parseColor("#ededed"));
			mainTapCount = 0;
			setButton(arg0);
			title_txt.setText("我的");
		}
		
		// Example: from chat (1) back to messages (0) hides fragments[1] and shows fragments[0];
		// nothing is committed when the tab is unchanged.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fl_content, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}

		currentTabIndex = index;
		

	}

}
