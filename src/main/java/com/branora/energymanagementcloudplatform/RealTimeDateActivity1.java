/*
 * Hosts the real-time data screen: three tab pages (real-time data, chat, personal) that share one
 * container and a bottom bar, plus a slide-out menu built from a server list. On creation it posts
 * the object and company ids from the launching intent to the server. The reply comes back through
 * the handler, which turns the JSON array into a two-level menu; each top entry lists its child
 * objects as rows of buttons. Tapping a child button, or the first child on first display, passes
 * an "id&parentId" tag to the real-time page's getdata. Results from camera, gallery and crop
 * requests are passed on to the personal page.
 */
package com.branora.energymanagementcloudplatform;

import com.branora.energymanagementcloudplatform.command.Command;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.EletricityData;
import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_my;
import com.branora.energymanagementcloudplatform.frament.RealTimeDate1;
import com.branora.energymanagementcloudplatform.view.CustomProgress;
import com.branora.energymanagementcloudplatform.view.DragLayout;
import com.example.energymanagementcloudplatformcustom.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
* @describe ：实时数据界面
*/  
public class RealTimeDateActivity1 extends FragmentActivity implements View.OnClickListener  {
	protected static final String TAG = "MainActivity";
	private Appcation app;

	private ImageButton buttom_main,buttom_my,buttom_chat;
	private TextView title_txt;
	private Button title_btn_left;
	private RelativeLayout main;
	private LinearLayout buttom_bar_group;
	private Fragment[] fragments;
	private Frament_my frament_my;
	private RealTimeDate1 frament_main;
	private Frament_chat frament_chat;
	/**
	 * mainTapCount counts home-tab taps since the last switch to another tab; index is the tab the
	 * latest click selected, 0 to 2, matching positions in fragments.
	 */
	private int mainTapCount=1,index;
	/**
	 * Index of the visible page; starts at 0 because init shows the real-time page first.
	 */
	private int currentTabIndex = 0;
	/**
	 * Last view passed to setButton or setButton1; shared by the tab buttons and the menu buttons.
	 */
	private View currentButton;
	private View leftmenu;
	/**
	 * Read in onCreate; initView uses it for the row width.
	 */
	float width;//获取屏幕宽度
	private LinearLayout menu_header;
	private String headerText;
	private DragLayout mDragLayout;
	private ListView menuListView;

	private PAdapter padapter;
	/*==请求码==*/
	/*拍照*/
	public static final int SELECT_PIC_BY_TACK_PHOTO=1;
	/*从相册选图*/
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private static final int CUT_PHOTO=3;
	
	/**
	 * Menu button tapped last; MyListener3 re-enables it when another one is tapped.
	 */
	public View view;
	/**
	 * Progress dialog shown while data loads; handler messages and MyListener3 dismiss it.
	 */
	private CustomProgress dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the pages are always made anew below, so the old ones must not be restored beside them.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main2);
		app=(Appcation) getApplication();
		app.addActivity(this);
		findView();
		// init already starts the request, but the handler runs its messages on the main thread
		// only after onCreate returns, so dialog is assigned by the time the handler dismisses it.
		init();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		dialog=CustomProgress.createDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog=CustomProgress.show(this,"加载中...", true,null);
		width = wm.getDefaultDisplay().getWidth();//获取屏幕宽度
	}
	
	private void findView(){
		// Must be set before initView builds menu buttons, since each button gets this listener;
		// the field's null initializer runs earlier, at construction.
		listener=new MyListener3();
		main = (RelativeLayout) findViewById(R.id.main);
		buttom_my = (ImageButton) findViewById(R.id.buttom_my);
		buttom_chat = (ImageButton) findViewById(R.id.buttom_chat);
		buttom_main = (ImageButton) findViewById(R.id.buttom_main);
    	buttom_bar_group = (LinearLayout) findViewById(R.id.buttom_bar_group);
		title_btn_left = (Button) findViewById(R.id.title_btn_left);
		title_btn_left.setVisibility(View.VISIBLE);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("实时数据");
		leftmenu = findViewById(R.id.leftmenu);
		mDragLayout = (DragLayout) findViewById(R.id.dl);
		// The drag callbacks do nothing; the drawer is opened by title_btn_left and closed by
		// MyListener3.
		mDragLayout.setDragListener(new DragLayout.DragListener() {
			
			@Override
			public void onOpen() {
				
			}
			
			@Override
			public void onDrag(float percent) {
				

			}
			
			@Override
			public void onClose() {
				
			}
		});
		menuListView = (ListView) findViewById(R.id.list);

	}
    public  void showBottomBar(){
    	buttom_bar_group.setVisibility(View.VISIBLE);

    }
    public  void hideBottomBar(){
    	buttom_bar_group.setVisibility(View.GONE);
    }

	
	private void init(){
		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);
		buttom_main.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				finish();
				return false;
			}
		});
		frament_main=new RealTimeDate1();//主页
		frament_chat=new Frament_chat();//聊天界面
		frament_my=new Frament_my();//设置界面
		// Array order is the tab index used by onClick: 0 real-time, 1 chat, 2 personal.
		fragments=new Fragment[]{frament_main,frament_chat,frament_my};
		// All three pages are added once and afterwards only toggled by hide and show, so none is
		// recreated on a tab change.
		getSupportFragmentManager().beginTransaction()
        .add(R.id.fl_content, frament_main)
        .add(R.id.fl_content, frament_chat)
        .add(R.id.fl_content, frament_my).hide(frament_chat).hide(frament_my)
        .show(frament_main).commit();
		title_btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDragLayout.open();
			}
		});
		// The request runs asynchronously; its reply fills the menu through handler.
		connection();
	}
	 
	/**
	 * Marks button as selected by disabling it; the previous selection is re-enabled only if its
	 * id differs, so views sharing an id stay disabled.
	 */
	private void setButton(View button) { 
		if (currentButton != null && currentButton.getId() != button.getId()) { 
		currentButton.setEnabled(true); 
				} 
		button.setEnabled(false); 
		currentButton=button;
		
			} 

	/**
	 * Inverse of setButton: enables button and disables the previous current view when the ids
	 * differ; MyListener3 uses it to give the enabled state back to the menu button tapped before.
	 */
	private void setButton1(View button) { 
		if (currentButton != null && currentButton.getId() != button.getId()) { 
		currentButton.setEnabled(false); 
				} 
		button.setEnabled(true); 
		currentButton=button;
		
			} 
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttom_main) {// 点击首页
			// mainTapCount starts at 1 and is reset to 0 by the other two tabs, so tapping the home tab
			// straight after start, or twice in a row, brings mainTapCount to 2 and finishes the
			// activity.
			index=0;mainTapCount++;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			// finish() does not return early; the rest of this branch and the page switch below
			// still run.
			if(mainTapCount==2){
			finish();}
	        // The home tab is never passed to setButton, so the other two tabs are re-enabled here
	        // directly.
	        buttom_chat.setEnabled(true);
	        buttom_my.setEnabled(true);
			title_txt.setText("实时数据");
			buttom_main.setBackgroundResource(R.drawable.mian1);
			title_btn_left.setVisibility(View.VISIBLE);
			leftmenu.setVisibility(View.VISIBLE);

		} else if (v.getId() == R.id.buttom_chat) {// 点击聊天
			index=1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
		    mainTapCount=0;
	        // Disables this tab and re-enables whichever view was current before.
	        setButton(v);
	        title_txt.setText("聊天");
			title_btn_left.setVisibility(View.GONE);
			leftmenu.setVisibility(View.GONE);
			buttom_main.setBackgroundResource(R.drawable.mainhover);
		} 
		
		else if (v.getId() == R.id.buttom_my) {// 点击设置
			index=2;
			main.setBackgroundColor(Color.parseColor("#ededed"));
		    mainTapCount=0;
	        setButton(v);
	        title_txt.setText("我的");
	        title_btn_left.setVisibility(View.GONE);
	        leftmenu.setVisibility(View.GONE);
	        buttom_main.setBackgroundResource(R.drawable.mainhover);

		}
		// A repeated tap on the visible tab changes no page.
		if (currentTabIndex != index) {
	        FragmentTransaction trx = getSupportFragmentManager()
	                .beginTransaction();
	        trx.hide(fragments[currentTabIndex]);
	        // Adds the page on first use so that show has something to show; pages already added
	        // are only shown.
	        if (!fragments[index].isAdded()) {
	            trx.add(R.id.fl_content, fragments[index]);
	        }
	        trx.show(fragments[index]).commit();
	    }
	    currentTabIndex = index;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
	}
	
	private MyListener3 listener=null;

	/**
	 * Click handler for the menu's child buttons, whose tags have the form "childId&parentId" set
	 * in initView.
	 */
	public class MyListener3 implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String tag = (String)v.getTag();
			Log.v("gettag",tag);
			dialog=CustomProgress.createDialog(RealTimeDateActivity1.this);
			dialog=CustomProgress.show(RealTimeDateActivity1.this, "加载中...",
					true, null);
			// Passes the tag to the real-time page to load that object's data; the dialog is
			// dismissed as soon as this call returns.
			frament_main.getdata(tag);
			dialog.dismiss();
			// setButton disables the tapped button, then setButton1 re-enables the one tapped
			// before; view then records this one for the next tap.
			setButton(v);
			mDragLayout.close();
			if(view==null){
				Log.v("ds","da");
			}else{
			setButton1(view);
			}
			view=v;
			
		}


	}

	/**
	 * 动态加载按钮
	 */
	ArrayList<Button> childBtns1=new ArrayList<Button>();
	/**
	 * Fills contentView with rows of buttons, one per name; childNames and childIds are parallel
	 * lists, and each button's tag is childIds[i] + "&" + suffix. Each button gets a width weight
	 * from its text length, and a row is closed once its weights reach 3.
	 */
	private void initView(LinearLayout contentView, List<String> childNames,List<String> childIds,String suffix) {

		final LinearLayout parentLL = contentView;
		LinearLayout.LayoutParams layoutParams;

		// Drops rows from an earlier call, since getView reuses a container for other positions.
		parentLL.removeAllViews();
		int size = childNames.size();
		// Each row is two thirds of the screen width, e.g. 720 px on a 1080 px screen.
		layoutParams = new LinearLayout.LayoutParams((int)width*2/3, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 10, 0, 0);

		LinearLayout.LayoutParams proportLp = null;
		ArrayList<Button> childBtns = new ArrayList<Button>();

		int rowWeight = 0;
		for (int i = 0; i < size; i++) {
			String item = childNames.get(i);
			proportLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int length = item.length();
			// Weights: 1 for a one-character name, 2 for two or three characters, 3 for four or
			// more. Example: "A" (1) then "BC" (2) fill one row at 3; "DEFG" (3) then fills the
			// next row alone.
			if(length < 2) {
				proportLp.weight = 1;
				rowWeight++;
			}
			else if(length < 4) {
				proportLp.weight = 2;
				rowWeight+=2;
			}
			else {
				proportLp.weight = 3;
				rowWeight+=3;
			}

			// Zero width so the row's width is split by weight.
			proportLp.width = 0;
			proportLp.setMargins(10, 10, 10, 10);// 间距

			Button childBtn = (Button) LayoutInflater.from(this).inflate(
					R.layout.item_textview, null);

			childBtn.setText(item);
			childBtn.setTag(childIds.get(i)+"&"+suffix);
			if(i==0&&index==0){
			childBtn.performClick();}
			
			childBtn.setOnClickListener(listener);

			childBtn.setLayoutParams(proportLp);
			childBtns.add(childBtn);
			childBtns1.add(childBtn);
			// A row closes at 3 or more, so it can total up to 5, e.g. weight 2 followed by weight
			// 3.
			if(rowWeight>=3) {
				LinearLayout horizLL = new LinearLayout(this);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(layoutParams);
				for (Button addBtn : childBtns) {
					horizLL.addView(addBtn);
				}
				parentLL.addView(horizLL);
				childBtns.clear();
				rowWeight = 0;
			}
		}
		// Emits the last partial row, e.g. a lone one-character name of weight 1.
		if(!childBtns.isEmpty()) {
			LinearLayout horizLL = new LinearLayout(this);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for (Button addBtn : childBtns) {
				horizLL.addView(addBtn);
			}
			parentLL.addView(horizLL);
			childBtns.clear();
		}
	}

	/**
	 * Both ids come from the launching intent; either is null if that extra was not supplied.
	 */
	public String getObjectId(){
		return getIntent().getStringExtra("Object_Id");
	}
	public String getCompanyid(){
		return getIntent().getStringExtra("companyId");
	}
    private JSONObject jsonObj;
    private JSONObject jsonObj1;
	private JSONArray jsonArr;
	private JSONArray jsonArr1;
	List<EletricityData> listdate;
	/**
	 * Posts {"objectId", "companyId"} as a UTF-8 JSON body; with org.json, putting a null value
	 * removes the key, so a missing extra is left out of the body.
	 */
	public void connection() {



		RequestParams params=new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		System.out.println("开始连接网络3");
		JSONObject obj = new JSONObject();
		try {
			obj.put("objectId",getObjectId());
			obj.put("companyId",getCompanyid());
			params.setBodyEntity(new StringEntity(obj.toString(), "utf-8"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils  http=new HttpUtils();
		System.out.println(Appcation.type);
		String url="";
		// Appcation.type "2" selects the endpoint prefixed zzhn, any other value the other one;
		// both are appended to Command.DianXin.
		if(Appcation.type.equals("2")){
			url ="/GetPhoneData.asmx/zzhnGetObjectByParentId1";
		}else{
			url ="/GetPhoneData.asmx/GetObjectByParentId1";
		}
		http.send(HttpRequest.HttpMethod.POST,Command.DianXin+url,params,new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only closes the dialog; the menu stays empty.
				handler.sendEmptyMessage(3);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("---responseInfofffffff----"+ responseInfo.result);
				try {
					// Expects an object whose "d" member is an array of objects; setData later
					// reads it from jsonArr.
					jsonObj = new JSONObject(responseInfo.result);
					jsonArr= jsonObj.getJSONArray("d");

					if(jsonArr!=null){
					handler.sendEmptyMessage(1);}
						

						
				} catch (JSONException e) {
					// Not JSON or no "d" array: message 3 only closes the dialog, as a failure does.
					handler.sendEmptyMessage(3);
					e.printStackTrace();

				}
			}			
		});

	}
	/**
	 * Limits the automatic first selection in getView to one call, although row 0 may be drawn
	 * many times.
	 */
	private int autoSelectCount = 0;
	@SuppressLint("HandlerLeak")
	public Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clears lists of any earlier load before setData rebuilds them.
				info1.clear();
				info2.clear();
			    info3.clear();
			    info4.clear();


			    setData();

				dialog.dismiss();
				
				break;

			case 2:
				dialog.dismiss();
				break;

			case 3:
				dialog.dismiss();
				break;

			case 4:
				dialog.dismiss();

				break;

			default:
				break;
			}
		}

		// Decodes every item into listdate, then keeps as top-level entries those whose parentId
		// equals this activity's objectId; info3 holds their names and info4 their ids at the same
		// positions.
		private void setData() {
			Gson gson=new Gson();

			Type listType = new TypeToken<List<EletricityData>>() {}.getType();
			
			listdate = gson.fromJson(jsonArr.toString(), listType);
			for(int i=0;i<listdate.size();i++){
				if(listdate.get(i).getParentId().equals(getObjectId())){
					info3.add(listdate.get(i).getObjectName());
					info4.add(listdate.get(i).getObjectId());
				}
			}

			// A new adapter makes the list read info3 and info4 again.
			padapter=new PAdapter(RealTimeDateActivity1.this);
			Log.v("test","test");
			menuListView.setAdapter(padapter);

		}


	};

	/**
	 * 
	 * 菜单listview
	 *
	 */
	public class ViewHolder{
		/**
		 * Views of one menu row, found once and kept in the row's tag so a reused row skips
		 * findViewById.
		 */
		TextView  obj; //名称
		LinearLayout container;
	}

	/**
	 * info3 and info4 hold names and ids of the top-level entries; info and info1 are scratch
	 * lists for one entry's children, rebuilt on each getView call.
	 */
	private List<String> info3 = new ArrayList<String>();
	private List<String> info4 = new ArrayList<String>();
	private List<String> info = new ArrayList<String>();
	private List<String> info1 = new ArrayList<String>();
	private List<String> info2 = new ArrayList<String>();

	/**
	 * Lists the top-level entries; each row shows the entry name and a container of buttons for
	 * its children.
	 */
	class PAdapter extends BaseAdapter{
		public PAdapter(Context context) {
			conetext=context;
		}
		private Context conetext;
		@Override
		public int getCount() {
			
			return info3.size();
		}

		@Override
		public Object getItem(int arg0) {
			
			return info3.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			
			return arg0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;  
			if (convertView == null) {  
			    convertView= View.inflate(conetext, R.layout.qqredide_menulist_item_text1, null);  
			    holder=new ViewHolder();
			    holder.obj=(TextView) convertView.findViewById(R.id.obj);
				
		        holder.container = (LinearLayout) convertView.findViewById(R.id.container);
			    
			    convertView.setTag(holder);
			} 
			else {  
			    holder=(ViewHolder)convertView.getTag();
			}
			// info and info1 are shared by all rows, so they are refilled for this position and
			// consumed by initView before getView returns.
			info.clear();
			info1.clear();
			for(int i=0;i<listdate.size();i++){
				if(info4.get(position).equals(listdate.get(i).getParentId())){
					info.add(listdate.get(i).getObjectName());
					info1.add(listdate.get(i).getObjectId());
				}
			}
			// An entry with no children gets one button for itself, e.g. top id "10" with no
			// children yields a button tagged "10&10".
			if(info.size()==0){
				info.add(info3.get(position));
				info1.add(info4.get(position));
			}
			// Once, on the first drawing of row 0, loads its first child: for top id "10" whose
			// first child is "11", getdata receives "11&10", the same tag a tap on that button
			// sends.
			if(position==0&&autoSelectCount==0 && info1.size() != 0) {
				++autoSelectCount;

				Log.i("gettag",info1.get(0) + "&" + info4.get(0));

				frament_main.getdata(info1.get(0) + "&" + info4.get(0));
			}
			holder.obj.setText(info3.get(position)+"");
			holder.obj.setTag(info4.get(position)+"&"+info4.get(position));

			initView(holder.container, info, info1,info4.get(position));
						
			return convertView;
			}
		}

	/**
     * 处理拍照、相册选图和裁剪的返回结果
     *
     */
  
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Cancelled or failed requests are ignored.
        if (resultCode == RESULT_OK){
        	switch (requestCode) {
			// The photo case uses the URI kept by the fragment rather than the returned intent.
			case SELECT_PIC_BY_TACK_PHOTO:
				if(!frament_my.photoUri.equals("")){				
					frament_my.beginCrop(frament_my.photoUri);
				}
				break;
			// The gallery returns the picked image's URI in data.
			case SELECT_PIC_BY_PICK_PHOTO:
				if(data != null){
					
					frament_my.beginCrop(data.getData());
				}
				break;
			// The crop result intent is handed to the personal page as a whole.
			case CUT_PHOTO:
				if (data != null) {
					frament_my.handleCrop(data);
				}
				break;
			}

        }
    }
}
