/*
 * Hosts three pages for one point (a line page, a chat page and a personal page) behind three
 * bottom buttons, and titles the screen with the point's name taken from the launching Intent.
 * onCreate reads the point, looks up the views, then adds all three fragments at once and shows
 * only the first. onClick hides the current page and shows the chosen one, tracking the pages
 * through index and currentTabIndex. Photo, gallery and crop results arrive here and are passed to
 * the personal page's fragment.
 */
package com.branora.energymanagementcloudplatform;

import android.content.Intent;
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

import com.branora.energymanagementcloudplatform.bean.PointData;
import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_line;
import com.branora.energymanagementcloudplatform.frament.Frament_my;
import com.example.energymanagementcloudplatformcustom.R;

public class LineActivity extends FragmentActivity implements View.OnClickListener{

	protected static final String TAG = "MainActivity";
	private ImageButton buttom_main, buttom_chat,buttom_my;
	private View currentButton;// 上次点击的底部栏按钮
	private RelativeLayout main;
	/**
	 * mainTapCount counts taps on the main tab. It starts at 1, so a tap on main while already there
	 * makes it 2 and finishes. Opening another tab resets it to 0, so the first tap back on main
	 * gives 1 and a second tap finishes.
	 */
	private int index,mainTapCount = 1,currentTabIndex = 0;
	private Frament_chat frament_chat;
	private Frament_line frament_main;
	private Frament_my frament_my;
	private TextView title_txt;
	private static final int CUT_PHOTO = 3;
	/**
	 * Indexed by tab number: 0 is main, 1 is chat and 2 is my. onClick uses index and
	 * currentTabIndex as positions in this array.
	 */
	private Fragment[] fragments;
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private PointData point;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the pages are always made anew below, so the old ones must not be restored beside them.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏，须在setContentView之前调用
		setContentView(R.layout.activity_main);
		// Must come before findView, which sets the title from the point. getSerializableExtra
		// returns null when the Intent has no "point" extra.
		point = getPoint();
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
		buttom_main.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				LineActivity.this.finish();
				return false;
			}
		});
		frament_main = new Frament_line();
		frament_chat = new Frament_chat();
		frament_my = new Frament_my();
		fragments = new Fragment[] { frament_main,frament_chat,frament_my};
		// All three pages are added up front and only hidden, so switching tabs keeps each page's
		// state, and the isAdded check in onClick normally finds them already added.
		getSupportFragmentManager().beginTransaction()
		.add(R.id.fl_content, frament_main)
		.add(R.id.fl_content, frament_chat)
		.add(R.id.fl_content, frament_my)
		.hide(frament_chat)
		.hide(frament_my)
		.show(frament_main).commit();

	}

	/**
	 * Disables the tapped chat or my button so repeated taps on the open tab do nothing, and
	 * re-enables the button that was disabled before. The main button never goes through here; its
	 * branch re-enables the other two buttons itself.
	 */
	private void setButton(View v) {
		// 设置点击按钮不可用，防止连续点击
		if (currentButton != null && (currentButton.getId() != v.getId()))
			currentButton.setEnabled(true);
		v.setEnabled(false);
		currentButton = v;
	}



	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttom_main) {
			index = 0;
			mainTapCount = mainTapCount + 1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			buttom_chat.setEnabled(true);
			buttom_my.setEnabled(true);
			if (mainTapCount == 2) {
				// finish only schedules the close, so the title, icon and tab-switch code below
				// still run on this tap.
				LineActivity.this.finish();
			}
			title_txt.setText(point.getObjectName());
			buttom_main.setBackgroundResource(R.drawable.mian1);
		}else if (v.getId() == R.id.buttom_chat) {

			index = 1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			mainTapCount = 0;
			setButton(v);
			title_txt.setText("聊天");
			// The main icon uses mainhover whenever another tab is open and mian1 when main is
			// open.
			buttom_main.setBackgroundResource(R.drawable.mainhover);

		}else if (v.getId() == R.id.buttom_my) {

			index = 2;
			main.setBackgroundColor(Color.parseColor("#ededed"));
			mainTapCount = 0;
			setButton(v);
			title_txt.setText("我的");
			buttom_main.setBackgroundResource(R.drawable.mainhover);

		}
		// A transaction is built only when the tab changes. For example, on chat (1), tapping my
		// (2) hides fragments[1] and shows fragments[2], while tapping chat again builds nothing.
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

	public PointData getPoint() {
		return (PointData) getIntent().getSerializableExtra("point");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and crops are ignored.
		if (resultCode == RESULT_OK) {
			// Request codes 1 and 2 each start a crop of the new image, and the crop's own result,
			// code 3, goes to the personal page to finish.
			switch (requestCode) {
			//处理拍照
			case SELECT_PIC_BY_TACK_PHOTO:
				// A camera shot is read from frament_my.photoUri instead of from data, and the
				// crop is skipped when that value equals the empty string.
				if (!frament_my.photoUri.equals("")) {
					frament_my.beginCrop(frament_my.photoUri);
				}
				break;
			//处理相册
			case SELECT_PIC_BY_PICK_PHOTO:
				// Gallery and crop results are read from data, so a null Intent is ignored.
				if (data != null)
					frament_my.beginCrop(data.getData());
				break;
			case CUT_PHOTO:
				if (data != null)
					frament_my.handleCrop(data);
				break;
			}
		}

	}
	
}
