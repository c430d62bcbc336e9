/*
 * Lists live points under a parent key and shows a status icon, using the DianXin service with
 * system type "1". getdata takes a list key and a status point id, shows a progress dialog and
 * starts two requests: connectionData on the xUtils asynchronous client and Connect on a plain
 * thread. Both report to the main thread through handler, where code 2 runs setdate to build the
 * adapter and codes 4 and 5 set the icon. Clicking a row opens one of two screens, chosen by the
 * point type.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.branora.energymanagementcloudplatform.adapter.RealTimeDateAdapter1;
import com.branora.energymanagementcloudplatform.bean.PointData;
import com.branora.energymanagementcloudplatform.view.CustomProgress1;
import com.example.energymanagementcloudplatformcustom.LineActivity1;
import com.example.energymanagementcloudplatformcustom.LineSettingActivity;
import com.example.energymanagementcloudplatformcustom.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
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

public class RealTimeDate2 extends Fragment {
	private ListView listview;
	private List<PointData> listdate = new ArrayList<PointData>();
	private RealTimeDateAdapter1 adapter;
	private View mBaseView;
	/**
	 * Written by the connectionData callback and read by setdate after code 2.
	 */
	private JSONObject jsonObj1;
	private JSONArray jsonArr1;
	private Context context;
	private ImageView img_status;
/**
 * status is written on Connect's thread before code 4 is sent; point1 and point2 hold the two
 * parts of the last key passed to getdata.
 */
private String status,point1,point2;
    //创建进度条对话框
    private CustomProgress1 dialog;
	/**
	 * Codes: 1 list parse error, 2 list ready, 3 status network error, 4 and 5 status icon, 7 list
	 * request failed. Codes 1 to 3 and 7 dismiss the dialog.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:

				dialog.dismiss();
				break;
			case 2:
				setdate();

				dialog.dismiss();
				break;
			case 3:
			case 7:
				dialog.dismiss();
				break;
			case 4:

				// Only the exact text "0.000" shows point2; any other value shows point1.
				if (status.equals("0.000")) {
					img_status.setImageResource(R.drawable.point2);
				} else {
					img_status.setImageResource(R.drawable.point1);
				}

				break;
			case 5:

				img_status.setImageResource(R.drawable.point1);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.realtimedate2, null);

		context = getActivity();

		findview();
		init();

		return mBaseView;
	}

	private void findview() {

		// Created hidden here; getdata replaces it with a shown dialog, and the handler dismisses
		// whichever instance the field holds.
		dialog =   CustomProgress1.createDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		listview = (ListView) mBaseView.findViewById(R.id.listView1);
		img_status = (ImageView) mBaseView.findViewById(R.id.status);

	}

	private void init() {

	}

	/**
	 * parentId needs at least two "&"-separated parts. The first is the list key and the second is
	 * the status point id. Without a second part, parts[1] throws ArrayIndexOutOfBoundsException.
	 */
	public void getdata(String parentId) {
		String[] parts = parentId.split("&");
		// Resets the status and icon before the new requests, so the icon shows point1 until a
		// reply changes it.
		status="";
		img_status.setImageResource(R.drawable.point1);
		point1 = parts[0];
		point2 = parts[1];
		System.out.println(point1);
		System.out.println(point2);
		
		dialog = CustomProgress1.show(getActivity(), "加载中...", true, null);
		
		// The two requests run at the same time. setdate (on a type "16" point) and Connect's
		// codes 4 and 5 can both set the icon, and whichever message is handled last decides it.
		connectionData(point1);
		Connect(point2);
		// Set again on each call. Clicks at or past the list size do nothing. Types "1001" and
		// "1002" open LineSettingActivity; every other type opens LineActivity1. Both get the
		// PointData as the extra "point".
		listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

					if (position <= listdate.size() - 1) {
					System.out.println(listdate.get(position).getPointtype().equals("1001"));
					System.out.println(listdate.get(position).getPointtype().equals("1002"));
						if (listdate.get(position).getPointtype().equals("1001")||listdate.get(position).getPointtype().equals("1002")) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), LineSettingActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("point", listdate.get(position));
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						}else
						{
							System.out.println("ghfhgfhllllll");
							Intent intent = new Intent();
							intent.setClass(getActivity(), LineActivity1.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("point", listdate.get(position));
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						}
					
					}

				}
			
		});
	}

	/**
	 * The body is {"parentId": parentId, "system_Type": "1"}. A failure building it is only
	 * printed, and the request still goes out.
	 */
	public void connectionData(String parentId) {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");

		JSONObject jsonData = new JSONObject();
		try {

			jsonData.put("parentId", parentId);
			jsonData.put("system_Type", "1");

			params.setBodyEntity(new StringEntity(jsonData.toString(), "utf-8"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Command.DianXin + "/GetPhoneData.asmx/GetPointsByParentId2",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						handler.sendEmptyMessage(7);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						System.out.println("---responseInfo--1--" + arg0.result);

						try {

							jsonObj1 = new JSONObject(arg0.result);

							// getJSONArray throws instead of returning null, so a missing or
							// non-array "d" goes to the catch as code 1.
							jsonArr1 = jsonObj1.getJSONArray("d");
							if (jsonArr1 != null) {

								handler.sendEmptyMessage(2);
							}

						} catch (JSONException e) {
							handler.sendEmptyMessage(1);
							e.printStackTrace();

						}

					}

				});
	}
	
	/**
	 * Posts {"poinid": pointid} on a new thread. A reply of exactly {"d":null} sends 5, a parsed
	 * "d.value" sends 4, and host or I/O errors send 3. A non-200 status or a JSON error sends
	 * nothing.
	 */
	public void Connect(final String pointid) {
		new Thread(new Runnable() {
			public void run() {
				// 拼装URL，建立链接
				HttpPost post = new HttpPost(Command.DianXin + "/GetPhoneData.asmx/CheckStatus1");
				post.addHeader("Content-Type",
						"application/json; charset=utf-8");

				System.out.println("开始网络连接");
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpParams httpParams = httpClient.getParams();
					// 5000 ms connect and 10000 ms read timeouts; exceeding either raises an
					// IOException, which becomes code 3.
					HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
					HttpConnectionParams.setSoTimeout(httpParams, 10000);
					JSONObject param = new JSONObject();
					try {
						param.put("poinid", pointid);

						HttpEntity entity = new StringEntity(param.toString(), "utf8");

						post.setEntity(entity);

						HttpResponse httpResponse = httpClient.execute(post);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

							String result = EntityUtils.toString(httpResponse
									.getEntity());
							Log.i("result", result);

							// Exact text match, so a null "d" written any other way reaches
							// getJSONObject, which throws.
							if (result.equals("{\"d\":null}")) {
								handler.sendEmptyMessage(5);
							} else {
								JSONObject jsonObj = new JSONObject(result).getJSONObject("d");
								status = jsonObj.getString("value");
								handler.sendEmptyMessage(4);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (UnknownHostException e) {

					handler.sendEmptyMessage(3);
					e.printStackTrace();
				} catch (IOException e) {

					handler.sendEmptyMessage(3);
					e.printStackTrace();
				}
			}
		}).start();

	}
	/**
	 * Unlike setdate in RealTimeDate1, a non-"16" point leaves the icon alone, keeping what
	 * getdata or Connect set. An empty list still forces point1.
	 */
	public void setdate() {
		listdate.clear();
		Gson gson = new Gson(); // 创建 Gson 对象

		Type listType = new TypeToken<List<PointData>>() {
		}.getType();

		listdate = gson.fromJson(jsonArr1.toString(), listType);

		if (listdate.size() != 0) {
			// a point of type "16" sets the status icon and is taken out of the list
			for (int i = 0; i < listdate.size(); i++) {
				if (listdate.get(i).getPointtype().equals("16")) {
					if (listdate.get(i).getCrrValue().equals("0.000")) {
						img_status.setImageResource(R.drawable.point2);
					} else {
						img_status.setImageResource(R.drawable.point1);
					}
					// Only the first type "16" point is removed, since the loop breaks right
					// after; for ["16","2"] the adapter gets ["2"].
					listdate.remove(i);
					break;
				}

			}
		} else {
			img_status.setImageResource(R.drawable.point1);
		}

		// A new adapter over the parsed list replaces the old one on each call.
		adapter = new RealTimeDateAdapter1(context, listdate);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

}
