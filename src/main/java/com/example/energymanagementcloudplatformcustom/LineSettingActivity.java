/*
 * Presents a data point's page (frament_main) with frament_chat and frament_my, switched by three
 * bottom buttons inside one container. onCreate reads the point from the launching intent before
 * findView, which titles the screen with its object name. init wires the buttons and attaches all
 * three pages with only the first visible. onClick updates the shown page, currentTabIndex, button
 * states and title together, and closes the activity on a repeat buttom_main tap. Successful
 * picture results are handed to frament_my.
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

import com.branora.energymanagementcloudplatform.bean.PointData;
import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_line2;
import com.branora.energymanagementcloudplatform.frament.Frament_my;

public class LineSettingActivity extends FragmentActivity implements
		OnClickListener {

	protected static final String TAG = "MainActivity";
	private RelativeLayout main;
	private ImageButton buttom_my, buttom_chat, buttom_main;
	private View currentButton;
	private Frament_line2 frament_main;
	private Frament_chat frament_chat;
	private Frament_my frament_my;
	private Fragment[] fragments;
	/**
	 * Page index picked in onClick (0, 1 or 2), saved into currentTabIndex after the transaction.
	 */
	private int index;
	/**
	 * The value 1 makes the first buttom_main tap on page 0 reach 2 and finish. The chat and my
	 * buttons reset it to 0, so after them one buttom_main tap returns to page 0 (count 1) and
	 * another finishes (count 2).
	 */
	private int mainTapCount = 1;
	// 当期所选项卡
	private int currentTabIndex = 0;
	/**
	 * Request codes that onActivityResult dispatches on.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private static final int CUT_PHOTO = 3;
	private TextView title_txt;
	/**
	 * Point passed in through the "point" extra; its object name is the first page's title.
	 */
	private PointData point;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the pages are always made anew below, so the old ones must not be restored beside them.
		super.onCreate(null);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_main);
		// Has to run before findView, which calls point.getObjectName(), so the launching intent
		// must carry a "point" extra.
		point = this.getPoint();
		findView();
		init();
	}

	private void findView() {
		main = (RelativeLayout) findViewById(R.id.main);
		buttom_my = (ImageButton) findViewById(R.id.buttom_my);
		buttom_chat = (ImageButton) findViewById(R.id.buttom_chat);
		buttom_main = (ImageButton) findViewById(R.id.buttom_main);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(point.getObjectName());
		
		buttom_main.setBackgroundResource(R.drawable.mian1);
	}

	private void init() {
		
		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);
		buttom_main.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Long-pressing buttom_main finishes the activity from any page; the false return
				// leaves the long press unconsumed.
				LineSettingActivity.this.finish();
				return false;
			}
		});
		frament_main = new Frament_line2();
		frament_chat = new Frament_chat();
		frament_my = new Frament_my();
		// Array positions are the page indexes onClick uses: 0 for buttom_main, 1 for buttom_chat,
		// 2 for buttom_my.
		fragments = new Fragment[] { frament_main, frament_chat,
				frament_my };
		// One transaction attaches every page and hides all but the first, so currentTabIndex
		// starting at 0 matches what is shown.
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
		// Re-enables the old selection when it is a different view, then disables v, which keeps
		// the selected tab from reacting to taps.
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
		// buttom_main does not go through setButton, so it stays tappable for the mainTapCount
		// check, and the other buttons are re-enabled directly.
		if (v.getId() == R.id.buttom_main) {
			index = 0;
			mainTapCount++;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			buttom_chat.setEnabled(true);
			buttom_my.setEnabled(true);
			if (mainTapCount == 2) {
				this.finish();
			}
			// Puts the point's object name back after the chat or my titles.
			title_txt.setText(point.getObjectName());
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

		// Runs a transaction only when the target page differs: hide the current one, add the
		// target if not attached, show it. Example: from page 2, tapping buttom_chat hides
		// fragments[2], shows fragments[1], and currentTabIndex becomes 1.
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
	 * Reads the launching intent's "point" extra as a PointData each time it is called; onCreate
	 * keeps the result in point.
	 */
	public PointData getPoint(){
		return (PointData) getIntent().getSerializableExtra("point");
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
		// Only RESULT_OK is handled. The camera case crops frament_my.photoUri when it is
		// non-empty, the gallery case crops the returned intent's data, and the crop case calls
		// handleCrop.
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
}
