/*
 * Shows the active-power analysis screen: a drawer menu of objects under one company, three
 * bottom-bar tabs and a loading dialog. On creation the activity adds the three pages, then POSTs
 * the company id and waits for a JSON array. The reply goes to the handler on the main thread,
 * which parses the records and fills the drawer list. Each drawer row lists its group's children
 * as buttons, and tapping one passes that child's id to the analysis page. The parsed records and
 * the name/id lists are shared by the handler, the adapter and the button layout code.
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
import com.branora.energymanagementcloudplatform.frament.Frament_powerAnalysis;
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

public class PowerAnalysisActivity extends FragmentActivity implements View.OnClickListener
{
	protected static final String TAG = "MainActivity";
	private ImageButton				buttom_my, buttom_chat, buttom_main;
	private Button					title_btn_left;
	private LinearLayout			buttom_bar_group;
	private TextView				title_txt;
	private Appcation				app;
	private MyListener1				listener		= null;
	public View						view;
	private RelativeLayout			main;
	private ListView				menuListView;
	private Frament_powerAnalysis	frament_main;
	private Frament_chat			frament_chat;
	private Frament_my				frament_my;
	private Fragment[]				fragments;
	/**
	 * mainTapCount starts at 1, so a tap on the main tab while it is already showing makes it 2
	 * and finishes the activity. Switching to another tab resets it to 0, so the next main tap
	 * makes it 1 and only switches back.
	 */
	private int						index, mainTapCount	= 1;
	private int						currentTabIndex	= 0;								// 当前fragment的index
	private long					exitTime		= 0;
	private View					currentButton;										// 当前点击的菜单按钮对象
	private LinearLayout			menu_header;
	private View					leftmenu;
	private DragLayout				mDragLayout;
	/**
	 * Collects every child button that initView builds, across all row rebuilds.
	 */
	ArrayList<Button>				childBtns1		= new ArrayList<Button>();
	/**
	 * info and info1 are scratch lists of child names and ids, refilled for each drawer row in
	 * getView. info3 and info4 are parallel lists of top-level group names and ids, index for
	 * index.
	 */
	private List<String>			info			= new ArrayList<String>();
	private List<String>			info1			= new ArrayList<String>();
	private List<String>			info2			= new ArrayList<String>();
	private List<String>			info3			= new ArrayList<String>();
	private List<String>			info4			= new ArrayList<String>();
	private JSONObject				jsonObj, jsonObj1;
	private JSONArray				jsonArr, jsonArr1;
	public static final int			SELECT_PIC_BY_TACK_PHOTO	= 1;	// 拍照标识
	public static final int			SELECT_PIC_BY_PICK_PHOTO	= 2;	// 选择照片标识
	private static final int		CUT_PHOTO					= 3;	// 剪切标识
	private CustomProgress			dialog;
	private PAdapter				padapter;
	/**
	 * Counts automatic loads, so the first child is fetched only once, however often row 0 is
	 * redrawn.
	 */
	private int						autoSelectCount	= 0;
	/**
	 * Screen width in pixels, read in onCreate; each button row is two thirds of it wide.
	 */
	float							width;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// null: the pages are always made anew below, so the old ones must not be restored beside them.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main2);
		app = (Appcation) getApplication();
		app.addActivity(this);
		findView();
		init();
		// The handler runs on the main thread after onCreate returns, so width is set before
		// initView ever reads it, even though connection() is started earlier inside init().
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		dialog = CustomProgress.createDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		// Replaces the dialog made two lines up with a shown one; the handler dismisses whichever
		// dialog the field holds.
		dialog = CustomProgress.show(this, "加载中...", true, null);
		width = wm.getDefaultDisplay().getWidth();

	}

	private void findView()
	{
		listener = new MyListener1();
		main = (RelativeLayout) findViewById(R.id.main);
		buttom_my = (ImageButton) findViewById(R.id.buttom_my);
		buttom_chat = (ImageButton) findViewById(R.id.buttom_chat);
		buttom_main = (ImageButton) findViewById(R.id.buttom_main);
		buttom_bar_group = (LinearLayout) findViewById(R.id.buttom_bar_group);
		title_btn_left = (Button) findViewById(R.id.title_btn_left);
		title_btn_left.setVisibility(View.VISIBLE);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("有功功率分析");
		leftmenu = findViewById(R.id.leftmenu);
		mDragLayout = (DragLayout) findViewById(R.id.dl);
		mDragLayout.setDragListener(new DragLayout.DragListener()
		{
			@Override
			public void onOpen()
			{
			}

			@Override
			public void onClose()
			{
			}

			@Override
			public void onDrag(float percent)
			{
			}
		});
		menuListView = (ListView) findViewById(R.id.list);

	}

	public void showBottomBar()
	{
		buttom_bar_group.setVisibility(View.VISIBLE);
	}

	public void hideBottomBar()
	{
		buttom_bar_group.setVisibility(View.GONE);
	}

	private void init()
	{
		buttom_my.setOnClickListener(this);
		buttom_chat.setOnClickListener(this);
		buttom_main.setOnClickListener(this);
		// A long press on the main tab closes the activity at once.
		buttom_main.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				finish();
				return false;
			}
		});
		frament_main = new Frament_powerAnalysis();
		frament_chat = new Frament_chat();
		frament_my = new Frament_my();
		fragments = new Fragment[] { frament_main, frament_chat, frament_my };
		// All three pages are added up front and only hidden or shown later, so each keeps its
		// state across tab switches.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_content, frament_main)
				.add(R.id.fl_content, frament_chat).add(R.id.fl_content, frament_my).hide(frament_chat)
				.hide(frament_my).show(frament_main).commit();
		title_btn_left.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mDragLayout.open();
			}
		});
		connection();
	}

	/**
	 * Selection is shown by the disabled state: the new button is disabled and the previous one,
	 * if it is a different view id, is enabled again.
	 */
	private void setButton(View v)
	{
		if ((this.currentButton != null) && (this.currentButton.getId() != v.getId()))
		{
			this.currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		this.currentButton = v;
	}

	/**
	 * Works the other way from setButton: it enables v and disables the current button when their
	 * ids differ.
	 */
	private void setButton1(View v)
	{
		if ((this.currentButton != null) && (this.currentButton.getId() != v.getId()))
		{
			this.currentButton.setEnabled(false);
		}
		v.setEnabled(true);
		this.currentButton = v;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.buttom_main)
		{
			index = 0;
			mainTapCount++;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			if (mainTapCount == 2)
			{
				finish();
			}

			this.buttom_chat.setEnabled(true);
			this.buttom_my.setEnabled(true);
			title_txt.setText("有功功率分析");
			buttom_main.setBackgroundResource(R.drawable.mian1);
			title_btn_left.setVisibility(View.VISIBLE);
			leftmenu.setVisibility(View.VISIBLE);
		}
		else if (v.getId() == R.id.buttom_chat)
		{
			index = 1;
			main.setBackgroundColor(Color.parseColor("#ffffff"));
			mainTapCount = 0;
			setButton(v);
			title_txt.setText("聊天");
			title_btn_left.setVisibility(View.GONE);
			leftmenu.setVisibility(View.GONE);
			buttom_main.setBackgroundResource(R.drawable.mainhover);
		}
		else if (v.getId() == R.id.buttom_my)
		{
			index = 2;
			main.setBackgroundColor(Color.parseColor("#ededed"));
			mainTapCount = 0;
			setButton(v);
			title_txt.setText("我的");
			title_btn_left.setVisibility(View.GONE);
			leftmenu.setVisibility(View.GONE);
			buttom_main.setBackgroundResource(R.drawable.mainhover);
		}
		// Only swaps pages when the tab changed. The isAdded check keeps a page from being added
		// twice, because init already added all three.
		if (currentTabIndex != index)
		{
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded())
			{
				trx.add(R.id.fl_content, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		currentTabIndex = index;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	@SuppressLint("NewApi")
	private void initView(LinearLayout contentView, List<String> childNames, List<String> childIds)
	{
		// Lays the child buttons out in rows. Each button weighs 1 if its name is under 2
		// characters, 2 if under 5, else 3. A row is closed once its weight reaches 3. For
		// example, "A" (1) plus "AB" (2) fill a row, and "ABC" (2) plus "ABCDE" (3) make a row of
		// weight 5.
		LinearLayout parentLL = contentView;
		parentLL.removeAllViews();
		LinearLayout horizLL;
		int size = childNames.size();
		int rowWeight = 0;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) width * 2 / 3,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 10, 0, 0);
		ArrayList<Button> childBtns = new ArrayList<Button>();
		for (int i = 0; i < size; i++)
		{
			String item = childNames.get(i);
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int length = item.length();
			if (length < 2)
			{
				itemParams.weight = 1;
				rowWeight++;
			}
			else if (length < 5)
			{
				itemParams.weight = 2;
				rowWeight += 2;
			}
			else
			{
				itemParams.weight = 3;
				rowWeight += 3;
			}
			// Zero width with a weight makes the row's width be shared out by weight.
			itemParams.width = 0;
			itemParams.setMargins(10, 10, 10, 10);
			Button childBtn = (Button) LayoutInflater.from(this).inflate(R.layout.item_textview, null);
			childBtn.setText(item);
			// The tag carries the child id, which MyListener1 later passes to the analysis page.
			childBtn.setTag(childIds.get(i));
			if (i == 0)
			{
				if (index == 0)
				{
					childBtn.performClick();
				}
			}
			childBtn.setOnClickListener(listener);
			childBtn.setLayoutParams(itemParams);
			childBtns.add(childBtn);
			childBtns1.add(childBtn);

			if (rowWeight >= 3)
			{
				horizLL = new LinearLayout(this);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(layoutParams);
				for (Button addBtn : childBtns)
				{
					horizLL.addView(addBtn);
				}
				parentLL.addView(horizLL);
				childBtns.clear();
				rowWeight = 0;
			}
		}
		// Puts any leftover buttons, whose weight stayed under 3, into a last row.
		if (!childBtns.isEmpty())
		{
			horizLL = new LinearLayout(this);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for (Button addBtn : childBtns)
			{
				horizLL.addView(addBtn);
			}
			parentLL.addView(horizLL);
			childBtns.clear();
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler	handler	= new Handler()
							{
								public void handleMessage(Message msg)
								{
									switch (msg.what)
									{
										case 1:
											// info1 to info4 are cleared first, so a repeated
											// reply does not append a second copy of the groups.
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

								private void setData()
								{
									Gson gson = new Gson();
									Type listType = new TypeToken<List<EletricityData>>()
									{
									}.getType();
									// Fills listdate, which the adapter reads later. Only records
									// whose parentId equals the company id become groups in info3
									// and info4, and the adapter finds their children in the same
									// list.
									listdate = gson.fromJson(jsonArr.toString(), listType);
									for (int i = 0; i < listdate.size(); i++)
									{
										if (listdate.get(i).getParentId().equals(getCompanyid()))
										{
											info3.add(listdate.get(i).getObjectName());
											info4.add(listdate.get(i).getObjectId());
										}
									}
									padapter = new PAdapter(PowerAnalysisActivity.this);
									Log.v("test", "test");
									menuListView.setAdapter(padapter);
									dialog.dismiss();
								}
							};
	List<EletricityData>	listdate, listData1;

	/**
	 * Handles taps on child buttons: it loads the tapped id, disables the tapped button as
	 * selected and closes the drawer. Through setButton1 it then re-enables the button tapped
	 * before, which view remembers.
	 */
	public class MyListener1 implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			String tag = (String) v.getTag();
			frament_main.getdata(tag);
			Log.v("gettag", tag);
			setButton(v);
			mDragLayout.close();
			if (view == null)
			{
				Log.v("ds", "da");
			}
			else
			{
				setButton1(view);
			}
			view = v;
		}
	}

	/**
	 * Caches a row's views, so a recycled row needs no lookups.
	 */
	public class ViewHolder
	{
		LinearLayout	container;
		TextView		obj;

	}

	class PAdapter extends BaseAdapter
	{
		private Context conetext;

		public PAdapter(Context context)
		{
			this.conetext = context;
		}

		@Override
		public int getCount()
		{
			// One row per top-level group found in setData.
			return info3.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = View.inflate(this.conetext, R.layout.qqredide_menulist_item_text1, null);

				holder = new ViewHolder();
				holder.obj = (TextView) convertView.findViewById(R.id.obj);
				holder.container = (LinearLayout) convertView.findViewById(R.id.container);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// info and info1 are shared, so they are refilled here for this row's group and used
			// by initView in the same call, before another row overwrites them.
			info.clear();
			info1.clear();
			for (int i = 0; i < listdate.size(); i++)
			{
				if (info4.get(position).equals(listdate.get(i).getParentId()))
				{
					info.add(listdate.get(i).getObjectName());
					info1.add(listdate.get(i).getObjectId());
				}
			}
			// Load the first child's data once, when the first group is shown
			if (position == 0)
			{
				if (autoSelectCount == 0)
				{
					if (info1.size() != 0)
					{
						autoSelectCount++;
						frament_main.getdata(info1.get(0));
					}
				}
			}
			// The row's children are rebuilt as new buttons every time the row is drawn, because
			// initView first removes all views from the container.
			holder.obj.setText("" + info3.get(position));
			initView(holder.container, info, info1);
			return convertView;
		}
	}

	public String getCompanyid()
	{
		// The company id comes from the launching intent. It is both the request's parentId and
		// the filter for top-level groups.
		return getIntent().getStringExtra("companyId");
	}

	public void connection()
	{
		RequestParams params = new RequestParams();
		// The body is a JSON object like {"parentId": "<company id>"}, sent as UTF-8.
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		JSONObject jsonParams = new JSONObject();
		try
		{
			jsonParams.put("parentId", getCompanyid());
			StringEntity entity = new StringEntity(jsonParams.toString(), "utf-8");
			params.setBodyEntity(entity);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Command.DianXin + "/GetPhoneData.asmx/GetObjectByParentId1",

				params, new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException error, String msg)
					{
						handler.sendEmptyMessage(3);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						System.out.println("---responseInfofffffff----" + responseInfo.result);
						try
						{
							jsonObj = new JSONObject(responseInfo.result);
							// getJSONArray throws when "d" is missing, so that case ends in the
							// catch below.
							jsonArr = jsonObj.getJSONArray("d");
							if (jsonArr != null)
							{
								handler.sendEmptyMessage(1);
							}
						}
						catch (JSONException e)
						{
							// Not JSON or no "d" array: message 3 only closes the dialog, as a failure does
							handler.sendEmptyMessage(3);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Lets other code open a new loading dialog; it replaces the field, so di() dismisses the
	 * newest one.
	 */
	public void show()
	{
		dialog = CustomProgress.show(this, "加载中...", true, null);
	}

	public void di()
	{
		dialog.dismiss();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled results are ignored. Request codes 1 and 2 start a crop of the captured or
		// picked image, and code 3 hands the cropped result to the profile page.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case SELECT_PIC_BY_TACK_PHOTO:
					if (!frament_my.photoUri.equals(""))
					{
						frament_my.beginCrop(frament_my.photoUri);
					}
					break;
				case SELECT_PIC_BY_PICK_PHOTO:
					if (intent != null)
					{
						frament_my.beginCrop(intent.getData());
					}
					break;
				case CUT_PHOTO:
					if (intent.getExtras() != null)
					{
						frament_my.handleCrop(intent);
					}
					break;
			}
		}
	}
}
