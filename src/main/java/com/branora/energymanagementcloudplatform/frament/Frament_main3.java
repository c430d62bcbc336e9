/*
 * Builds the customer home screen: it shows the company logo, name and profile, fills a building
 * spinner, and turns taps on eight tiles into launches of detail activities for the selected
 * building. Two background threads post JSON bodies to the server: Connect fetches the company
 * record and Connect1 fetches the building list. Each hands its result to the main thread through
 * handler or buildingHandler. The worker threads write the shared fields name, photo, profile and
 * buildings, and the handlers read them only after the matching message arrives. The host activity
 * must be a MainActivity3, because its company id and photo name drive every request and launch.
 */
package com.branora.energymanagementcloudplatform.frament;

import com.branora.energymanagementcloudplatform.command.Command;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.RealTimeDateActivity1;
import com.branora.energymanagementcloudplatform.adapter.BulidingAdapter;
import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.Building;
import com.branora.energymanagementcloudplatform.view.CustomProgress1;
import com.example.energymanagementcloudplatformcustom.AlarmActivity;
import com.example.energymanagementcloudplatformcustom.DeviceMonitorActivity;
import com.example.energymanagementcloudplatformcustom.HotWaterActivity;
import com.example.energymanagementcloudplatformcustom.MainActivity3;
import com.example.energymanagementcloudplatformcustom.R;
import com.example.energymanagementcloudplatformcustom.SceneMonitorActivity;
import com.example.energymanagementcloudplatformcustom.SystemCostActivity;
import com.example.energymanagementcloudplatformcustom.SystemIncomeActivity;
import com.example.energymanagementcloudplatformcustom.SystemMonitorActivity;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户碳排放管理主界面
 * 
 *
 */
public class Frament_main3 extends Fragment implements View.OnClickListener {
	
	/**
	 * Root view inflated once in onCreateView; every lookup in findview goes through it, so it
	 * must be set before findview runs.
	 */
	private View mBaseView;
	// 客户楼宇项目
	private RelativeLayout rl_realtime;
	// 客户实时监控
	private RelativeLayout rl_Sysmonitor;
	// 客户状态监控
	private RelativeLayout rl_statusmonitor;
	// 客户报警管理
	private RelativeLayout rl_alarm;
	// 客户报表管理
	private RelativeLayout rl_sysCost;	
	// 客户场景监控
	private RelativeLayout rl_scenemonitor;
	// 客户热水输出监控
	private RelativeLayout rl_hotOutput;
	
	
	// 体系收益分析
	private RelativeLayout rl_sysincome;
	// 客户logo
	private ImageView l_photo;
	// 公司名称
	private TextView tv_name;
	// 公司简介
	private TextView tv_profile;

	private Appcation app;
	private JSONArray jsonArr;
	private JSONObject jsonObj;
	private CustomProgress1 dialog;

	private HttpUtils http = new HttpUtils();
	
	/**
	 * Written by Connect's worker thread from the server reply and read by handler on message 2;
	 * they stay empty strings until that reply has been parsed.
	 */
	private String photo = "";
	private String name = "";
	private String profile = "";

	// 所属的上级界面
	private MainActivity3 parentActivity;
	
	private Spinner sp = null;
	private BulidingAdapter bulidingAdapter = null;

	/**
	 * Backing list for the spinner. The adapter is built on this same object, Connect1 appends to
	 * it from its worker thread, buildingHandler reassigns it from the message, and onClick
	 * indexes into it.
	 */
	private List<Building> buildings=new ArrayList<Building>();
	
	/**
	 * Raw company reply body, written by Connect's worker thread and checked against the
	 * null-record form before it is parsed.
	 */
	private String result;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		mBaseView = inflater.inflate(R.layout.fra_main4, null);

		// app and parentActivity are set before findview because findview already builds the logo
		// URL from parentActivity, and init starts both requests with its company id.
		app = (Appcation) getActivity().getApplication();

		// 取得上级界面
		parentActivity = (MainActivity3) getActivity();

		findview();

		// findview must run before init, since init attaches listeners and the adapter to the
		// views findview looks up.
		init();

		return mBaseView;

	}

	@SuppressLint("NewApi")
	private void findview() {
		// 找控件
		rl_realtime = (RelativeLayout) mBaseView.findViewById(R.id.rl_realtime);
		
		rl_Sysmonitor = (RelativeLayout) mBaseView
				.findViewById(R.id.rl_Sysmonitor);
		
		
		rl_statusmonitor = (RelativeLayout) mBaseView
				.findViewById(R.id.rl_statusmonitor);
		rl_sysCost = (RelativeLayout) mBaseView.findViewById(R.id.rl_sysCost);
		rl_alarm = (RelativeLayout) mBaseView.findViewById(R.id.rl_alarm);
		
		rl_scenemonitor = (RelativeLayout) mBaseView
				.findViewById(R.id.rl_scenemonitor);
		rl_hotOutput = (RelativeLayout) mBaseView
				.findViewById(R.id.rl_hotOutput);
		rl_sysincome = (RelativeLayout) mBaseView
				.findViewById(R.id.rl_sysincome);
		
		tv_profile = (TextView) mBaseView.findViewById(R.id.profile);
		tv_name = (TextView) mBaseView.findViewById(R.id.name);
		
		sp = (Spinner) mBaseView.findViewById(R.id.spinner);
		
		l_photo = (ImageView) mBaseView.findViewById(R.id.photo);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.imge1)
				.showImageForEmptyUri(R.drawable.imge1)
				.showImageOnFail(R.drawable.imge1).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Loads the logo from Command.DianXin1 joined with the photo name held by the host
		// activity. On success the bitmap is also set as the view's background; start, failure and
		// cancel do nothing.
		ImageLoader.getInstance().displayImage(Command.DianXin1
				+ parentActivity.getCompanyphoto(), l_photo, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				BitmapDrawable drawable = new BitmapDrawable(loadedImage);
				l_photo.setBackground(drawable);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	
	DisplayImageOptions options;

	private void init() {
		rl_realtime.setOnClickListener(this);

		rl_Sysmonitor.setOnClickListener(this);
		rl_statusmonitor.setOnClickListener(this);
		rl_sysCost.setOnClickListener(this);
		rl_alarm.setOnClickListener(this);
		rl_scenemonitor.setOnClickListener(this);
		rl_hotOutput.setOnClickListener(this);
		rl_sysincome.setOnClickListener(this);

		
		// The company details request does not touch the adapter, so it can start before the
		// adapter exists.
		Connect(parentActivity.getCompanyid());
		bulidingAdapter = new BulidingAdapter(getActivity(), buildings);
	    sp.setAdapter(bulidingAdapter);
	    // Selection changes need no handling here, because onClick reads the current selection at
	    // the moment of the tap.
	    sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {  
	    	   
	        @Override  
	        public void onItemSelected(AdapterView<?> parent, View view, int position,  
	                long id) {  
	        }
	  
	        @Override  
	        public void onNothingSelected(AdapterView<?> parent) {  
	        }  
	  });  
		
		   // Connect1 starts only after bulidingAdapter exists, because buildingHandler calls
		   // setList on it as soon as the reply arrives.
		   Connect1(parentActivity.getCompanyid());
	}

	@Override
	public void onClick(View arg0) {
		// 楼宇还没载入或载入失败时没有选中的楼, 不打开
		if (sp.getSelectedItemPosition() == AdapterView.INVALID_POSITION) return;
		// Each tile starts a different activity with the same two extras: Object_Id of the
		// selected building and the host's companyId. Ids that match no tile fall through and open
		// nothing.
		switch (arg0.getId()) {
		
		case R.id.rl_realtime:// 客户楼宇项目
			Intent intent = new Intent();
			intent.setClass(getActivity(), RealTimeDateActivity1.class);
			// The spinner's selected item id is cast to int and used as the index into buildings,
			// so it must equal the building's position there. For example, with three buildings
			// and the second selected, an id of 1 gives buildings.get(1).
			intent.putExtra("Object_Id", buildings.get((int)sp.getSelectedItemId()).getObjectId());
			intent.putExtra("companyId", parentActivity.getCompanyid());
			getActivity().startActivity(intent);			
			break;
		
		case R.id.rl_Sysmonitor: // 客户实时监控
			Intent intent6 = new Intent();
			intent6.setClass(getActivity(), SystemMonitorActivity.class);
			intent6.putExtra("Object_Id", buildings.get((int)sp.getSelectedItemId()).getObjectId());
			intent6.putExtra("companyId", parentActivity.getCompanyid());
			getActivity().startActivity(intent6);
			break;
		case R.id.rl_statusmonitor: // 客户状态监控
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), DeviceMonitorActivity.class);		
			intent1.putExtra("Object_Id", buildings.get((int)sp.getSelectedItemId()).getObjectId());
			intent1.putExtra("companyId", parentActivity.getCompanyid());
			getActivity().startActivity(intent1);
			break;
		
		case R.id.rl_sysCost:// 客户报表管理
			Intent intent4 = new Intent();
			intent4.setClass(getActivity(), SystemCostActivity.class);
			intent4.putExtra("Object_Id", buildings.get((int)sp.getSelectedItemId()).getObjectId());
			intent4.putExtra("companyId", parentActivity.getCompanyid());
			getActivity().startActivity(intent4);
			break;
			
			
		case R.id.rl_alarm: // 客户报警管理
			Intent intent3 = new Intent();
			intent3.setClass(getActivity(), AlarmActivity.class);
			intent3.putExtra("Object_Id", buildings.get((int)sp.getSelectedItemId()).getObjectId());
			intent3.putExtra("companyId", parentActivity.getCompanyid());
			getActivity().startActivity(intent3);
			break;
		case R.id.rl_scenemonitor: // 客户场景监控
			Intent intent7 = new Intent();
			intent7.setClass(getActivity(), SceneMonitorActivity.class);
			intent7.putExtra("Object_Id", buildings.get((int)sp.getSelectedItemId()).getObjectId());
			intent7.putExtra("companyId", parentActivity.getCompanyid());
			getActivity().startActivity(intent7);
			break;
		case R.id.rl_hotOutput: // 客户热水输出监控
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), HotWaterActivity.class);
			intent2.putExtra("Object_Id", buildings.get((int)sp.getSelectedItemId()).getObjectId());
			intent2.putExtra("companyId", parentActivity.getCompanyid());
			getActivity().startActivity(intent2);
			break;
			
		case R.id.rl_sysincome: // 体系收益分析
			Intent intent5 = new Intent();
			intent5.setClass(getActivity(), SystemIncomeActivity.class);
			intent5.putExtra("Object_Id", buildings.get((int)sp.getSelectedItemId()).getObjectId());
			intent5.putExtra("companyId", parentActivity.getCompanyid());
			getActivity().startActivity(intent5);
			break;
		}

	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the fragment and does the view updates there instead of on Connect's worker. Message 1 has
	 * no effect, and any other what value, such as the 3 sent on network errors, only reaches
	 * super.handleMessage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				break;
			case 2:
				
				// Reads the fields Connect wrote before sending message 2, so the labels show the
				// server's company_name and Enterprise_Profile.
				tv_profile.setText(profile);
				tv_name.setText(name);
				// 从登录进来时没带头像名, 用服务器回的
				if (parentActivity.getCompanyphoto() == null) {
					ImageLoader.getInstance().displayImage(Command.DianXin1 + photo, l_photo);
				}
				
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	
	
	private Handler buildingHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {

				// Takes the list carried by the message, which is the same object Connect1 filled,
				// then pushes it into the adapter and redraws the spinner.
				buildings = (List<Building>)msg.obj;
				
				bulidingAdapter.setList(buildings);
				bulidingAdapter.notifyDataSetChanged();
			}
		}
	};

	
	  /**
	    * 连接服务器(post)
	    */
	   
	   public void Connect(final String CompanyId){
	   	// Runs on a new thread on every call because HttpClient.execute blocks; results come back
	   	// only through handler messages.
	   	new Thread( new Runnable(){
	   		@Override
	   		public void run() {
		   		System.out.println("asd = "+Appcation.type);


		   			String url = "/GetPhoneData.asmx/zzhnP_GetPhoneObjectByID";
		   		
				//声明httpPost请求
		   		HttpPost httpPost = new HttpPost(Command.DianXin + url);
		   		
		   		httpPost.addHeader("Content-Type", "application/json; charset=utf-8");
		   		System.out.println("开始网络连接");
		   		try {
					HttpClient httpClient = new DefaultHttpClient();
					//设置连接超时以及通信超时
					HttpParams httpParams = httpClient.getParams();
					// The request gives up after 5000 ms without a connection or 10000 ms without
					// data, and then takes the IOException path.
					HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
					HttpConnectionParams.setSoTimeout(httpParams, 10000);
					JSONObject jsonParams = new JSONObject();
					// The request body is the JSON object {"companyId": id}.
					jsonParams.put("companyId", CompanyId);			
					HttpEntity bodyEntity=new StringEntity(jsonParams.toString(),"utf8");
					httpPost.setEntity(bodyEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// A status other than 200 sends no message, so the labels keep their current
					// text.
					if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
						result = EntityUtils.toString(httpResponse.getEntity());
						Log.i("result", result);
						// A reply of {"d":null} sends message 1, which handler ignores. The
						// getJSONObject call below then throws JSONException on the null d, and
						// the catch only logs it, so message 2 is never sent in that case.
						if (result.equals("{\"d\":null}")) {
							handler.sendEmptyMessage(1);
						}
						// getString throws JSONException if any of the three keys is missing;
						// nothing is assigned after that point and no message is sent.
						jsonObj = new JSONObject(result).getJSONObject("d");
							name = jsonObj.getString("company_name");
							photo = jsonObj.getString("Company_Photo");
							profile = jsonObj.getString("Enterprise_Profile");
							handler.sendEmptyMessage(2);
					}
				} catch (UnknownHostException e) {
					// Unknown hosts and other I/O failures both send message 3.
					handler.sendEmptyMessage(3);
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendEmptyMessage(3);
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} 
	   	}
	   	}).start();
	   }
	 
   
public void Connect1(final String CompanyId){
		
		// One Message is created per call and sent once, from the worker thread, at the end of the
		// try block.
		final Message msg = new Message();
		new Thread( new Runnable(){
			public void run() {
				
		//声明httpPost请求
		HttpPost httpPost = new HttpPost(Command.DianXin + "/GetPhoneData.asmx/GetBuilding");
		
		httpPost.addHeader("Content-Type", "application/json; charset=utf-8");
		System.out.println("开始网络连接2");
		try {
			HttpClient httpClient = new DefaultHttpClient();
			//设置连接超时以及通信超时
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			JSONObject jsonObject = new JSONObject();
			// This endpoint receives the key as CompanyId, unlike the companyId key that Connect
			// sends.
			jsonObject.put("CompanyId",CompanyId);
			HttpEntity bodyEntity=new StringEntity(jsonObject.toString(),"utf8");
			httpPost.setEntity(bodyEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			System.out.println("code = "+httpResponse.getStatusLine().getStatusCode());
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				String body = EntityUtils.toString(httpResponse.getEntity());
				System.out.println("reresult"+body);
				
				JSONObject jsonObject1 = new JSONObject(body);
				// d must be an array of building objects, each with ObjectId, Object_Type_Id,
				// Object_Name, ParentId and Company_Id. A missing key throws and jumps to the
				// catch, so no message is sent and the spinner stays as it was.
				JSONArray jsonArray = jsonObject1.getJSONArray("d");
				
				 for (int i = 0; i < jsonArray.length(); i++) {	
			    		JSONObject buildingJson = jsonArray.getJSONObject(i);
			    		Building building = new Building(buildingJson.getString("ObjectId"), buildingJson.getString("Object_Type_Id"),buildingJson.getString("Object_Name"),buildingJson.getString("ParentId"),buildingJson.getString("Company_Id"));
			    		// Entries are appended to the existing field list without clearing it, so
			    		// each call adds to whatever the list already holds.
			    		buildings.add(building);
				}
			}
			// Also reached on a non-200 status, in which case the spinner receives the list
			// unchanged.
			msg.obj = buildings;
		 	buildingHandler.sendMessage(msg);

			} catch (Exception e) {
				// Any exception, including a timeout, skips the message entirely.
				e.printStackTrace();
		}
	}
}).start();

}

}
