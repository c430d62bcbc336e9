/*
 * Hosts a screen with three pages, the tenant bill, chat and "my", stacked in the fl_content
 * container and switched by three bottom buttons. onCreate binds the views in findView, then init
 * wires the buttons and adds every page at once with only the bill page visible. Each tap goes
 * through onClick, which sets title and background, records the chosen page in index, and hides
 * the page at currentTabIndex before showing the new one. mainTapCount and currentButton keep
 * state between taps: one decides when a home tap closes the screen, the other which button to
 * re-enable.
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

import com.branora.energymanagementcloudplatform.frament.Frament_TenementBill;
import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_my;
import com.example.energymanagementcloudplatformcustom.R;

//租户账单 所属界面
public class TenementBillActivity extends FragmentActivity implements View.OnClickListener {
	protected static final String TAG = "MainActivity";
	private ImageButton buttom_my;//我的按钮
	private ImageButton buttom_chat;//聊天按钮
	private ImageButton buttom_main;//首页按钮
	private RelativeLayout main;//顶部背景
	private TextView title_txt;//标题
	private int index;//选中按钮下标（默认为 0 （首页））
	private int mainTapCount = 1;//首页按钮点击计数，为 2 时关闭界面
	/**
	 * Index into fragments of the page now showing; onClick hides this one before showing the
	 * next.
	 */
	private int currentTabIndex = 0;//当前选中
	/**
	 * Order must match the index values set in onClick: 0 bill, 1 chat, 2 my.
	 */
	private Fragment[] fragments;//切换页面数组
	private Frament_TenementBill frament_main;
	private Frament_chat frament_chat;
	private Frament_my frament_my;
	/**
	 * Chat or my button last disabled by setButton; null until one of them is tapped.
	 */
	private View currentButton;
	/**
	 * 初始化
	 */
  @Override
protected void onCreate(Bundle arg0) {
	// null: the pages are always made anew below, so the old ones must not be restored beside them.
	super.onCreate(null);
	// Must run before setContentView, as a window feature cannot be requested once content is set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_main);
	findView();
	init();
}
  	/**
  	 * 绑定控件
  	 */
	private void findView() {		
		main = (RelativeLayout) findViewById(R.id.main);		
		buttom_my = (ImageButton) findViewById(R.id.buttom_my);
		buttom_chat = (ImageButton) findViewById(R.id.buttom_chat);
		buttom_main = (ImageButton) findViewById(R.id.buttom_main);	
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("租户账单");	
	}	
	/**
	 * 初始化数据
	 */
	private void init() {		
		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);	
		// A long press on home closes the screen at once, whatever mainTapCount holds.
		buttom_main.setOnLongClickListener(new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				TenementBillActivity.this.finish();
				return false;
			}
		});	
		frament_main = new Frament_TenementBill(); //首页
		  frament_chat = new Frament_chat();
		  frament_my = new Frament_my();
			
		  fragments = new Fragment[] { frament_main , frament_chat,frament_my };
			// All three pages are added here, so later switches normally only hide and show them.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_content, frament_main)
					.add(R.id.fl_content, frament_chat)
					.add(R.id.fl_content, frament_my)       			
					.hide(frament_chat).hide(frament_my).show(frament_main)
					.commit();		
	}
	/**
	 * 禁用当前按钮，恢复上一个按钮
	 * @param v
	 */	
	private void setButton(View v){		
		// Re-enables the previously disabled button unless it is the one pressed again. Example:
		// chat then my re-enables chat and disables my.
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);	
		}		
		v.setEnabled(false);
         currentButton = v;	
	}	
	
	/**
	 * 页面切换
	 */
	public void onClick(View v) {
		/**
		 * 选则不一样时跳转界面
		 */
		if (v.getId()==R.id.buttom_main) {
			// mainTapCount starts at 1, so the first home tap makes it 2 and closes the screen. After a
			// chat or my tap it is 0, and two home taps in a row are needed.
			index = 0;mainTapCount++;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			buttom_chat.setEnabled(true);
			buttom_my.setEnabled(true);
			if (mainTapCount == 2) {
				// finish() returns, so the title and page switch below still run for this tap.
				finish();
			}
			title_txt.setText("租户账单");
		}		
		else if (v.getId()==R.id.buttom_chat) {
			index = 1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			mainTapCount=0;
			this.setButton(v);
			title_txt.setText("聊天");
		}
		else if (v.getId()==R.id.buttom_my) {
			index = 2;
			main.setBackgroundColor(Color.parseColor("#ededed"));
			mainTapCount = 0;
		    this.setButton(v);
		    title_txt.setText("我的");
		}		
		// Tapping the page already shown changes nothing here; e.g. from page 1 a my tap hides
		// fragments[1] and shows fragments[2].
		if (currentTabIndex != index) {			
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			// A fragment can be added to the manager only once, so it is added here only if init's
			// transaction has not already done so.
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fl_content, fragments[index]);				
			}
			trx.show(fragments[index]).commit();			
		}
		currentTabIndex = index;		
	}
}
