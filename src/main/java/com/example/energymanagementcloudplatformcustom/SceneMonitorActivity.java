/*
 * Hosts a three-tab screen with the SceneMonitor page at index 0, Frament_chat at 1 and Frament_my
 * at 2, all in one container. onCreate finds the views, then init wires the buttons and attaches
 * all three pages with only index 0 visible. Each tab tap in onClick sets the title, background
 * and button states, then swaps pages by index using currentTabIndex. Successful camera, gallery
 * and crop results are passed on to the Frament_my page.
 */
package com.example.energymanagementcloudplatformcustom;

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

import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_my;
import com.branora.energymanagementcloudplatform.frament.SceneMonitor;

public class SceneMonitorActivity extends FragmentActivity implements
        View.OnClickListener {
	 protected static final String TAG = "MainActivity";
	    private RelativeLayout main;
	    private ImageButton buttom_my;
	    private ImageButton buttom_chat;
	    private ImageButton buttom_main;
	    private TextView title_txt;
	    private View currentButton; // 记录当前按钮
	    /**
	     * Counts main-tab taps, and reaching 2 closes the activity. Because it starts at 1, a
	     * single main tap right after launch closes the screen when no other tab has been visited.
	     */
	    private int mainTapCount=1;
	    /**
	     * Tab chosen by the latest click, used as an index into fragments.
	     */
	    private int index; // 用于fragment的判断
	    private SceneMonitor frament_main; // 仪表盘fragment
	    private Frament_chat frament_chat; // 聊天fragment
	    private Frament_my frament_my; // 我的fragment

	    /**
	     * Index of the page now visible. It starts at 0 to match the page init shows first.
	     */
	    private int currentTabIndex = 0;
	    private Fragment[] fragments; // fragemnt组

	    // 相机相册选项
	    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	    /**
	     * Request codes for camera and gallery results. They are public so code outside this class
	     * can start requests with the same values.
	     */
	    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	    // 裁剪
	    private static final int CUT_PHOTO = 3;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        // null: the pages are always made anew below, so the old ones must not be restored beside them.
	        super.onCreate(null);
	        // Must come before setContentView, because window features cannot be requested once
	        // content is set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        this.setContentView(R.layout.activity_main);

	        findView();
	        init();

	    }

	    private void findView() {
	        main = (RelativeLayout) findViewById(R.id.main);
	        buttom_my = (ImageButton) findViewById(R.id.buttom_my);
	        buttom_chat = (ImageButton) findViewById(R.id.buttom_chat);
	        buttom_main = (ImageButton) findViewById(R.id.buttom_main);
	        title_txt = (TextView) findViewById(R.id.title_txt);
	        title_txt.setText("现场监测");
	        // Marks the main tab as selected at start. onClick later switches it between the mian1
	        // and mainhover drawables.
	        buttom_main.setBackgroundResource(R.drawable.mian1);
	    }

	    private void init() {
	        buttom_my.setOnClickListener(this);
	        buttom_chat.setOnClickListener(this);
	        buttom_main.setOnClickListener(this);
	        
	        // A long press on the main tab closes the screen. Returning false leaves the press
	        // unconsumed, so the button's click handler can still run on release.
	        buttom_main.setOnLongClickListener(new View.OnLongClickListener() {
	 		   @Override
	 		   public boolean onLongClick(View arg0) {
	 			  finish();
	 			return false;
	 		   }
	 	   });

	        frament_main = new SceneMonitor();
	        frament_chat = new Frament_chat();
	        frament_my = new Frament_my();

	        // Array order must match the index values onClick sets: 0 main, 1 chat, 2 my. Adding
	        // all three now and only hiding two keeps their views alive, so later tab switches
	        // only change visibility.
	        fragments = new Fragment[] { frament_main, frament_chat, frament_my, // 组合到一起
	        }; // 将三个fragment放入fragemnst里

	        // 添加显示第一个fragment
	        getSupportFragmentManager().beginTransaction()
	                .add(R.id.fl_content, frament_main).add(R.id.fl_content, frament_chat).add(R.id.fl_content, frament_my)
	                .hide(frament_chat).hide(frament_my)
	                .show(frament_main).commit();
	    }

	    private void setButton(View v) {
	        // On the first call currentButton becomes v itself, so the id check below finds no
	        // earlier button to re-enable.
	        if (currentButton == null) { // 初始化currentButton
	            currentButton = v;
	        }

	        if (currentButton.getId() != v.getId()) { // 点击按钮与当前按钮id不一致
	            currentButton.setEnabled(true);
	        }

	        // A disabled tab delivers no clicks, so tapping the selected tab again does nothing
	        // until another tab re-enables it.
	        v.setEnabled(false); // 点击按钮设置不可再点
	        currentButton = v; // 当前按钮设置为点击按钮
	    }

	    @Override
	    public void onClick(View arg0) {
	        // The main tab never goes through setButton; it re-enables both other tabs instead.
	        // Example: open chat (mainTapCount is 0), tap main (1, stays), tap main again (2, finish).
	        if (arg0.getId() == R.id.buttom_main) {
	            index = 0;
	            mainTapCount++;
	            main.setBackgroundColor(Color.parseColor("#ffffff"));
	            // 0 1 2 对应buttom_main，buttom_chat，buttom_my
	            buttom_chat.setEnabled(true);
	            buttom_my.setEnabled(true);
	            // finish only schedules closing. The title, drawable and page switch below still
	            // run in this call.
	            if(mainTapCount ==2){
	            	finish();
	            }
	            title_txt.setText("现场监测");
	            buttom_main.setBackgroundResource(R.drawable.mian1);
	           
	        } else if (arg0.getId() == R.id.buttom_chat) {
	            index = 1;
	            main.setBackgroundColor(Color.parseColor("#ffffff"));
	            mainTapCount=0;
	            setButton(arg0); // 设置选中按钮
	            title_txt.setText("聊天");
	            buttom_main.setBackgroundResource(R.drawable.mainhover);
	        } else if (arg0.getId() == R.id.buttom_my) {
	            index = 2;
	            // The "my" tab gets a grey background, while the other two tabs use white.
	            main.setBackgroundColor(Color.parseColor("#ededed"));
	            mainTapCount=0;
	            setButton(arg0); // 设置选中按钮
	            title_txt.setText("我的");
	            buttom_main.setBackgroundResource(R.drawable.mainhover);

	        }

	        // Nothing is swapped when the tapped tab is already showing, for example a main tap
	        // while index and currentTabIndex are both 0.
	        if (currentTabIndex != index) {
	            FragmentTransaction trx = getSupportFragmentManager()
	                    .beginTransaction();
	            trx.hide(fragments[currentTabIndex]);// 隐藏上一个Fragment
	            // init has already added every page, so this add runs only if the page is not
	            // attached at tap time.
	            if (!fragments[index].isAdded()) {
	                trx.add(R.id.fl_content, fragments[index]);
	            }

	            trx.show(fragments[index]).commit();// 显示需要显示的
	        }
	        // This is updated even when no swap happened, so the next tap hides the page that is
	        // actually visible.
	        currentTabIndex = index;

	    }

	    // Fragment调用这个方法来跳转到新的intent，并返回fragment
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Cancelled or failed results are dropped for every request code.
	        if (resultCode != RESULT_OK) { // 调用未成功则不处理
	            return;
	        } else {
	            switch (requestCode) {
	            case SELECT_PIC_BY_TACK_PHOTO:
	                // The camera case reads the URI held by the Frament_my page instead of
	                // anything in data.
	                if (!frament_my.photoUri.equals("")) {
	                    frament_my.beginCrop(frament_my.photoUri);
	                }
	                break;
	            case SELECT_PIC_BY_PICK_PHOTO:
	                // Gallery and crop results carry their content in data, so a null data is
	                // skipped.
	                if (data != null) {
	                    frament_my.beginCrop(data.getData());
	                }
	                break;
	            case CUT_PHOTO:
	                if (data != null) {
	                    frament_my.handleCrop(data);
	                }
	                break;

	            default:
	                break;
	            }

	        }

	    }

	    
	    /*
	     * 此方法用于获得用户的公司id
	     */
	    public String getCompanyid(){    	
	    	// Returns null when the launching intent has no such extra. getObjectid below behaves
	    	// the same way.
	    	return getIntent().getStringExtra("companyId");
	    }
	    
	    /*
	     * 此方法用于获得对象id
	     */
	    public String getObjectid(){    	
	    	return getIntent().getStringExtra("Object_Id");
	    }

}
