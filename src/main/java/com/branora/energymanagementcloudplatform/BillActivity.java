/*
 * Hosts the bill screen as three stacked pages under one bottom bar: a Frament_Bill page, a chat
 * page and a Frament_my page. All three are added to fl_content once and are then switched by
 * hiding and showing. onCreate runs findView before init, because init sets listeners on the
 * buttons that findView looks up. Every bottom-button tap goes through onClick, which sets the
 * target index, retitles the bar and recolours the background. It then swaps pages only if that
 * index differs from currentTabIndex. Tapping the main button while the bill page is showing, or
 * long-pressing it, closes the activity.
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

import com.branora.energymanagementcloudplatform.frament.Frament_Bill;
import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_my;
import com.example.energymanagementcloudplatformcustom.R;

public class BillActivity extends FragmentActivity implements View.OnClickListener{
	protected static final String TAG = "MainActivity";
	private Frament_chat frament_chat;   // 聊天frament
	private Frament_my frament_my;        // 我的frament
	private Frament_Bill frament_main;     // 账单frament
	private Fragment[] fragments;
	/**
	 * Starts at 1, so a main-button tap on the bill page brings it to 2 and closes the screen.
	 * Chat and my taps reset it to 0, so going back to the bill page takes one tap and closing
	 * takes a second.
	 */
	private int mainTapCount=1;        // 记录是否点击了主按钮
	private TextView title_txt;             // 顶部栏
	private int index;                        // 当前的fram的值
	private int currentTabIndex=0;  //当前选中的Tab
	private RelativeLayout main;           // 整体界面的背景
	private ImageButton buttom_main;    // 底部的主ImageButton
	private ImageButton buttom_chat;    // 底部的聊天ImageButton
	private ImageButton buttom_my;      // 底部的我的ImageButton
	// 点击就使按钮变暗
	private View currentButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the pages are always made anew below, so the old ones must not be restored beside them.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏  
		setContentView(R.layout.activity_main);	
		findView();
		init();	
	}
	private void findView(){
		main = (RelativeLayout) findViewById(R.id.main);
		buttom_my = (ImageButton) findViewById(R.id.buttom_my);
		buttom_chat = (ImageButton) findViewById(R.id.buttom_chat);
		buttom_main = (ImageButton) findViewById(R.id.buttom_main);
		title_txt=(TextView) findViewById(R.id.title_txt);
		title_txt.setText("账单");
	}
	private void init(){
		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);
		// 长按关闭当前界面
		buttom_main.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {	
				finish();
				return false;
			}
		});
		frament_main=new Frament_Bill();
		frament_chat=new Frament_chat();
		frament_my=new Frament_my();
		// Order matters: onClick's index values 0, 1 and 2 address this array, and currentTabIndex
		// starts at 0 to match the bill page shown first.
		fragments =new Fragment[] { frament_main, frament_chat, frament_my };
		// 添加显示第一个fragment
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, frament_main)
                .add(R.id.fl_content, frament_chat).add(R.id.fl_content, frament_my)
                .hide(frament_chat).hide(frament_my).show(frament_main).commit();
	}
	
	// 点击按钮变暗方法实现
	private void setButton(View v) {
		// Re-enables the previously disabled tab only when it is a different button. It then
		// disables the tapped one, so a repeat tap on the active tab does nothing.
		if (currentButton != null) {
			if (currentButton.getId() != v.getId()) {
				currentButton.setEnabled(true);
			}
		}
		v.setEnabled(false);
		currentButton = v;
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.buttom_main){           // 当点击主按钮事件
			index=0;
			mainTapCount++;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			// The main button is never disabled; setButton is not called for it, so both other
			// tabs are re-enabled here instead.
			buttom_chat.setEnabled(true);
            buttom_my.setEnabled(true);
            if (mainTapCount == 2) {
                finish();
            }
            title_txt.setText("账单");
		} else if(v.getId() == R.id.buttom_chat){           // 当点击聊天按钮事件
			index=1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
            mainTapCount = 0;
            setButton(v);
            title_txt.setText("聊天");
		} else if(v.getId() == R.id.buttom_my){             // 当点击我的按钮事件
			index=2;
			main.setBackgroundColor(Color.parseColor("#ededed"));
            mainTapCount = 0;
            setButton(v);
            title_txt.setText("我的");
		}
		// Example: on page 0, a my tap sets index 2, hides fragments[0] and shows fragments[2].
		// Tapping my again does nothing because its button is now disabled.
		if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // Keeps a page from being added twice; init has already added all three.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fl_content, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        currentTabIndex = index;
	}
}
