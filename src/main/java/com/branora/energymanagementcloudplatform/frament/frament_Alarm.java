/*
 * Pages alarm records into an XListView. onCreateView shows a loading dialog, wires the list and
 * calls init, which requests page 1. connection POSTs count, page, company id and object id to an
 * endpoint picked by Appcation.type; Gson turns the response's "d" array into listdate1 and
 * message 1 reaches the handler, which calls getdate to append it to listdate and create or notify
 * the AlarmAdapter. Pull-to-refresh resets page to 1 and clears listdate, load-more increments
 * page, and a page shorter than count turns load-more off.
 */
package com.branora.energymanagementcloudplatform.frament;

import com.branora.energymanagementcloudplatform.command.Command;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.adapter.AlarmAdapter;
import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.Alarm;
import com.branora.energymanagementcloudplatform.util.HandleDate;
import com.branora.energymanagementcloudplatform.view.CustomProgress1;
import com.branora.energymanagementcloudplatform.view.XListView;
import com.example.energymanagementcloudplatformcustom.AlarmActivity;
import com.example.energymanagementcloudplatformcustom.R;
import com.example.energymanagementcloudplatformcustom.ReadAlarmActivity;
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

public class frament_Alarm extends Fragment implements XListView.IXListViewListener 
{
	private View mBaseView;
	private CustomProgress1 dialog;
	private XListView listview;// 控件
	/**
	 * Page size; a response with fewer rows marks the last page, e.g. 7 rows < 10 disables
	 * load-more.
	 */
	private int count = 10;// 一页显示条数
	/**
	 * One-based page number sent with each request.
	 */
	private int page = 1;// 显示的页数
	private String companyid = "",objectid = "";
	/**
	 * Created on the first getdate and only notified afterwards.
	 */
	public AlarmAdapter adapter;// 适配器
	/**
	 * Every row shown, accumulated across pages. The adapter holds this same list object, so it is
	 * changed in place and never reassigned.
	 */
	private List<Alarm> listdate;// 条目
	/**
	 * Rows of the latest response only, replaced on each success.
	 */
	private List<Alarm> listdate1;// 记录条目
	private AlarmActivity parentActivity;
	/** 接收到的从网页上获得的数据 */
	private JSONArray jsonArr;
	/**
	 * One HttpUtils instance serves every page request.
	 */
	private HttpUtils http = new HttpUtils();
	private Context context;
	JSONObject jsonObj ;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		mBaseView = inflater.inflate(R.layout.activity_alarm, null);
		parentActivity = (AlarmActivity) getActivity();
		context = this.getActivity();
		findview();
		init();
		return mBaseView;
	}

	private void findview() 
	{
		dialog = CustomProgress1.createDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog = CustomProgress1.show(getActivity(), "加载中...", true, null);
		listview = (XListView) mBaseView.findViewById(R.id.alarm_listView);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) 
			{
				
				Intent intent = new Intent();
				intent.setClass(frament_Alarm.this.getActivity(), ReadAlarmActivity.class);
				Bundle bu = new Bundle();
				// List view positions are one higher than listdate indexes, so arg2 - 1 picks the
				// clicked alarm.
				bu.putSerializable("alarm",listdate.get(arg2-1));
				bu.putString("companyid", companyid);
				intent.putExtras(bu);
				startActivityForResult(intent, 1);
				// Sets status id 1 on the clicked Alarm in listdate; no request is sent for it
				// here.
				listdate.get(arg2 - 1).setStatus_Id(1);

			}
		});
	}

	private void init() 
	{
		listdate = new ArrayList<Alarm>();
		companyid = parentActivity.getCompanyid();
		objectid = parentActivity.getObjectid();
		// Initial load uses the field defaults: count 10, page 1.
		connection(count, page, objectid, companyid);
	}
	/** 连接服务器 */
	public void connection(final int count, final int page,
			String objectid, String id) 
	{
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		JSONObject jsonParams = new JSONObject();
		 try 
		   {
			jsonParams.put("count", count);
			jsonParams.put("page", page);
			jsonParams.put("id", id);
			jsonParams.put("objectid", objectid);
			params.setBodyEntity(new StringEntity(jsonParams.toString()  , "utf-8"));
		     
		   } catch (JSONException e1) {
		    e1.printStackTrace();
		   } catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		   }
		String urls = "";
		// Appcation.type "2" selects the zzhn endpoint; every other value uses the default one.
		if(Appcation.type.equals("2"))
		{
			urls = "/GetPhoneData.asmx/zzhnGetAlrm";
		}
		else
		{
			 urls = "/GetPhoneData.asmx/GetAlrm";
		}
		
		http.send(HttpRequest.HttpMethod.POST, Command.DianXin+urls, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String str) {
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("---responseInfo----" + responseInfo.result);
						try {
							// A malformed body or missing "d" throws JSONException and posts
							// message 2 instead of 1.
							jsonObj = new JSONObject(responseInfo.result);
							jsonArr = jsonObj.getJSONArray("d");
								Gson gson = new Gson();
								Type listType = new TypeToken<List<Alarm>>(){}.getType();
								// Gson maps each object in "d" to an Alarm by matching field
								// names.
								listdate1 = gson.fromJson(jsonArr.toString(), listType);
								handler.sendEmptyMessage(1);
								System.out.println(listdate1.size()+"");
								} catch (JSONException e) {
								handler.sendEmptyMessage(2);
								e.printStackTrace();
							}
						}
				});
	}

	/** 显示数据 */
	public void getdate() 
	{
		// Rows are appended, so the same page fetched twice shows twice.
		listdate.addAll(listdate1);
		if (adapter == null) 
		{
			System.out.println("a" + listdate.size());
			adapter = new AlarmAdapter(getActivity(), listdate);
			adapter.notifyDataSetChanged();
			// jsonArr here is the page just received, e.g. 4 rows with count 10 disables
			// load-more.
			if (jsonArr.length() < count)
				listview.setPullLoadEnable(false);
			listview.setAdapter(adapter);
			// Both the header and footer animations are stopped, whichever gesture started the
			// load.
			listview.stopRefresh();
			listview.stopLoadMore();
		} else {
			System.out.println("b" + listdate.size());

			if (jsonArr.length() < count)
				listview.setPullLoadEnable(false);
			adapter.notifyDataSetChanged();
			listview.stopRefresh();
			listview.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() 
	{
		listview.setPullLoadEnable(true);
		page = 1;
		connection(count, page, objectid, companyid);
		// The request is asynchronous, so this clear runs before the response's rows are appended
		// in getdate.
		listdate.clear();
		// onLoad only updates the refresh time text; it does not wait for the response.
		onLoad();
	}

	@Override
	public void onLoadMore() 
	{
		page = page + 1;
		connection(count, page, objectid, companyid);
		onLoad();

	}
	private void onLoad() 
	{
		listview.setRefreshTime(HandleDate.ConverToNowData());
	}
	/** Handler用于消息传递 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			// Every message dismisses the loading dialog before being handled, whether it reports
			// success or failure.
			dialog.dismiss();
			switch (msg.what) 
			{
			case 1:// 显示网络上抓取的内容
				getdate();
				break;
			case 2:// 网络连接出错
				Toast.makeText(context, "连接服务器失败", Toast.LENGTH_LONG).show();
				break;

			case 3:// 服务器无法连接
				Toast.makeText( context, "服务器无法连接", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
