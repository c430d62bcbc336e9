/*
 * Hosts a three-page tabbed screen: a menu page from Frament_main, a chat page and a "my" page,
 * all added into fl_content by init and then switched by hiding and showing. findView must run
 * before init, because init wires listeners onto the buttons findView looks up. onClick keeps
 * index and currentTabIndex on the visible page, and setButton keeps that page's button disabled.
 * Back needs two presses within 2000 ms to end the process.
 */
package com.branora.energymanagementcloudplatform;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_main;
import com.branora.energymanagementcloudplatform.frament.Frament_my;
import com.example.energymanagementcloudplatformcustom.R;

/**
 * 软件主界面
 */
public class MainActivity2 extends FragmentActivity implements OnClickListener {
	
	protected static final String TAG = "MainActivity";

	// 界面控件
	private ImageButton buttom_main, buttom_chat, buttom_my;
	private RelativeLayout main;

	private TextView title_txt;
	/**
	 * Button of the visible page, held disabled; null until the first click.
	 */
	private View currentButton;
	// 当前页数
	private int index;
	// 上一次的界面页数
	private int currentTabIndex = 0;
	// fragment
	private Frament_main frament_main;// 菜单界面
	private Frament_chat frament_chat;// 聊天的fragment
	private Frament_my frament_my;
	private Fragment[] fragments;// 界面数组

	/**
	 * Time of the last back press that showed the prompt; 0 makes the first press always prompt.
	 */
	private  long exitTime=0;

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
		title_txt.setText("菜单");
	}

	/**
	 * 初始化
	 */
	private void init() {
		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);

		frament_main = new Frament_main();
		frament_chat = new Frament_chat();
		frament_my = new Frament_my();

		// 添加显示第一个fragment
		fragments = new Fragment[] { frament_main, frament_chat, frament_my };
		// Pages are added once, with only the menu visible, so tab switches later keep each page's
		// state instead of recreating it.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_content, frament_main)
				.add(R.id.fl_content, frament_chat)
				.add(R.id.fl_content, frament_my).hide(frament_chat)
				.hide(frament_my).show(frament_main).commit();

		// index and currentTabIndex are both 0, so no transaction runs; this click just sets the
		// title and background and disables the menu button.
		buttom_main.performClick();
	}

	/**
	 * 设置底部按钮不可点击
	 * 
	 * @param v
	 */
	private void setButton(View v) {
		// Re-enables the previous button only if it is a different one; the tapped button is
		// always left disabled.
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
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			title_txt.setText("菜单");
		} else if (arg0.getId() == R.id.buttom_chat) {
			index = 1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			title_txt.setText("聊天");
		} else if (arg0.getId() == R.id.buttom_my) {
			index = 2;
			main.setBackgroundColor(Color.parseColor("#ededed"));
			title_txt.setText("我的");
		}

		// Example: from "my" (2) to menu (0) hides fragments[2] and shows fragments[0]; an
		// unchanged tab commits nothing.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			// Every page is already added by init, so this branch only matters for a page the
			// manager no longer holds.
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fl_content, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}

		currentTabIndex = index;
		setButton(arg0);

	} 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a prompt at 3000 ms and a press at 4000 ms quit; a press at 5500 ms only
			// prompts again.
			if((System.currentTimeMillis()-exitTime) > 2000){
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();									
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// Ends the whole process, not only this activity.
				System.exit(0);
			}
			// Consumes the press so the default back handling does not close the screen after the
			// prompt.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
