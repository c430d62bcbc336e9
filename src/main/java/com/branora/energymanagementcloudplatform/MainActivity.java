/*
 * Hosts a three-page tabbed screen: bottom buttons switch between a menu page, a chat page and a
 * "my" page. All three are added into fl_content at once and then only shown or hidden, so each
 * page keeps its state between switches. onCreate must run findView before init, because init
 * attaches listeners to the views findView looks up. onClick keeps index and currentTabIndex on
 * the visible page, and setButton keeps that page's button disabled. The application's supervision
 * flag decides whether the left title button appears and whether back needs a double press to
 * quit, and photo results arriving here are passed to the "my" page for cropping.
 */
package com.branora.energymanagementcloudplatform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_main2;
import com.branora.energymanagementcloudplatform.frament.Frament_my;
import com.example.energymanagementcloudplatformcustom.R;

/**
 * 软件主界面
 */
public class MainActivity extends FragmentActivity implements OnClickListener {
	
	protected static final String TAG = "MainActivity";

	// 界面控件
	private ImageButton buttom_main, buttom_chat, buttom_my;
	private RelativeLayout main;

	private TextView title_txt;
	private Button title_btn_left;
	/**
	 * Bottom button of the page now shown, held disabled so it cannot be tapped again until
	 * another tab is chosen; null before the first click.
	 */
	private View currentButton;
	// 当前页数
	private int index;
	// 上一次的界面页数
	private int currentTabIndex = 0;
	// fragment
	private Frament_main2 frament_main;// 菜单界面
	private Frament_chat frament_chat;// 聊天的fragment
	private Frament_my frament_my;
	private Fragment[] fragments;// 界面数组

	/**
	 * Time in milliseconds of the last back press that showed the exit prompt; starting at 0 makes
	 * the first press always prompt.
	 */
	private  long exitTime=0;
	
	private Appcation app;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the pages are always made anew below, so the old ones must not be restored beside them.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_main);
		app= (Appcation) getApplication();   
		app.addActivity(this);  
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
		title_btn_left= (Button) findViewById(R.id.title_btn_left);
	}

	/**
	 * 初始化
	 */
	private void init() {
		
		// With flag "1" the left title button becomes visible, and tapping it closes only this
		// screen.
		if(app.getIsSupervision().equals("1")){
			title_btn_left.setVisibility(View.VISIBLE);
		}
		title_btn_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);

		frament_main = new Frament_main2();
		frament_chat = new Frament_chat();
		frament_my = new Frament_my();

		// 添加显示第一个fragment
		fragments = new Fragment[] { frament_main, frament_chat, frament_my };
		// All three pages are added in one transaction with only the menu page visible, so later
		// tab switches just hide and show and never recreate a page.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_content, frament_main)
				.add(R.id.fl_content, frament_chat)
				.add(R.id.fl_content, frament_my).hide(frament_chat)
				.hide(frament_my).show(frament_main).commit();

		// Runs onClick for the menu button; index and currentTabIndex are both 0, so no
		// transaction is made, but the title and background are set and the menu button is
		// disabled.
		buttom_main.performClick();
	}

	/**
	 * 设置底部按钮不可点击
	 * 
	 * @param v
	 */
	private void setButton(View v) {

		// The previous button is re-enabled only when it differs from v; tapping the same button
		// leaves it disabled.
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

		// No transaction when the tab is unchanged. Example: going from menu (0) to "my" (2) hides
		// fragments[0] and shows fragments[2] in one commit.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			// init has already added every page, so this add only runs for a page the fragment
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
		// When the flag is "0", back needs two presses to quit. Other keys, and any other value,
		// keep the default key handling.
		if(app.getIsSupervision().equals("0")){
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a prompt at 9000 ms followed by a press at 10000 ms is within 2000 ms and
			// quits; a press at 12500 ms only prompts again and restarts the window.
			if((System.currentTimeMillis()-exitTime) > 2000){
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit ends the whole process, not just this activity.
				System.exit(0);
			}
			// Returning true consumes the press, so the default back handling does not also close
			// the screen after the prompt.
			return true;
		}
		return super.onKeyDown(keyCode, event);
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private static final int CUT_PHOTO = 3;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only successful results are routed: request codes 1 and 2 start a crop on the "my" page,
		// and 3 hands it the cropped result.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case SELECT_PIC_BY_TACK_PHOTO :
					// A camera result is read from the photoUri the "my" page stored before
					// launching the camera, not from the intent, and is cropped only when that uri
					// is non-empty.
					if (!frament_my.photoUri.equals("")) {
						frament_my.beginCrop(frament_my.photoUri);
					}
					break;
				case SELECT_PIC_BY_PICK_PHOTO :
					if (intent != null) {
						frament_my.beginCrop(intent.getData());
						
					}
					break;
				case CUT_PHOTO :
					if (intent != null) {
						frament_my.handleCrop(intent);
					}

					break;
				default :
					break;
			}
		}
	}
	/**
	 * 获取已选中的集团id
	 * @return
	 */
	public String getCompanyid(){
		// Reads the "companyId" extra of the intent that started this screen; like "companyphoto"
		// below, it is null when the extra was not supplied.
		return this.getIntent().getStringExtra("companyId");
	}
	/**
	 * 获取已选中的集团头像
	 * @return
	 */
	public String getCompanyphoto(){
		return this.getIntent().getStringExtra("companyphoto");
	}
	
}
