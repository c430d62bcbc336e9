/*
 * Serves as a tabbed screen that holds three fragments in one container, switched by three bottom
 * buttons. onCreate registers the activity with the application object, then findView and init
 * build the views and attach all pages, showing only the first. A simulated tap at the end of init
 * marks buttom_main as selected. The application's getIsSupervision value decides whether the left
 * title button is shown and whether back needs two presses to quit. Successful picture results are
 * passed to frament_my.
 */
package com.example.energymanagementcloudplatformcustom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.adapter.BulidingAdapter;
import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.Building;
import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_main3;
import com.branora.energymanagementcloudplatform.frament.Frament_my;

import java.util.ArrayList;
import java.util.List;

public class MainActivity3 extends FragmentActivity implements
		OnClickListener {

	protected static final String TAG = "MainActivity";
	private RelativeLayout main;
	private ImageButton buttom_my, buttom_chat, buttom_main;
	private View currentButton;
	private Frament_main3 frament_main;
	private Frament_chat frament_chat;
	private Frament_my frament_my;
	private Fragment[] fragments;
	/**
	 * Page chosen by the current click (0, 1 or 2), copied into currentTabIndex once the switch is
	 * done.
	 */
	private int index;
	private Button title_btn_left;
	/**
	 * Application object shared across screens: onCreate registers this activity with it, and its
	 * getIsSupervision value drives the left title button and back-key handling.
	 */
	private Appcation app;
    private Spinner sp=null;
    private BulidingAdapter bulidingAdapter = null;
    
    private List<Building> buildings= new ArrayList<Building>();
	// 当期所选项卡
	private int currentTabIndex = 0;
	/**
	 * Time in milliseconds of the last back press that showed the exit prompt; 0 means none yet,
	 * so the first press always prompts.
	 */
	private long exitTime = 0;
	/**
	 * Request codes that onActivityResult dispatches on.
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
		this.setContentView(R.layout.activity_main);
		app = (Appcation) this.getApplication();
		// Registered before the views are built, so the application object holds this activity
		// from its first frame.
		app.addActivity(this);
		findView();
		init();
		
	}

	private void findView() {
		main = (RelativeLayout) findViewById(R.id.main);
		buttom_my = (ImageButton) findViewById(R.id.buttom_my);
		buttom_chat = (ImageButton) findViewById(R.id.buttom_chat);
		buttom_main = (ImageButton) findViewById(R.id.buttom_main);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("菜单");
		sp = (Spinner) findViewById(R.id.spinner);
		title_btn_left = (Button) findViewById(R.id.title_btn_left);
	}

	@SuppressLint("ShowToast")
	private void init() {
		
		System.out.println("IsSupervision:"+app.getIsSupervision());
		// Only "1" shows the left title button; any other value leaves its visibility as the
		// layout sets it. The button's handler finishes this activity.
		if(app.getIsSupervision().equals("1")){
			title_btn_left.setVisibility(View.VISIBLE);
		}
		title_btn_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					MainActivity3.this.finish();
				
				
			}
		});
		// All three bottom buttons share this activity's onClick.
		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);
		frament_main = new Frament_main3();
		frament_chat = new Frament_chat();
		frament_my = new Frament_my();
		// Array positions are the page indexes used by onClick: 0 buttom_main, 1 buttom_chat, 2
		// buttom_my.
		fragments = new Fragment[] { frament_main, frament_chat,
				frament_my };
		// Every page is attached now with only the first visible, so switches later only hide and
		// show.
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fl_content, frament_main)
				.add(R.id.fl_content, frament_chat)
				.add(R.id.fl_content, frament_my)
				.hide(frament_chat).hide(frament_my)
				.show(frament_main).commit();
		
		// Runs onClick for buttom_main: index and currentTabIndex are both 0, so no transaction
		// runs, but setButton disables buttom_main and records it as currentButton.
		buttom_main.performClick();
		
	}

	/**
	 * 
	 * @Title: setButton
	 * @Description: 设置所选的项卡按钮置灰免疫再点
	 * @return: void
	 */
	private void setButton(View v) {
		// Re-enables the previous selection when it is another view, then disables v so the
		// selected tab ignores taps.
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	/**
	 * @Title: onClick
	 * @Description: 设置按钮点击事件
	 * @return: void
	 */
	@Override
	public void onClick(View v) {
		// Every branch ends in the shared setButton call below, so the button of the shown page is
		// always the disabled one; buttom_main has no close-on-repeat behaviour here.
		if (v.getId() == R.id.buttom_main) {
			index = 0;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			title_txt.setText("菜单");
		} else if (v.getId() == R.id.buttom_chat) {
			index = 1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			title_txt.setText("聊天");
		} else if (v.getId() == R.id.buttom_my) {
			index = 2;
			main.setBackgroundColor(Color.parseColor("#ededed"));
			title_txt.setText("我的");
		}

		// The switch happens only when the target differs: hide the current page, add the target
		// if it is not attached, show it. Example: from page 0, tapping buttom_chat hides
		// fragments[0], shows fragments[1], and currentTabIndex becomes 1.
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
		setButton(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// With IsSupervision "0", back needs two presses to quit. Other keys, and any other value,
		// keep default key handling.
		if(app.getIsSupervision().equals("0")){
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {  
				// Example: a press at time t, more than 2000 ms after exitTime, shows the prompt
				// and sets exitTime to t. A second press at t+1500 finishes and ends the process;
				// one at t+2500 prompts again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {  
					Toast.makeText(getApplicationContext(), "再按一次退出程序",  
							Toast.LENGTH_SHORT).show();  
					exitTime = System.currentTimeMillis();  
				} else {  
					finish();  
					System.exit(0);  
				}  

				// True on both branches, so the back press skips default handling.
				return true;  
			}  
		}
		return super.onKeyDown(keyCode, event);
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
		// Non-OK results are dropped. A taken photo is cropped from frament_my.photoUri when
		// non-empty, a picked one from the returned intent's data, and a crop result goes to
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

	/**
	 * Returns the launching intent's "companyId" extra, or null when it is absent.
	 */
	public String getCompanyid(){
    	return getIntent().getStringExtra("companyId");
    }
	
	/**
	 * Returns the launching intent's "companyphoto" extra, or null when it is absent.
	 */
	public String getCompanyphoto(){
    	return getIntent().getStringExtra("companyphoto");
    }
}
