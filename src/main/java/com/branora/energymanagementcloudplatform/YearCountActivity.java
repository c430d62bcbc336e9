/*
 * Runs the yearly payment statistics screen: its main page and the chat and "my" pages sit in
 * fl_content and are switched by three bottom buttons. onCreate calls findView to bind the views
 * and set the title, then init to wire listeners and add all pages with only the first visible.
 * onClick updates title, background and mainTapCount, then swaps pages when index differs from
 * currentTabIndex; setButton keeps the last-tapped of the chat and my buttons disabled.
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

import com.branora.energymanagementcloudplatform.frament.Frament_YearCount;
import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_my;
import com.example.energymanagementcloudplatformcustom.R;

public class YearCountActivity extends FragmentActivity implements View.OnClickListener {
	protected static final String TAG = "MainActivity";
	private ImageButton buttom_my;
	private ImageButton buttom_chat;
	private ImageButton buttom_main;
	private RelativeLayout main;
	private TextView title_txt;
	/**
	 * Page chosen by the latest tap, used as an index into fragments.
	 */
	private int index;
	private int mainTapCount = 1;
	/**
	 * Page currently shown; starts at 0 to match the page init makes visible.
	 */
	private int currentTabIndex = 0;
	private Fragment[] fragments;
	private Frament_YearCount frament_main;
	private Frament_chat frament_chat;
	private Frament_my frament_my;
	/**
	 * Last button passed to setButton, kept so it can be re-enabled when the other one is tapped.
	 */
	private View currentButton;

  @Override
protected void onCreate(Bundle arg0) {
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
		title_txt.setText("缴费年统计");		
	}	

	private void init() {		
		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);	
		// Long press on home finishes the screen without touching mainTapCount.
		buttom_main.setOnLongClickListener(new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				YearCountActivity.this.finish();
				return false;
			}
		});	
		frament_main = new Frament_YearCount(); //首页
		  frament_chat = new Frament_chat();
		  frament_my = new Frament_my();
			
		  // Positions 0, 1, 2 here are the index values onClick assigns to main, chat and my.
		  fragments = new Fragment[] { frament_main , frament_chat,frament_my };
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_content, frament_main)
					.add(R.id.fl_content, frament_chat)
					.add(R.id.fl_content, frament_my)       			
					.hide(frament_chat).hide(frament_my).show(frament_main)
					.commit();		
	}
	
	private void setButton(View v){		
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);	
		}		
		v.setEnabled(false);
         currentButton = v;	
	}	
	
	
	public void onClick(View v) {
		if (v.getId()==R.id.buttom_main) {
			// mainTapCount starts at 1, so the first home tap reaches 2 and finishes. Chat or my reset
			// it to 0, after which two consecutive home taps finish.
			index = 0;mainTapCount++;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			// setButton is not used for home, so chat and my are re-enabled here by hand.
			buttom_chat.setEnabled(true);
			buttom_my.setEnabled(true);
			if (mainTapCount == 2) {
				// Execution continues after finish(); the title and page swap below still happen.
				finish();
			}
			title_txt.setText("缴费年统计");		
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
		if (currentTabIndex != index) {			
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			// Normally already added by init; the check keeps the same fragment from being added
			// twice.
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fl_content, fragments[index]);				
			}
			trx.show(fragments[index]).commit();			
		}
		// Set even when no swap happened, so it always equals the last chosen page.
		currentTabIndex = index;		
	}

}
