/*
 * Hosts three tab pages (real-time data, chat and personal) under a side menu that can be dragged
 * open, and switches between them with bottom buttons by hiding and showing fragments. At start it
 * posts the company id from the intent to the server. The reply goes to handler, which uses Gson
 * to turn the "d" array into listdate, keeps the entries whose parent id equals the company id as
 * menu groups (names in info3, ids in info4), and installs a PAdapter on the menu list. For each
 * group, PAdapter builds a grid of child buttons from listdate, and tapping one hands its tag
 * "childId&parentId" to frament_main.getdata. The loading dialog opened in onCreate is closed by
 * whichever handler message arrives.
 */
package com.example.energymanagementcloudplatformcustom;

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
import android.view.KeyEvent;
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
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.EletricityData;
import com.branora.energymanagementcloudplatform.frament.Frament_chat;
import com.branora.energymanagementcloudplatform.frament.Frament_my;
import com.branora.energymanagementcloudplatform.frament.RealTimeDate2;
import com.branora.energymanagementcloudplatform.view.CustomProgress;
import com.branora.energymanagementcloudplatform.view.DragLayout;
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

public class RealTimeDateActivity3 extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to route photo results to frament_my.
	 */
	private static final int CUT_PHOTO = 3;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	private LinearLayout buttom_bar_group;
	private ImageButton buttom_my;
	private ImageButton buttom_chat;
	private ImageButton buttom_main;
	protected static final String TAG = "MainActivity";
	private RealTimeDate2 frament_main;
	private Frament_chat frament_chat;
	private Frament_my frament_my;

	/**
	 * A single instance that initView sets on every child button in the menu.
	 */
	private MyListener3 listener = null;
	private DragLayout mDragLayout;
	private View leftmenu;
	private ListView menuListView;
	private RelativeLayout main;
	private TextView title_txt;
	private Button title_btn_left;

	/**
	 * Starts at 1, so the first tap on the main tab raises it to 2, and that closes the activity
	 * for supervision users. Chat and my reset it to 0, so after visiting them the main tab must
	 * be tapped twice (0 to 1, then 1 to 2) to close.
	 */
	private int mainTapCount = 1;
	/**
	 * The tab being switched to, with 0 for main, 1 for chat and 2 for my, matching the order in
	 * fragments; initView also reads it.
	 */
	private int index;
	private int currentTabIndex = 0;

	private Fragment[] fragments;

	/**
	 * Time of the last back press that showed the exit toast; onKeyDown compares it against the
	 * current time.
	 */
	private long exitTime = 0;
	private CustomProgress dialog;
	private Appcation app;
	float width;
	ArrayList<Button> childBtns1 = new ArrayList<Button>();
	/**
	 * info and info1 are scratch lists holding one group's child names and ids, refilled on each
	 * getView; info3 and info4 hold the group names and ids in matching order.
	 */
	private List<String> info = new ArrayList<String>();
	private List<String> info1 = new ArrayList<String>();
	private List<String> info2 = new ArrayList<String>();
	private List<String> info3 = new ArrayList<String>();
	private List<String> info4 = new ArrayList<String>();
	/**
	 * The child button tapped most recently; the next tap re-enables it through setButton1.
	 */
	public View view;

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
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		dialog = CustomProgress.createDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		// show returns the dialog that is on screen and replaces the reference, so the handler
		// messages dismiss this one once the menu request ends.
		dialog = CustomProgress.show(RealTimeDateActivity3.this, "加载中...", true, null);

		// Read only when initView builds rows, which happens after the network reply, so setting
		// it after init() is early enough.
		width = wm.getDefaultDisplay().getWidth();
	}

	private void findView() {
		listener = new MyListener3();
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

		frament_main = new RealTimeDate2();
		frament_chat = new Frament_chat();
		frament_my = new Frament_my();

		fragments = new Fragment[] { frament_main, frament_chat, frament_my };

		// All three pages are added here and two of them hidden, so switching tabs only toggles
		// visibility and each page keeps its state.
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

		// Runs after the fragments are added, because the reply path ends in calls to
		// frament_main.getdata.
		connection();

	}

	private View currentButton;

	/**
	 * Marks v as selected by disabling it and re-enables the previously marked button unless it
	 * has the same id; the tab buttons and the menu child buttons share currentButton.
	 */
	private void setButton(View v) {
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	/**
	 * The inverse of setButton. In MyListener3, tapping A and then B disables B, then re-enables A
	 * and leaves currentButton on A. A third tap on C then re-enables A, disables C and re-enables
	 * B, so only the newest tapped button stays disabled.
	 */
	private void setButton1(View v) {
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(false);
		}
		v.setEnabled(true);
		currentButton = v;
	}

	@Override
	public void onClick(View v) {

		// The main tab does not call setButton, so chat and my are re-enabled by hand here,
		// undoing any disable from setButton.
		if (v.getId() == R.id.buttom_main) {
			index = 0;
			mainTapCount++;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			if (mainTapCount == 2 && app.getIsSupervision().equals("1")) {

				finish();
			}
			buttom_chat.setEnabled(true);
			buttom_my.setEnabled(true);
			title_txt.setText("实时数据");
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

		// Only a real tab change runs a transaction: the current page is hidden, the target is
		// added if it is not yet attached, and then it is shown.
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

	public class MyListener3 implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The tag is the "childId&parentId" string set in initView. The dialog is dismissed as
			// soon as getdata returns, so it stays on screen only while getdata runs on this
			// thread.
			String tag = (String) v.getTag();
			Log.v("gettag", tag);
			dialog = CustomProgress.createDialog(RealTimeDateActivity3.this);
			dialog = CustomProgress.show(RealTimeDateActivity3.this, "加载中...", true,
					null);

			frament_main.getdata(tag);
			dialog.dismiss();

			setButton(v);
			mDragLayout.close();
			// On the first tap there is no earlier button to restore.
			if (view == null) {
				Log.v("ds", "da");
			} else {
				setButton1(view);
			}

			view = v;

		}

	}

	// Lays the child buttons out in rows, each row holding about three weight units
	private void initView(LinearLayout contentView, List<String> childNames,
			List<String> childIds, String parentId) {
		// The container comes from a recycled list row, so its old rows are removed first. Names
		// shorter than 2 characters weigh 1, those of 2 or 3 characters weigh 2, and longer ones
		// weigh 3. A row closes once its weight reaches 3. For example, "A", "BC", "DEFG" gives
		// one row holding A and BC (1+2) and a second row holding only DEFG. Each row is two
		// thirds of the screen width, in pixels.
		LinearLayout parentLL = contentView;
		parentLL.removeAllViews();

		int size = childNames.size();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) width * 2 / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 10, 0, 0);

		ArrayList<Button> childBtns = new ArrayList<Button>();
		int rowWeight = 0;
		for (int i = 0; i < size; i++) {
			String item = childNames.get(i);
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int length = item.length();
			if (length < 2) {
				itemParams.weight = 1f;
				rowWeight++;
			} else if (length < 4) {
				itemParams.weight = 2f;
				rowWeight += 2;
			} else {
				itemParams.weight = 3f;
				rowWeight += 3;
			}
			// Width 0 with a weight makes the buttons share the row's width in proportion to their
			// weights.
			itemParams.width = 0;
			itemParams.setMargins(10, 10, 10, 10);
			Button childBtn = (Button) LayoutInflater.from(this).inflate(
					R.layout.item_textview, null);
			childBtn.setText(item);
			childBtn.setTag(childIds.get(i) + "&" + parentId);
			// Runs before setOnClickListener below, so at this point no MyListener3 is attached to
			// be called.
			if (i == 0 && index == 0) {
				childBtn.performClick();
			}
			childBtn.setOnClickListener(listener);
			childBtn.setLayoutParams(itemParams);
			childBtns.add(childBtn);
			childBtns1.add(childBtn);
			if (rowWeight >= 3) {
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

		// Buttons left over whose weights did not reach 3 form the final row.
		if (!childBtns.isEmpty()) {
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
	 * Reads the key spelled "companyId" and returns null when the intent lacks it.
	 */
	public String getCompanyid() {
		return getIntent().getStringExtra("companyId");
	}

	private JSONArray jsonArr;
	private JSONObject jsonObj;

	List<EletricityData> listdate;
	private PAdapter padapter;

	/**
	 * Posts {"parentId": companyId} and expects a reply shaped as {"d": [...]}. A failed request
	 * sends message 3, which only closes the dialog.
	 */
	public void connection() {

		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		JSONObject jsonParams = new JSONObject();
		try {

			jsonParams.put("parentId", getCompanyid());

			StringEntity entity = new StringEntity(jsonParams.toString(),
					"utf-8");
			params.setBodyEntity(entity);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();

		http.send(
				HttpRequest.HttpMethod.POST,
				Command.DianXin + "/GetPhoneData.asmx/GetObjectByParentId1",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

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
	
	private int loadCount = 0;
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// info3 and info4 are cleared so that a repeated reply rebuilds the groups instead of
			// adding duplicates to them.
			case 1:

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

			}
		}

		private void setData() {
			Gson gson = new Gson();
			Type listType = new TypeToken<List<EletricityData>>() {
			}.getType();
			// Replaces listdate entirely; PAdapter reads it on every getView.
			listdate = gson.fromJson(jsonArr.toString(), listType);

			for (int i = 0; i < listdate.size(); i++) {
				// getParentId must be non-null for every entry, or equals throws here.
				if (listdate.get(i).getParentId().equals(getCompanyid())) {
					info3.add(listdate.get(i).getObjectName());
					info4.add(listdate.get(i).getObjectId());
				}

			}

			// A new adapter is installed on each successful reply.
			padapter = new PAdapter(RealTimeDateActivity3.this);
			Log.v("test", "test");
			menuListView.setAdapter(padapter);
		}
	};

	/**
	 * Produces one row per group, counted by info3. getItem and getItemId return fixed values, so
	 * the list works only through getView.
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
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(conetext,
						R.layout.qqredide_menulist_item_text1, null);
				holder = new ViewHolder();
				holder.obj = (TextView) convertView.findViewById(R.id.obj);
				holder.container = (LinearLayout) convertView
						.findViewById(R.id.container);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The shared scratch lists are refilled here and consumed by initView within the same
			// call. The children of a group are the entries whose parent id equals the group id.
			info.clear();
			info1.clear();
			for (int i = 0; i < listdate.size(); i++) {
				if (info4.get(position).equals(listdate.get(i).getParentId())) {
					info.add(listdate.get(i).getObjectName());
					info1.add(listdate.get(i).getObjectId());
				}

			}
			// A group without children becomes its own single child. For example, group "X" with
			// id "7" gives one button "X" tagged "7&7".
			if (info.size() == 0) {
				info.add(info3.get(position));
				info1.add(info4.get(position));
			} 
			
			// Load the data of the first object only once
			if(position == 0 && loadCount  == 0 && info1.size() != 0){
				loadCount++;
					
				Log.v("gettag", info1.get(0)+"&"+info4.get(0));
				frament_main.getdata(info1.get(0)+"&"+info4.get(0));
			}
			holder.obj.setText("" + info3.get(position));
			// The tag repeats the group id on both sides of "&"; no click listener is set on obj
			// here.
			holder.obj.setTag(info4.get(position) + "&"
					+ info4.get(position));

			initView(holder.container, info, info1, info4.get(position));
			return convertView;
		}

	}

	public class ViewHolder {
		LinearLayout container;
		TextView obj;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are routed. For a taken photo, frament_my.photoUri is cropped if
		// it is not empty; for a picked photo, the returned Uri is cropped; for a crop, the result
		// is handed to handleCrop.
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
				if (data != null) {
					frament_my.handleCrop(data);
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isback = false;
		// Only when supervision is "0" does back need a double press. For example, presses at 0 ms
		// and 1500 ms finish the activity and end the process with System.exit(0), while presses
		// at 0 ms and 2500 ms show the toast again. Other keys, and supervision users, get the
		// default handling.
		if (app.getIsSupervision().equals("0")) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {

					finish();
					System.exit(0);
				}
				isback = true;
			} else {
				isback = super.onKeyDown(keyCode, event);
			}
		} else {
			isback = super.onKeyDown(keyCode, event);
		}
		return isback;
	}

}
