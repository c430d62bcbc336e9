/*
 * Hosts three fragments (frament_main, frament_chat, frament_my) in one container and switches
 * between them with three bottom buttons. onCreate builds the views, then init creates all three
 * pages, adds them together and shows only the first. onClick keeps the shown page,
 * currentTabIndex, the enabled buttons, the title and the background in step. A repeat tap on
 * buttom_main closes the activity. Picture results from onActivityResult are passed to frament_my.
 */
package com.example.energymanagementcloudplatformcustom;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

import com.branora.energymanagementcloudplatform.frament.Frament_Light;
import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_my;

public class LightActivity extends FragmentActivity implements
		OnClickListener {

	protected static final String TAG = "MainActivity";
	private RelativeLayout main;
	private ImageButton buttom_my, buttom_chat, buttom_main;
	private View currentButton;
	private Frament_Light frament_main;
	private Frament_chat frament_chat;
	private Frament_my frament_my;
	private Fragment[] fragments;
	/**
	 * Target page of the click being handled: onClick sets it to 0, 1 or 2, switches pages, then
	 * copies it into currentTabIndex.
	 */
	private int index;
	/**
	 * Starts at 1, so the first tap on buttom_main while the first page is shown raises it to 2
	 * and closes the activity. A tap on either other button resets it to 0, so two taps are then
	 * needed: 0 to 1 returns to the first page, 1 to 2 closes.
	 */
	private int mainTapCount = 1;
	// 当期所选项卡
	private int currentTabIndex = 0;

	/**
	 * Request codes that onActivityResult dispatches on; CUT_PHOTO marks the crop result.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private static final int CUT_PHOTO = 3;
	private TextView title_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the pages are always made anew below, so the old ones must not be restored beside them.
		super.onCreate(null);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.light);
		// findView must run before init, because init registers listeners on the buttons that
		// findView looks up.
		findView();
		init();
	}

	private void findView() {
		main = (RelativeLayout) findViewById(R.id.main);
		buttom_my = (ImageButton) findViewById(R.id.buttom_my);
		buttom_chat = (ImageButton) findViewById(R.id.buttom_chat);
		buttom_main = (ImageButton) findViewById(R.id.buttom_main);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("测光线");
		buttom_main.setBackgroundResource(R.drawable.mian1);
	}

	private void init() {
		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);
		buttom_main.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Holding buttom_main closes the activity from any page; returning false reports
				// the long press as not consumed.
				LightActivity.this.finish();
				return false;
			}
		});
		frament_main = new Frament_Light();
		frament_chat = new Frament_chat();
		frament_my = new Frament_my();
		// The array order fixes the page indexes used by onClick: 0 for buttom_main, 1 for
		// buttom_chat, 2 for buttom_my.
		fragments = new Fragment[] { frament_main, frament_chat,
				frament_my };
		// All three pages are added in one transaction with only the first shown, so later
		// switches only hide and show; currentTabIndex starts at 0 to match.
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fl_content, frament_main)
				.add(R.id.fl_content, frament_chat)
				.add(R.id.fl_content, frament_my)
				.hide(frament_chat).hide(frament_my)
				.show(frament_main).commit();
	}

	/**
	 * 
	 * @Title: setButton
	 * @Description: 设置所选的项卡按钮置灰免疫再点
	 * @return: void
	 */
	private void setButton(View v) {
		// Re-enables the previously selected button unless it is v itself, then disables v, so a
		// second tap on the selected tab does nothing.
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	/**
	 * 
	 * @Title: onClick
	 * @Description: 设置按钮点击事件
	 * @return: void
	 */
	@Override
	public void onClick(View v) {
		// buttom_main is never passed to setButton, so it stays enabled and each tap reaches the
		// mainTapCount check; the other two buttons are re-enabled here directly.
		if (v.getId() == R.id.buttom_main) {
			index = 0;
			mainTapCount++;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			buttom_chat.setEnabled(true);
			buttom_my.setEnabled(true);
			if (mainTapCount == 2) {
				this.finish();
			}
			title_txt.setText("测光线");
			buttom_main.setBackgroundResource(R.drawable.mian1);
		} else if (v.getId() == R.id.buttom_chat) {
			index = 1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			mainTapCount = 0;
			setButton(v);
			title_txt.setText("聊天");
			buttom_main.setBackgroundResource(R.drawable.mainhover);
		} else if (v.getId() == R.id.buttom_my) {
			index = 2;
			main.setBackgroundColor(Color.parseColor("#ededed"));
			mainTapCount = 0;
			setButton(v);
			title_txt.setText("我的");
			buttom_main.setBackgroundResource(R.drawable.mainhover);
		}

		// Pages change only when the target differs: hide the current page, add the target if it
		// is not attached, show it. Example: on page 0, tapping buttom_my hides fragments[0] and
		// shows fragments[2], and currentTabIndex becomes 2.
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

	/**
	 * 相册回调函数
	 * 
	 * @Title: onActivityResult
	 * @return: void
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only successful results are handled. A taken photo is cropped from frament_my.photoUri
		// when that is non-empty, a picked one from the returned intent's data, and a crop result
		// goes to handleCrop.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PIC_BY_TACK_PHOTO:
				if (!frament_my.photoUri.equals(""))
					frament_my.beginCrop(frament_my.photoUri);
				break;
			case SELECT_PIC_BY_PICK_PHOTO:
				if (intent != null) {
					Uri uri = intent.getData();
					frament_my.beginCrop(uri);
				}
				break;
			case CUT_PHOTO:
				if (intent != null)
					frament_my.handleCrop(intent);
				break;
			}
		}
	}
	/**
	 * Returns the launching intent's "companyId" extra, or null when it carries none.
	 */
	public String getCompanyid(){
    	return getIntent().getStringExtra("companyId");
    }
}
