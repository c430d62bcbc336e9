/*
 * Hosts three pages, payment records, chat and personal, in one container and switches between
 * them by hiding and showing fragments. onCreate finds the views, then init builds all three
 * fragments, adds them at once and shows only the records page. onClick maps the tapped bottom
 * button to an index, updates the title, background and button states, then swaps the visible
 * fragment against currentTabIndex.
 */
package com.branora.energymanagementcloudplatform;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.frament.Frament_PaymentRecords;
import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_my;
import com.example.energymanagementcloudplatformcustom.R;

public class PaymentRecordsActivity extends FragmentActivity implements View.OnClickListener {
	// 常量
	protected static final String TAG = "MainActivity";
	// Tab
	private RelativeLayout main;
	private ImageButton buttom_my;
	private ImageButton buttom_chat;
	private ImageButton buttom_main;

	private int index;
	/**
	 * Starts at 1, so a first tap on the records button closes the activity; the other tabs reset
	 * it to 0, so after visiting them it takes two taps on the records button, one to return and
	 * one to close.
	 */
	private int mainTapCount = 1;
	// 上一个页卡Id
	private int currentTabIndex = 0;
	// Tab按钮
	private View currentButton;

	// Fragment(缴费记录)
	private Frament_PaymentRecords frament_main;
	// Fragment(聊天)
	private Frament_chat frament_chat;
	// Fragment(我的)
	private Frament_my frament_my;

	/**
	 * Order must match the index values 0, 1 and 2 set in onClick.
	 */
	private Fragment[] fragments;
	private TextView title_txt;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the pages are always made anew below, so the old ones must not be restored beside them.
		super.onCreate(null);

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
		title_txt.setText("缴费记录");

	}

	// 初始化控件
	private void init() {
		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);

		// 长按退出
		buttom_main.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				finish();
				// Returning false leaves the long press unconsumed; the activity is already
				// finishing.
				return false;
			}
		});

		frament_main = new Frament_PaymentRecords();
		frament_chat = new Frament_chat();
		frament_my = new Frament_my();

		fragments = new Fragment[] { frament_main, frament_chat, frament_my };

		// All three pages are added in a single transaction with only the records page visible, so
		// later tab switches only need hide and show.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_content, frament_main).add(R.id.fl_content, frament_chat).add(R.id.fl_content, frament_my).hide(frament_chat).hide(frament_my).show(frament_main).commit();

	}

	/**
	 * Disables the tapped tab button so it cannot be tapped again while shown, and re-enables the
	 * one disabled before it.
	 */
	private void setButton(View v) {
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.buttom_main) {
			index = 0;
			mainTapCount++;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			buttom_chat.setEnabled(true);
			buttom_my.setEnabled(true);
			// 点击2次,关闭当前Activity
			if (mainTapCount == 2) {
				finish();
			}
			title_txt.setText("缴费记录");
		} else if (v.getId() == R.id.buttom_chat) {
			index = 1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			mainTapCount = 0;
			setButton(v);
			title_txt.setText("聊天");

		} else if (v.getId() == R.id.buttom_my) {
			index = 2;
			main.setBackgroundColor(Color.parseColor("#ededed"));
			mainTapCount = 0;
			setButton(v);
			title_txt.setText("我的");

		}

		// Repeat taps on the shown tab skip the transaction; the add branch only runs for a page
		// not yet attached.
		if (currentTabIndex != index) {

			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fl_content, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}

		currentTabIndex = index;

	}

}
