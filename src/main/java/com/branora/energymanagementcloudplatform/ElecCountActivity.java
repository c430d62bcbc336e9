/*
 * Shows three tab pages in one container, switched by the bottom image buttons, with a drag-out
 * side menu of buttons that choose which object the main page loads. connection() posts the
 * company id from the launching intent. Through handler message 1, setData() then parses the reply
 * into listdate and keeps the entries whose parent is that company as menu groups in info3 and
 * info4. PAdapter draws one row per group, gathering that group's children from listdate and
 * laying them out as buttons with initView(). Tapping one passes its id to frament_main.getdata()
 * and closes the menu, and photo results are handed on to frament_my.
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
import com.branora.energymanagementcloudplatform.frament.Frament_ElecCount;
import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_my;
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

public class ElecCountActivity extends FragmentActivity implements
		View.OnClickListener {
	private Fragment[] fragments; // 存放fragment的数组
	private Frament_chat frament_chat; // 聊天页面
	private Frament_ElecCount frament_main; // 主页面
	private Frament_my frament_my; // 我的页面
	private int currentTabIndex = 0; // 当前的TabIndex
	private int index; // 点击的tab序号
	private long exitTime = 0;
	private ImageButton buttom_main;
	private ImageButton buttom_my;
	private ImageButton buttom_chat;
	/**
	 * Last view passed to setButton or setButton1; a disabled state is what marks a button as
	 * chosen.
	 */
	private View currentButton;
	private Appcation app;
	private DragLayout mDragLayout;

	/** 头像 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private static final int CUT_PHOTO = 3;

	protected static final String TAG = "MainActivity";

	/** 侧拉菜单 */
	private View leftmenu;

	private TextView title_txt;

	/**
	 * Menu button tapped last; MyListener enables it again when another menu button is tapped.
	 */
	public View view;

	private Button title_btn_left;

	ArrayList<Button> childBtns1 = new ArrayList<Button>();

	/**
	 * Screen width in pixels, read in onCreate; initView makes each menu row two thirds of it.
	 */
	float width;

	private JSONObject jsonObj;
	private JSONArray jsonArr;
	private LinearLayout buttom_bar_group;
	private CustomProgress dialog;
	private JSONArray jsonArr1;
	private JSONObject jsonObj1;
	private ListView menuListView;
	private RelativeLayout main;
	private PAdapter padapter;
	private MyListener listener = null;
	/**
	 * Names and ids of one group's children, rebuilt by PAdapter.getView for each row it draws and
	 * read at once by initView.
	 */
	private List<String> info = new ArrayList<String>();
	private List<String> info1 = new ArrayList<String>();
	private List<String> info2 = new ArrayList<String>();
	/**
	 * Names and ids of the top-level groups, kept in step by index: row n shows info3 entry n and
	 * finds its children through info4 entry n.
	 */
	private List<String> info3 = new ArrayList<String>();
	private List<String> info4 = new ArrayList<String>();
	
	/**
	 * Starts at 1, so the very first tap on the main tab raises it to 2 and closes the activity;
	 * taps on the other tabs reset it to 0, after which two taps on the main tab are needed.
	 */
	private int mainTapCount = 1;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		// Runs on the main thread, as onCreate does, so a message is only handled after onCreate
		// has assigned the dialog; messages 2 to 4 only close the loading dialog and 1 rebuilds
		// the menu.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The group lists are emptied before setData refills them, so a repeated reply
				// does not list its groups twice.
				info1.clear();
				info2.clear();
				info3.clear();
				info4.clear();
				setData();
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

		// Keeps, in reply order, each entry whose parentId equals the company id as a group; e.g.
		// entries with parentIds companyId, A, companyId yield two groups, the first and the
		// third. Setting a new adapter then redraws the whole menu.
		private void setData() {

			Gson gson = new Gson();
			Type listType = new TypeToken<List<EletricityData>>() {
			}.getType();
			listdate = gson.fromJson(jsonArr.toString(), listType);

			for (int i = 0; i < listdate.size(); i++) {
				if (listdate.get(i).getParentId().equals(getCompanyid())) {
					info3.add(listdate.get(i).getObjectName());
					info4.add(listdate.get(i).getObjectId());
				}
					
			}
			padapter = new PAdapter(ElecCountActivity.this);
			Log.v("test", "test");
			menuListView.setAdapter(padapter);
			dialog.dismiss();

		}
	};
	List<EletricityData> listdate;
	List<EletricityData> listData1;

	/**
	 * init() sends the request before the dialog and width are set; this is safe only because the
	 * reply is handled on this same thread after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the pages are always made anew below, so the old ones must not be restored beside them.
		super.onCreate(null);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main2);
		app = (Appcation) getApplication();
		app.addActivity(this);
		findView();
		init();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		dialog = CustomProgress.createDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog = CustomProgress.show(this, "加载中...", true, null);
		width = wm.getDefaultDisplay().getWidth();

	}

	private void findView() {
		listener = new MyListener();
		main = (RelativeLayout) this.findViewById(R.id.main);
		buttom_my = (ImageButton) this.findViewById(R.id.buttom_my);
		buttom_chat = (ImageButton) this.findViewById(R.id.buttom_chat);
		buttom_main = (ImageButton) this.findViewById(R.id.buttom_main);
		buttom_bar_group = (LinearLayout) this.findViewById(R.id.buttom_bar_group);

		title_btn_left = (Button) this.findViewById(R.id.title_btn_left);
		title_btn_left.setVisibility(View.VISIBLE);

		title_txt = (TextView) this.findViewById(R.id.title_txt);
		title_txt.setText("碳排放统计");

		leftmenu = this.findViewById(R.id.leftmenu);

		mDragLayout = (DragLayout) findViewById(R.id.dl);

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

	public void showBottomBar() {

		buttom_bar_group.setVisibility(View.VISIBLE);

	}

	public void hideBottomBar() {
		buttom_bar_group.setVisibility(View.GONE);
	}

	private void init() {
		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);
		// A long press on the main tab also closes the activity; returning false leaves the press
		// unconsumed.
		buttom_main.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				finish();
				return false;
			}
		});

		frament_main = new Frament_ElecCount();
		frament_chat = new Frament_chat();
		frament_my = new Frament_my();
		fragments = new Fragment[] { frament_main, frament_chat, frament_my };
		// All three pages are added at once with only the main one shown, so later tab switches
		// only hide and show them.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_content, frament_main)
				.add(R.id.fl_content, frament_chat)
				.add(R.id.fl_content, frament_my).hide(frament_chat)
				.hide(frament_my).show(frament_main).commit();

		title_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDragLayout.open();
			}
		});
		connection();
	}

	/**
	 * Marks v as chosen by disabling it, and re-enables the previous choice unless it is the same
	 * view.
	 */
	private void setButton(View v) {
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	/**
	 * Reverse of setButton: enables v and disables the previous choice if it is a different view;
	 * MyListener uses it to free the earlier menu button.
	 */
	private void setButton1(View v) {
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(false);
		}
		v.setEnabled(true);
		currentButton = v;
	}

	/**
	 * button点击事件
	 */
	@Override
	public void onClick(View v) {
		// index follows the order of fragments: 0 main, 1 chat, 2 my; only tab 0 shows the menu
		// button and the side menu.
		if (v.getId() == R.id.buttom_main) {
			index = 0;
			mainTapCount++;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			// Closes on the second main-tab tap in a row, counted as traced at mainTapCount.
			if(mainTapCount==2){
				finish();	
			}
			buttom_chat.setEnabled(true);
			buttom_my.setEnabled(true);
			title_txt.setText("电费统计");
			buttom_main.setBackgroundResource(R.drawable.mian1);
			title_btn_left.setVisibility(View.VISIBLE);
			leftmenu.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.buttom_chat) {
			index = 1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			mainTapCount = 0;
			setButton(v);
			title_txt.setText("聊天");
			title_btn_left.setVisibility(View.GONE);
			leftmenu.setVisibility(View.GONE);
			buttom_main.setBackgroundResource(R.drawable.mainhover);
		} else if (v.getId() == R.id.buttom_my) {
			index = 2;
			main.setBackgroundColor(Color.parseColor("#ededed"));
			mainTapCount = 0;
			setButton(v);
			title_txt.setText("我的");
			title_btn_left.setVisibility(View.GONE);
			leftmenu.setVisibility(View.GONE);
			buttom_main.setBackgroundResource(R.drawable.mainhover);

		}

		// Switches pages only when the tab changed: hides the current page, adds the target if the
		// manager does not hold it yet, then shows it.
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

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Lays out one button per label in childNames, tagged with the matching entry of childIds, packed into
	 * rows by weight. childIds must be at least as long as childNames.
	 */
	private void initView(LinearLayout container, List<String> childNames,
			List<String> childIds) {
		// Old buttons are removed first because a recycled row view still holds the buttons of the
		// group it showed before.
		LinearLayout parentLL = container;
		parentLL.removeAllViews();

		int rowWeight = 0;
		int size = childNames.size();

		LinearLayout horizLL;

		// Every row shares these params: two thirds of the screen wide, with a 10 px top margin.
		LinearLayout.LayoutParams parentLP = new LinearLayout.LayoutParams(
				(int) width * 2 / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		parentLP.setMargins(0, 10, 0, 0);

		LinearLayout.LayoutParams childLP = null;
		Button childBtn = null;

		ArrayList<Button> childBtns = new ArrayList<Button>();
		for (int i = 0; i < size; i++) {
			String item = childNames.get(i);
			childLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight by label length: fewer than 2 characters weighs 1, 2 to 4 weighs 2, 5 or more
			// weighs 3; width 0 makes the buttons split the row width by these weights.
			int length = item.length();// 获取字符窜长度
			// 按字符窜长度设置长度度权重
			if (length < 2) {
				childLP.weight = 1;
				rowWeight += 1;
			} else if (length < 5) {
				childLP.weight = 2;
				rowWeight += 2;
			} else {
				childLP.weight = 3;
				rowWeight += 3;
			}
			childLP.width = 0;
			childLP.setMargins(10, 10, 10, 10);

			childBtn = (Button) LayoutInflater.from(this).inflate(
					R.layout.item_textview, null);
			childBtn.setText(item);
			childBtn.setTag(childIds.get(i));
			if (i == 0 && index==0) {
				childBtn.performClick();
			}
			childBtn.setOnClickListener(listener);
			childBtn.setLayoutParams(childLP);
			childBtns.add(childBtn);
			childBtns1.add(childBtn);

			// A row is closed once its weight reaches 3; e.g. labels "A", "AB", "ABCDE" weigh 1, 2
			// and 3, so "A" and "AB" share a row and "ABCDE" gets one of its own.
			if (rowWeight >= 3) {
				horizLL = new LinearLayout(this);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(parentLP);
				for (Button btn : childBtns) {
					horizLL.addView(btn);
				}

				parentLL.addView(horizLL);
				childBtns.clear();
				rowWeight = 0;
			}
		}
		// Buttons left over with a total weight under 3 form the last row.
		if (!childBtns.isEmpty()) {
			horizLL = new LinearLayout(this);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(parentLP);
			for (Button btn : childBtns) {
				horizLL.addView(btn);
			}

			parentLL.addView(horizLL);
			childBtns.clear();
		}
	}

	public class MyListener implements View.OnClickListener {

		/**
		 * Sends the tapped object's id to the main page and closes the menu. It then leaves the
		 * tapped button disabled and the one tapped before it enabled again, and setButton1 sets
		 * currentButton back to that earlier button.
		 */
		@Override
		public void onClick(View v) {

			String tag = (String) v.getTag();
			frament_main.getdata(tag);
		  Log.v("gettag", tag);
			setButton(v);
			mDragLayout.close();
		
			if (view == null) {
				Log.v("ds", "da");
			} else {
				setButton1(view);
			}
			view = v;

		}
	}

	/**
	 * One row per group in info3; getItem and getItemId return fixed values, so rows are told
	 * apart by position alone.
	 */
	class PAdapter extends BaseAdapter {
		private Context conetext;

		public PAdapter(Context context) {
			conetext = context;
		}

		@Override
		public int getCount() {
			return info3.size();

		}

		@Override
		public Object getItem(int groupPosition) {
			return null;
		}

		@Override
		public long getItemId(int groupPosition) {
			return 0;
		}

		/**
		 * Rebuilds the child lists for this group from listdate on every call, because info and
		 * info1 are shared by all rows and so only hold the row drawn last.
		 */
		@Override
		public  View getView(final int groupPosition, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(conetext,
						R.layout.qqredide_menulist_item_text1, null);
				holder = new ViewHolder();
				holder.obj = (TextView) convertView.findViewById(R.id.obj);
				holder.container = (LinearLayout) convertView.findViewById(R.id.container);
			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			info.clear();
			info1.clear();
			for (int i = 0; i < listdate.size(); i++) {
				if (info4.get(groupPosition).equals(
						listdate.get(i).getParentId())) {
					info.add(listdate.get(i).getObjectName());
					info1.add(listdate.get(i).getObjectId());
				}
			}
			// 首次加载时自动请求第一项的数据
			if(groupPosition == 0&&autoLoadCount==0){
				// autoLoadCount limits this to one load: later redraws of row 0 skip it, and a
				// first group with no children leaves the load for a later draw.
				if(info1.size()!=0){
					autoLoadCount++;
					frament_main.getdata(info1.get(0));
				}
			}
		
			holder.obj.setText("" + info3.get(groupPosition));
			initView(holder.container, info, info1);

			return convertView;
		}
	}
	
	public class ViewHolder {
		TextView obj;
		LinearLayout container;
	}
	/**
	 * Company id from the launching intent's "companyId" extra, or null if it is absent; used as
	 * the request's parentId and as the parent that marks the top-level groups.
	 */
	public String getCompanyid() {
		return getIntent().getStringExtra("companyId");
	}

	private int  autoLoadCount = 0;
	/**
	 * POSTs {"parentId": companyId} as UTF-8 JSON; a reply holding a "d" array is kept in jsonArr
	 * and sends message 1, while a failure sends message 3, which only closes the dialog.
	 */
	public void connection() {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		JSONObject obj = new JSONObject();
		try {
			obj.put("parentId", getCompanyid());
			StringEntity entity = new StringEntity(obj.toString(), "utf-8");
			params.setBodyEntity(entity);
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Command.DianXin + "/GetPhoneData.asmx/GetObjectByParentId1", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(3);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("---responseInfofffffff----"
								+ responseInfo.result);
						try {
							jsonObj = new JSONObject(responseInfo.result);
							jsonArr = jsonObj.getJSONArray("d");

							if (jsonArr != null) {
								handler.sendEmptyMessage(1);
							}

						} catch (JSONException e) {
							// Not JSON or no "d" array: message 3 only closes the dialog, as a failure does.
							handler.sendEmptyMessage(3);
							e.printStackTrace();
						}	
					}
				});
	}



	/**
	 * Replaces the dialog field with a new loading dialog, so di() closes this one and not an
	 * earlier one.
	 */
	public void show() {
		dialog = CustomProgress.show(this, "加载中...", true, null);
	}

	public void di() {
		dialog.dismiss();
	}

	/**
	 * Only RESULT_OK results reach frament_my: a taken photo or a picked image (when data is
	 * present) starts cropping, and a crop result with extras goes to handleCrop.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case SELECT_PIC_BY_TACK_PHOTO:
				if (!frament_my.photoUri.equals("")) {
					frament_my.beginCrop(frament_my.photoUri);
				}
				break;
			case SELECT_PIC_BY_PICK_PHOTO:
				if (data != null) {
					frament_my.beginCrop(data.getData());
				}
				break;
			case CUT_PHOTO:
				if (data.getExtras() != null) {

					frament_my.handleCrop(data);
				}
				break;
			}
		}
	}


}
