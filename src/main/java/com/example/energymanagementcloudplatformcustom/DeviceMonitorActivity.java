/*
 * Hosts a three-page screen: a Frament_RunMonitor page first, then Frament_chat and Frament_my
 * pages, chosen by three bottom image buttons. onCreate loads the layout, findView looks up the
 * views and sets the device-status title, and init attaches the listeners and adds all three pages
 * to fl_content with only the first visible. onClick keeps index, currentTabIndex and mainTapCount
 * in step while swapping the page, title and button look. onActivityResult routes picture results
 * to Frament_my, and the getters read the company and object ids from the launching intent.
 */
package com.example.energymanagementcloudplatformcustom;

import android.content.Intent;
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

import com.branora.energymanagementcloudplatform.frament.Frament_RunMonitor;
import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_my;

public class DeviceMonitorActivity extends FragmentActivity implements
		OnClickListener {
	protected static final String TAG = "MainActivity";
	/**
	 * Array position is the tab index: 0 run monitor, 1 chat, 2 my.
	 */
	private Fragment[] fragments;
	private Frament_RunMonitor frament_main;
	private Frament_chat frament_chat;
	private Frament_my frament_my;
	/**
	 * Starting at 1 means a first tap on main while page 0 shows reaches 2 and finishes the
	 * activity.
	 */
	private int mainTapCount = 1;
	private ImageButton buttom_main, buttom_chat, buttom_my;
	/**
	 * Last button that setButton disabled; it is null until chat or my is tapped.
	 */
	private View currentButton;
	private int index;
	/**
	 * Tracks the visible page and starts at 0 to match the page init shows.
	 */
	private int currentTabIndex = 0;
	private RelativeLayout main;
	private TextView title_txt;

	private static final int CUT_PHOTO = 3;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the pages are always made anew below, so the old ones must not be restored beside them.
		super.onCreate(null);
		// Must come before setContentView for the window feature to apply. findView follows the
		// layout, and init follows findView because it uses the found buttons.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		findView();
		init();
	}

	private void findView() {
		main = (RelativeLayout) findViewById(R.id.main);
		buttom_my = (ImageButton) findViewById(R.id.buttom_my);
		buttom_chat = (ImageButton) findViewById(R.id.buttom_chat);
		buttom_main = (ImageButton) findViewById(R.id.buttom_main);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("设备状态监测");
		buttom_main.setBackgroundResource(R.drawable.mian1);

	}

	private void init() {

		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);

		// Long-pressing main closes the activity whichever page is shown.
		buttom_main.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				finish();
				return false;
			}

		});
		frament_main = new Frament_RunMonitor();
		frament_chat = new Frament_chat();
		frament_my = new Frament_my();

		// All pages are added at once, so switching later only toggles their visibility.
		fragments = new Fragment[] { frament_main, frament_chat, frament_my };
		// 添加显示第一个fragment
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_content, frament_main)
				.add(R.id.fl_content, frament_chat)
				.add(R.id.fl_content, frament_my).hide(frament_chat)
				.hide(frament_my).show(frament_main).commit();

	}

	/**
	 * Keeps just the shown page's button disabled by re-enabling the previous one; tapping the
	 * same button again leaves it disabled.
	 */
	private void setButton(View v) {
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.buttom_main) {
			index = 0;
			mainTapCount++;

			main.setBackgroundColor(Color.parseColor("#ffffff"));
			// The main branch re-enables chat and my itself and does not update currentButton.
			buttom_chat.setEnabled(true);
			buttom_my.setEnabled(true);
			// From chat (mainTapCount = 0), one tap on main gives 1 and the activity stays. A second tap
			// gives 2 and finishes it.
			if (mainTapCount == 2) {
				finish();
			}
			title_txt.setText("设备状态监测");
			buttom_main.setBackgroundResource(R.drawable.mian1);
		} else if (arg0.getId() == R.id.buttom_chat) {
			index = 1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			mainTapCount = 0;
			setButton(arg0);
			title_txt.setText("聊天");
			// Away from the first page the main button shows mainhover; tapping main restores
			// mian1.
			buttom_main.setBackgroundResource(R.drawable.mainhover);
		} else if (arg0.getId() == R.id.buttom_my) {
			index = 2;
			main.setBackgroundColor(Color.parseColor("#ededed"));
			mainTapCount = 0;
			setButton(arg0);
			title_txt.setText("我的");
			buttom_main.setBackgroundResource(R.drawable.mainhover);
		}
		// Skips the transaction when the tapped page is already visible, for example main with
		// index and currentTabIndex both 0.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			// Adds the target only if the fragment manager lacks it; init already adds all three.
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fl_content, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		// Set after every tap so the next switch hides the right page.
		currentTabIndex = index;

	}

	// 添加 头像的修改监听

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		// 结果码不等于取消时候
		if (resultCode == RESULT_OK) {

			// Only RESULT_OK results get here. Codes 1 and 2 give frament_my.beginCrop an image
			// URI, code 3 gives handleCrop the intent, and others are ignored.
			switch (requestCode) {
			case SELECT_PIC_BY_TACK_PHOTO:

				// Uses the URI the fragment stored in photoUri; the returned intent is not read.
				if (!frament_my.photoUri.equals("")) {

					frament_my.beginCrop(frament_my.photoUri);
				}

				break;
			case SELECT_PIC_BY_PICK_PHOTO:

				// A null intent has no picked image, so no crop starts.
				if (intent != null) {
					frament_my.beginCrop(intent.getData());
				}

				break;
			case CUT_PHOTO:

				if (intent != null) {
					frament_my.handleCrop(intent);
				}

				break;

			default:
				break;
			}
		}
	}

	/**
	 * The getters return null if the launching intent lacks "companyId" or "Object_Id".
	 */
	public String getCompanyid() {
		return getIntent().getStringExtra("companyId");
	}

	public String getObjectid() {
		return getIntent().getStringExtra("Object_Id");
	}

}
