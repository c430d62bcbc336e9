/*
 * Shows three tab pages in one container, switched by the bottom image buttons, with the title and
 * main button image following the chosen tab. All pages are added once in init() and later only
 * hidden and shown, while onClick keeps currentTabIndex in step with the visible page. Back must
 * be pressed twice within two seconds to leave, and photo results are handed on to frament_my.
 */
package com.branora.energymanagementcloudplatform;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_main_facilitator;
import com.branora.energymanagementcloudplatform.frament.Frament_my;
import com.example.energymanagementcloudplatformcustom.R;

public class FacilitatorActivity extends FragmentActivity implements
		View.OnClickListener {
	private Fragment[] fragments; // 存放fragment的数组
	private Frament_chat frament_chat; // 聊天页面
	private Frament_main_facilitator frament_main; // 主页面
	private Frament_my frament_my; // 我的页面
	private int currentTabIndex = 0; // 当前的TabIndex
	private int index; // 点击的tab序号
	private long exitTime = 0;
	private ImageButton buttom_main;
	private ImageButton buttom_my;
	private ImageButton buttom_chat;
	private View currentButton;
	private Appcation app;

	/** 头像 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private static final int CUT_PHOTO = 3;
	private TextView title_txt;
	private RelativeLayout main;
	protected static final String TAG = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the pages are always made anew below, so the old ones must not be restored beside them.
		super.onCreate(null);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		app = (Appcation) getApplication();
		app.addActivity(this);
		findView();
		init();

	}

	private void findView() {
		main = (RelativeLayout) this.findViewById(R.id.main);
		buttom_my = (ImageButton) this.findViewById(R.id.buttom_my);
		buttom_chat = (ImageButton) this.findViewById(R.id.buttom_chat);
		buttom_main = (ImageButton) this.findViewById(R.id.buttom_main);
		title_txt =  (TextView) this.findViewById(R.id.title_txt);
		// The activity starts on the main tab, so its title and highlighted image are set here.
		title_txt.setText("首页");
		buttom_main.setBackgroundResource(R.drawable.mian1);
	}

	private void init() {
		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);

		frament_main = new Frament_main_facilitator();
		frament_chat = new Frament_chat();
		frament_my = new Frament_my();
		fragments = new Fragment[] { frament_main, frament_chat, frament_my };
		// All three pages are added at once with only the main one shown, so later tab switches
		// only hide and show them.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_content, frament_main)
				.add(R.id.fl_content, frament_chat)
				.add(R.id.fl_content, frament_my).hide(frament_chat)
				.hide(frament_my).show(frament_main).commit();
	}

	/**
	 * Marks v as chosen by disabling it, and re-enables the previous choice unless it is the same
	 * view.
	 */
	private void setButton(View v) {
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	/**
	 * button事件
	 */
	@Override
	public void onClick(View v) {
		// index follows the order of fragments; the main tab enables the other two buttons
		// directly instead of calling setButton, so currentButton is left unchanged.
		if (v.getId() == R.id.buttom_main) {
			index = 0;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			buttom_chat.setEnabled(true);
			buttom_my.setEnabled(true);
			title_txt.setText("首页");
			buttom_main.setBackgroundResource(R.drawable.mian1);
		} else if (v.getId() == R.id.buttom_chat) {
			index = 1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			setButton(v);
			title_txt.setText("聊天");
			buttom_main.setBackgroundResource(R.drawable.mainhover);
		} else if (v.getId() == R.id.buttom_my) {
			index = 2;
			main.setBackgroundColor(Color.parseColor("#ededed"));
			setButton(v);
			title_txt.setText("我的");
			buttom_main.setBackgroundResource(R.drawable.mainhover);
		}

		// Switches pages only when the tab changed: hides the current page, adds the target if the
		// manager does not hold it yet, then shows it.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000)// 如果两次按键时间间隔大于2秒，则不退出
			{

				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();// 提示用户退出提示
				exitTime = System.currentTimeMillis();// 更新exitTime
			} else {
				finish();// 否则退出程序
				System.exit(0);
			}

			// Every back press is consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Company id from the launching intent's "companyId" extra, or null if it is absent.
	 */
	public String getCompanyid() {
		return getIntent().getStringExtra("companyId");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case SELECT_PIC_BY_TACK_PHOTO:
				if (!frament_my.photoUri.equals("")) {
					frament_my.beginCrop(frament_my.photoUri);
				}
				break;
			case SELECT_PIC_BY_PICK_PHOTO:
				if (data != null) {
					frament_my.beginCrop(data.getData());
				}
				break;
			case CUT_PHOTO:
				if (data != null) {
					frament_my.handleCrop(data);
				}
				break;
			}
		}
	}

}
