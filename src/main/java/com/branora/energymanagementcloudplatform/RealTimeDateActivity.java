/*
 * Shows live data for one company. The bottom bar shows or hides three tab pages (RealTimeDate,
 * Frament_chat, Frament_my) in one container, and a sliding side menu lists the company's objects.
 * On start, connection() posts the company id from the intent, and the handler parses the
 * response's "d" array into listdate and fills info3/info4 with the top-level objects. PAdapter
 * turns each object into a menu row whose children become buttons laid out by initView; tapping
 * one passes its "childId&parentId" tag to frament_main.getdata, and the first row's first child
 * loads once by itself. Camera, gallery and crop results are passed on to frament_my.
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.branora.energymanagementcloudplatform.frament.RealTimeDate;
import com.branora.energymanagementcloudplatform.view.CustomProgress;
import com.branora.energymanagementcloudplatform.view.DragLayout;
import com.branora.energymanagementcloudplatform.view.DragLayout.DragListener;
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

public class RealTimeDateActivity extends FragmentActivity implements
		OnClickListener {
	/**
	 * The "d" array of the last successful response, set on the network callback and read by
	 * setData when message 1 arrives.
	 */
	private JSONArray jsonArr;
	private JSONObject jsonObj;
	/**
	 * Screen width in pixels, set at the end of onCreate. initView sizes each button row to two
	 * thirds of it, and initView only runs after the response arrives.
	 */
	float width;
	/**
	 * Indexed by the tab index: 0 main, 1 chat, 2 my. onClick hides fragments[currentTabIndex] and
	 * shows fragments[index].
	 */
	private Fragment[] fragments; // 保存3个Fragment页面
	private Frament_chat frament_chat; // 1
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1; // 拍照返回
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2; // 选择图片返回
	private RealTimeDate frament_main; // 0
	private Frament_my frament_my; // 2
	private ImageButton buttom_chat;// 底部 信息选项卡按钮
	private ImageButton buttom_main; // 底部 主界面选项卡按钮
	private ImageButton buttom_my;// 底部 我的选项卡按钮

	private View currentButton; // 记录当前的按钮

	/**
	 * 底部导航条
	 */
	private LinearLayout buttom_bar_group;

	/**
	 * 选项卡索引下标 0 主界面 1 聊天 2 我的
	 */
	private int index = 0;
	/**
	 * Starts at 1 because the app opens on the main tab. Each main-tab tap adds one and 2 finishes
	 * the activity, so a first tap while on main closes it. After chat or my it is reset to 0, so
	 * the first main tap (0 to 1) only switches back and a second (1 to 2) closes.
	 */
	private int mainTapCount = 1;
	/**
	 * 当前按钮索引下标
	 */
	private int currentTabIndex = 0;

	/**
	 * 内容区域
	 */
	private RelativeLayout main;
	private Button title_btn_left;
	private TextView title_txt;
	private Appcation app;
	private View leftmenu;
	private DragLayout mDragLayout;
	private ListView menuListView;
	private PAdapter padapter;
	private MyListener3 listener = null;
	private CustomProgress dialog;
	ArrayList<Button> childBtns1 = new ArrayList<Button>();
	/**
	 * info/info1 hold the child names and ids of the row PAdapter.getView is building. They are
	 * refilled on every call and consumed by initView right away.
	 */
	private List<String> info = new ArrayList<String>();
	private List<String> info1 = new ArrayList<String>();
	private List<String> info2 = new ArrayList<String>();
	/**
	 * info3/info4 are parallel lists of the top-level objects' names and ids, one entry per
	 * side-menu row; getCount returns info3's size.
	 */
	private List<String> info3 = new ArrayList<String>();
	private List<String> info4 = new ArrayList<String>();
	protected static final String TAG = "MainActivity";
	/**
	 * Every object parsed from the response, used by setData to find top-level rows and by getView
	 * to find each row's children.
	 */
	List<EletricityData> listdate;
	/**
	 * Kept at 0 until getView for row 0 first runs the auto-load, so later redraws of row 0 do not
	 * reload data.
	 */
	private int autoLoadCount = 0;
	private static final int CUT_PHOTO = 3;
	/**
	 * The child button tapped last, kept so the next tap can turn it back on through setButton1.
	 */
	public View view;

	// 初始化界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the pages are always made anew below, so the old ones must not be restored beside them.
		super.onCreate(null);
		// Must be called before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 注意这1句，取消标题栏
		setContentView(R.layout.activity_main2);
		// 自定义Application类
		app = (Appcation) getApplication();
		// Registers this activity with the custom application object.
		app.addActivity(RealTimeDateActivity.this);
		// 获取控件实例
		findView();
		// 初始化底部导航栏
		init();

		// The progress dialog is made after init() has started connection(). The response
		// callbacks run later on the main thread, so dialog is set before the handler dismisses
		// it.
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// 弹出进度条
		dialog = CustomProgress.createDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog = CustomProgress.show(RealTimeDateActivity.this, "加载中...", true, null);
		width = wm.getDefaultDisplay().getWidth();

	}

	// 初始化控件
	private void findView() {
		listener = new MyListener3();
		// 获取中间内容区域布局
		main = (RelativeLayout) findViewById(R.id.main);
		// 底部导航按钮
		buttom_my = (ImageButton) findViewById(R.id.buttom_my);// 我的
		buttom_chat = (ImageButton) findViewById(R.id.buttom_chat);// 聊天
		buttom_main = (ImageButton) findViewById(R.id.buttom_main);// 主界面
		// 获取底部导航按钮栏布局
		buttom_bar_group = (LinearLayout) findViewById(R.id.buttom_bar_group);
		title_btn_left = (Button) findViewById(R.id.title_btn_left);
		title_btn_left.setVisibility(View.VISIBLE);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("实时数据");
		leftmenu = findViewById(R.id.leftmenu);
		mDragLayout = (DragLayout) findViewById(R.id.dl);
		mDragLayout.setDragListener(new DragListener() {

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
		menuListView = (ListView) this.findViewById(R.id.list);

	}

	public void showBottomBar() {
		buttom_bar_group.setVisibility(View.VISIBLE);
	}

	// 第二界面隐藏元素
	public void hideBottomBar() {
		buttom_bar_group.setVisibility(View.GONE);
	}

	// 初始化底部导航
	private void init() {
		// 3个底部导航按钮添加点击事件

		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);
		// A long press on the main tab closes the activity. Returning false leaves the long press
		// unconsumed.
		buttom_main.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				RealTimeDateActivity.this.finish();
				return false;
			}
		});
		frament_main = new RealTimeDate();
		frament_chat = new Frament_chat();
		frament_my = new Frament_my();
		fragments = new Fragment[] { frament_main, frament_chat, frament_my };
		// All three pages are added at once and the two not in use are hidden. This keeps each
		// fragment's state across tab switches instead of recreating it.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_content, frament_main)
				.add(R.id.fl_content, frament_chat)
				.add(R.id.fl_content, frament_my).hide(frament_chat)
				.hide(frament_my).show(frament_main).commit(); // 只显示主界面
		// 左上角按钮
		title_btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDragLayout.open();
			}
		});
		// Starts loading the menu data; the result arrives later through handler.
		connection();
	}

	/**
	 * Disables the clicked view so it cannot be tapped again, and re-enables the previous one
	 * unless both have the same id.
	 */
	private void setButton(View v) {
		if (currentButton != null && currentButton.getId() != v.getId())
			currentButton.setEnabled(true);
		v.setEnabled(false);
		currentButton = v;
	}

	// 启用按钮，禁用上一个按钮
	private void setButton1(View v) {
		if (currentButton != null && currentButton.getId() != v.getId())
			currentButton.setEnabled(false);
		v.setEnabled(true);
		currentButton = v;
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View clickedView) {
		// 选项卡点击事件处理
		if (clickedView.getId() == R.id.buttom_main) {
			index = 0;
			mainTapCount = mainTapCount + 1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			// 已在主界面时再次点击主界面按钮则关闭页面
			if (mainTapCount == 2) {
				finish();
			}
			// 聊天和我的可以用
			buttom_chat.setEnabled(true);
			buttom_my.setEnabled(true);
			title_txt.setText("实时数据");
			buttom_main.setBackgroundResource(R.drawable.mian1);
			title_btn_left.setVisibility(View.VISIBLE);
			leftmenu.setVisibility(View.VISIBLE);

			// 聊天界面
		} else if (clickedView.getId() == R.id.buttom_chat) {
			index = 1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			mainTapCount = 0;
			setButton(clickedView);
			title_txt.setText("聊天");
			title_btn_left.setVisibility(View.GONE);
			leftmenu.setVisibility(View.GONE);
			buttom_main.setBackgroundResource(R.drawable.mainhover);

			// 我的界面
		} else if (clickedView.getId() == R.id.buttom_my) {
			index = 2;
			main.setBackgroundColor(Color.parseColor("#ededed"));
			mainTapCount = 0;
			setButton(clickedView);
			title_txt.setText("我的");
			title_btn_left.setVisibility(View.GONE);
			leftmenu.setVisibility(View.GONE);
			buttom_main.setBackgroundResource(R.drawable.mainhover);

		}
		// 显示隐藏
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
	 * Rebuilds contentView as rows of buttons, one per child name. Each button's tag is
	 * "childId&parentId", which MyListener3 passes to frament_main.getdata.
	 */
	private void initView(LinearLayout contentView, List<String> childNames,
			List<String> childIds, String parentId) {
		LinearLayout parentLL = contentView;

		parentLL.removeAllViews();

		int size = childNames.size();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) width * 2 / 3, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 10, 0, 0); // 处理边距

		ArrayList<Button> childBtns = new ArrayList<Button>();

		int rowWeight = 0;
		LinearLayout horizLL;

		for (int i = 0; i < size; i++) {

			String item = childNames.get(i);

			// button布局
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// Text under 2 characters weighs 1, under 4 weighs 2, anything longer 3. A row closes
			// once its weight reaches 3. For names "A", "BC", "DEFG": A adds 1, BC brings the row
			// to 3 and closes [A, BC], then DEFG alone weighs 3 and fills a row.
			int length = item.length();
			// 根据文字长度设置Button占的权重
			if (length < 2) {
				itemParams.weight = 1;
				rowWeight += 1;
			} else if (length < 4) {
				itemParams.weight = 2;
				rowWeight += 2;
			} else {
				itemParams.weight = 3;
				rowWeight += 3;
			}

			// Zero width with a weight makes the row share its width among its buttons by weight.
			itemParams.width = 0;
			itemParams.setMargins(10, 10, 10, 10);
			// 创建Button
			final Button childBtn = (Button) LayoutInflater.from(this).inflate(
					R.layout.item_textview, null);
			childBtn.setText(item);
			childBtn.setTag(childIds.get(i) + "&" + parentId);
			if (i == 0 && index == 0) {
				childBtn.performClick();
			}
			childBtn.setOnClickListener(listener);
			childBtn.setLayoutParams(itemParams);
			childBtns.add(childBtn);
			childBtns1.add(childBtn);
			if (rowWeight >= 3) {
				// 创建一个水平线性布局管理器 将创建的childBtn添加进去
				horizLL = new LinearLayout(this);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(layoutParams);
				for (Button addBtn : childBtns) {
					horizLL.addView(addBtn);
				}
				// 把水平布局管理器作为父类设置到LinearLayout中（垂直布局）
				parentLL.addView(horizLL);

				childBtns.clear();

				rowWeight = 0;

			}
		}

		// Adds the last, partly filled row, for example a lone "A" of weight 1.
		if (!childBtns.isEmpty()) {
			horizLL = new LinearLayout(this);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for (Button addBtn : childBtns) {
				horizLL.addView(addBtn);
			}
			parentLL.addView(horizLL);

			childBtns.clear();
		}

	}

	// 获取数据
	public String getCompanyid() {
		return getIntent().getStringExtra("companyId");
	}

	// 后台加载
	public void connection() {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");

		JSONObject jsonParams = new JSONObject();

		try {

			jsonParams.put("parentId", getCompanyid());
			System.out.println("getCompanyid:" + getCompanyid());
			params.setBodyEntity(new StringEntity(jsonParams
					.toString(), "utf-8"));
		} catch (JSONException e1) {
			Log.i("tag", "MSG");
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			Log.i("TAG", "msg1");
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				Command.DianXin + "/GetPhoneData.asmx/GetObjectByParentId1",
				params, new RequestCallBack<String>() {

					// 访问失败的时候回调
					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(3);
					}

					/**
					 * 返回的json数据中 d 为对象数组
					 */
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						System.out.println("---responseInfofffffff----"
								+ responseInfo.result);
						try {
							jsonObj = new JSONObject(responseInfo.result);
							// getJSONArray throws when "d" is absent, so that case goes to message
							// 2 below.
							jsonArr = jsonObj.getJSONArray("d");

							if (jsonArr != null) {
								handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {

							handler.sendEmptyMessage(2);
							Log.i("TAG", "msg");
							e.printStackTrace();

						}
					}

				});
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		// Every message dismisses the loading dialog. Only 1 also rebuilds the side menu from
		// jsonArr.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				info1.clear();
				info2.clear();
				info3.clear();
				info4.clear();

				// 数据加载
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

			}

		}

		// Parses jsonArr into listdate with Gson. Entries whose parentId equals the company id
		// become the menu rows in info3/info4. A new PAdapter is then set, which makes the list
		// draw its rows.
		private void setData() {
			Gson gson = new Gson();
			Type listType = new TypeToken<List<EletricityData>>() {
			}.getType();

			listdate = gson.fromJson(jsonArr.toString(), listType);

			for (EletricityData eletricityData : listdate) {

				System.out.println(eletricityData.getObjectName());
				System.out.println(eletricityData.getObjectId());
			}

			for (int i = 0; i < listdate.size(); i++) {
				if (listdate.get(i).getParentId().equals(getCompanyid())) {
					info3.add(listdate.get(i).getObjectName());// 加载数据
					info4.add(listdate.get(i).getObjectId());

				}
			}
			padapter = new PAdapter(RealTimeDateActivity.this);
			Log.v("test", "test");
			menuListView.setAdapter(padapter);

		}
	};

	// 处理拍照、选图和裁剪的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 结果码为成功时
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍照获取相片
			case SELECT_PIC_BY_TACK_PHOTO:

				// 开始裁剪
				if (!frament_my.photoUri.equals("")) {
					frament_my.beginCrop(frament_my.photoUri);
				}
				break;
			// 选择图片获取相片
			case SELECT_PIC_BY_PICK_PHOTO:
				 if (null != data) {

					 frament_my.beginCrop(data.getData());

				}
				 break;
				 case  CUT_PHOTO:
					 if(null != data){
						 frament_my.handleCrop(data);
					 }

					break;

			}

		}

	}

	/**
	 * Adapter for the side menu. One row per top-level object, each holding that object's children
	 * as buttons.
	 */
	class PAdapter extends BaseAdapter {
		private Context conetext;

		public PAdapter(Context context) {
			this.conetext = context;
		}

		@Override
		public int getCount() {
			return info3.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			ViewHolder holder = null;
			// Inflates a row only when there is no view to reuse, and keeps its widgets in a
			// ViewHolder tag.
			if (arg1 == null) {
				arg1 = View.inflate(conetext,
						R.layout.qqredide_menulist_item_text1, null);
				holder = new ViewHolder();
				holder.obj = (TextView) arg1.findViewById(R.id.obj);
				holder.container = (LinearLayout) arg1
						.findViewById(R.id.container);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();

			}

			info.clear();
			info1.clear();

			// The children of this row are the objects whose parentId equals the row's id in
			// info4.
			for (int i = 0; i < listdate.size(); i++) {
				if (info4.get(position).equals(listdate.get(i).getParentId())) {

					info.add(listdate.get(i).getObjectName());// 加载数据
					info1.add(listdate.get(i).getObjectId());

				}
			}
			// A row with no children gets itself as its only button, so every row has at least one
			// button to tap.
			if (info.size() == 0) {
				info.add(info3.get(position));
				info1.add(info4.get(position));

			}

			// 第一次启动的时候加载第一条数据
			if (position == 0) {

				// Loads the first child of the first row once, with the same "childId&parentId"
				// tag a button tap would send, so the main page has data without a tap.
				if (autoLoadCount == 0 && info1.size() != 0) {
					autoLoadCount++;
					Log.i("gettag", info1.get(0) + "&" + info4.get(0));
					Log.i("gettag", info.get(0) + "&" + info3.get(0));
					try {
						frament_main.getdata(info1.get(0) + "&" + info4.get(0));
					} catch (Exception e) {
						Log.i("TAG", "error?");
						e.printStackTrace();
					}

				}
			}

			holder.obj.setText("" + info3.get(position));
			// The header's tag repeats the row id on both sides of "&".
			holder.obj.setTag(info4.get(position) + "&" + info4.get(position));
			// Fills the row's container from info/info1 before the next getView call refills them.
			initView(holder.container, info, info1, info4.get(position));

			return arg1;
		}

	}

	/**
	 * Handles child-button taps: loads the tapped object into the main page, closes the side menu
	 * and updates which button is enabled.
	 */
	public class MyListener3 implements OnClickListener {
		@Override
		public void onClick(View v) {

			// The tag is "childId&parentId" as set by initView.
			String tag = (String) v.getTag();
			Log.v("gettag", tag);

			// 加载数据
			dialog = CustomProgress.createDialog(RealTimeDateActivity.this);
			dialog = CustomProgress.show(RealTimeDateActivity.this, "加载中...", true,
					null);

			try {
				frament_main.getdata(tag);
			} catch (Exception e) {
				Log.i("TAG", "error1?");
				e.printStackTrace();
			}
			dialog.dismiss();
			// setButton disables the tapped button. setButton1 then re-enables the button tapped
			// before, so only the current choice stays disabled.
			setButton(v);
			mDragLayout.close();
			if(view==null){
				Log.v("ds", "da");
			}else{
				setButton1(view);
			}

			view = v;

		}
	}

	/**
	 * Caches a menu row's header text and its button container, so reused rows skip findViewById.
	 */
	public class ViewHolder {
		TextView obj;
		LinearLayout container;
	}

}
