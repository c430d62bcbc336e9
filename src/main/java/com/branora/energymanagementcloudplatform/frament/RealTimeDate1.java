/*
 * Shows the live points under a parent key in a list, with a status icon and one value line above
 * it. getdata splits the key, shows a progress dialog and calls connectionData, whose asynchronous
 * reply is kept in jsonArr1 and handed to the main thread as code 2, where setdate turns it into
 * PointData items for the adapter. Connect and GetConnect run blocking posts on their own threads,
 * write status, unit and value, and report through the same handler, which dismisses the current
 * dialog and updates the views. onCreateView must have run before any request method, since they
 * all use the views it finds.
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
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.LineActivity;
import com.branora.energymanagementcloudplatform.adapter.RealTimeDateAdapter;
import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.PointData;
import com.branora.energymanagementcloudplatform.view.CustomProgress1;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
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

public class RealTimeDate1 extends Fragment {
	private ListView listview;
	private List<PointData> listdate = new ArrayList<PointData>();
	private RealTimeDateAdapter adapter;
	private View mBaseView;
	/**
	 * Written by the connectionData callback and read by setdate once code 2 arrives; jsonArr1
	 * holds the "d" array of the last reply that parsed.
	 */
	private JSONObject jsonObj1;
	private JSONArray jsonArr1;
	private TextView dian,text1;
	private Context context;
	private  ImageView img_status;
	/**
	 * jsonObj, status, unit and value are written on the worker threads of Connect and GetConnect
	 * and read by the handler after the matching code is sent.
	 */
	JSONObject jsonObj;
private String unit,status,value;
	private String result;

	// 创建进度条对话框
	private CustomProgress1 dialog;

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
				dialog.dismiss();
				dian.setText("");
				break;
			case 4:
				dialog.dismiss();
				
				// The test compares text, so only exactly "0.000" shows point2; "0", "0.0" or any
				// other string shows point1.
				if(status.equals("0.000"))
				{
					img_status.setImageResource(R.drawable.point2);
				}else
				{
					img_status.setImageResource(R.drawable.point1);
				}
				
				break;
			case 5:
				dialog.dismiss();
				img_status.setImageResource(R.drawable.point1);
				break;
			case 6:
				dialog.dismiss();
				
				if (value!=null&&unit!=null) {

					text1.setVisibility(View.VISIBLE);
					// The pattern keeps at most one decimal and drops a trailing zero: "12.34"
					// shows as "12.3" and "5.0" as "5", each followed by a space and the unit.
					DecimalFormat df = new DecimalFormat("#.#");
					dian.setText(df.format(Float.parseFloat(value))+" "+unit);
				}else
				{
		
					text1.setVisibility(View.GONE);
					dian.setText("");
				}
				
				break;
			case 7:
				dialog.dismiss();
				break;
			case 8:

				text1.setVisibility(View.GONE);
				dian.setText("");
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.realtimedate1, null);

		context = getActivity();

		// findview has to run before init and before any request method, since those use the
		// dialog, list and text views it sets.
		findview();
		init();

		return mBaseView;
	}

	private void findview() {

		dialog =   CustomProgress1.createDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dian = (TextView) mBaseView.findViewById(R.id.dian);
		text1 = (TextView) mBaseView.findViewById(R.id.text1);
		img_status = (ImageView) mBaseView.findViewById(R.id.status);
		listview = (ListView) mBaseView.findViewById(R.id.listView1);

	}

	private void init() {

	}

	public void getdata(String parentId) {
		// Only the text before the first "&" is used: "abc&def" sends "abc", and a key with no "&"
		// is sent whole.
		String[] parts = parentId.split("&");

		String uniqueKey = parts[0];
		System.out.println("point:" + uniqueKey);

		// The dialog is shown before the request starts; the callback's code 1, 2 or 3 dismisses
		// it.
		dialog = CustomProgress1.show(getActivity(), "加载中...", true, null);

		connectionData(uniqueKey);

		// Set again on each call, so only the latest listener stays. Positions at or past the list
		// size start nothing; otherwise the clicked PointData goes to LineActivity as the
		// Serializable extra "point".
		listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (position <= listdate.size() - 1) {
					
						Intent intent = new Intent();
						intent.setClass(getActivity(), LineActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("point", listdate.get(position));
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					
					}

				}
			
		});
	}

	/**
	 * The body is {"parentId": id, "system_Type": "2"}. If building it throws, the error is only
	 * printed and the request is still sent without that body.
	 */
	public void connectionData(String id) {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");

		JSONObject jsonData = new JSONObject();
		try {

			jsonData.put("parentId", id);
			jsonData.put("system_Type", "2");

			params.setBodyEntity(new StringEntity(jsonData.toString(), "utf-8"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		
		String path;
		// Appcation.type "2" selects the zzhn endpoint; any other value uses the plain one.
		if (Appcation.type.equals("2")) {
			path = "/GetPhoneData.asmx/zzhnGetPointsByParentId1";
		}
		else {
			path = "/GetPhoneData.asmx/GetPointsByParentId1";
		}
		
		http.send(HttpRequest.HttpMethod.POST, Command.MyService + path, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						handler.sendEmptyMessage(3);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						System.out.println("---responseInfo----" + arg0.result);

						try {

							jsonObj1 = new JSONObject(arg0.result);

							// getJSONArray throws rather than returning null, so a missing or
							// non-array "d" ends in the catch and sends code 1.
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
	 * Posts {"poinid": pointid} on a new thread and keeps the reply in the result field. A reply
	 * of exactly {"d":null} sends 5, a parsed "d.value" sends 4, and host or I/O errors send 3. A
	 * non-200 status or a JSON error sends no code.
	 */
	public void Connect(final String pointid) {
		new Thread(new Runnable() {
			public void run() {
				// 拼装URL，建立链接
				HttpPost post = new HttpPost(Command.MyService + "/GetPhoneData.asmx/zzhnCheckStatus");
				post.addHeader("Content-Type",
						"application/json; charset=utf-8");

				System.out.println("开始网络连接");
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpParams httpParams = httpClient.getParams();
					// 5000 ms to connect and 10000 ms to wait for data; a timeout surfaces as an
					// IOException and so as code 3.
					HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
					HttpConnectionParams.setSoTimeout(httpParams, 10000);
					JSONObject param = new JSONObject();
					try {
						param.put("poinid", pointid);

						HttpEntity entity = new StringEntity(param.toString(), "utf8");

						post.setEntity(entity);

						HttpResponse httpResponse = httpClient.execute(post);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

							result = EntityUtils.toString(httpResponse
									.getEntity());
							Log.i("result1", result);

							// Exact string match: the same null reply with extra whitespace skips
							// this branch, and getJSONObject then throws on the null "d".
							if (result.equals("{\"d\":null}")) {
								handler.sendEmptyMessage(5);
							} else {
								jsonObj = new JSONObject(result).getJSONObject("d");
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
	 * Same request pattern as Connect, with body key "LoopId". Every failure path here ends in
	 * code 8, which hides text1 and clears the value; so does a value that is no number.
	 */
	public void GetConnect(final String pointid) {
		new Thread(new Runnable() {
			public void run() {
				// 拼装URL，建立链接
				HttpPost post = new HttpPost(Command.MyService + "/GetPhoneData.asmx/GetClassifyData");
				post.addHeader("Content-Type",
						"application/json; charset=utf-8");

				System.out.println("开始网络连接");
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpParams httpParams = httpClient.getParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
					HttpConnectionParams.setSoTimeout(httpParams, 10000);
					JSONObject param = new JSONObject();
					try {
						param.put("LoopId", pointid);

						HttpEntity entity = new StringEntity(param.toString(), "utf8");

						post.setEntity(entity);

						HttpResponse httpResponse = httpClient.execute(post);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

							// Kept in a local, unlike Connect, which stores its reply in the
							// result field.
							String result = EntityUtils.toString(httpResponse.getEntity());
							
							Log.i("qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq", result);
							

							if (result.equals("{\"d\":null}")) {
								
								handler.sendEmptyMessage(8);
							
							} else {
								
								JSONObject jsonObj = new JSONObject(result).getJSONObject("d");
								value = jsonObj.getString("value");
								unit = jsonObj.getString("unit");
								Float.parseFloat(value); // 空或非数字的值在这里就按失败处理 (8)
								handler.sendEmptyMessage(6);
							}

						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(8);
						e.printStackTrace();
					} catch (NumberFormatException e) {
						handler.sendEmptyMessage(8);
					}

				} catch (UnknownHostException e) {
					handler.sendEmptyMessage(8);
					e.printStackTrace();
				} catch (IOException e) {

					handler.sendEmptyMessage(8);
					e.printStackTrace();
				}
			}
		}).start();

	}
	/**
	 * Rebuilds the list from jsonArr1. clear empties the list the previous adapter still holds,
	 * then the field points to the list Gson just parsed.
	 */
	public void setdate() {
		listdate.clear();
		Gson gson = new Gson(); // 创建 Gson 对象

		Type listType = new TypeToken<List<PointData>>() {
		}.getType();

		listdate = gson.fromJson(jsonArr1.toString(), listType);
		for (Iterator<PointData> iter = listdate.iterator(); iter.hasNext();) {
			PointData element = iter.next();
			System.out.println("pointtype1:" + element.getPointtype());
		}
		
	
		// Example with types ["1","16","3"]: i=0 sets point1; at i=1 a CrrValue of "0.000" sets
		// point2, that item is removed and the loop stops, leaving ["1","3"]. Only the first type
		// "16" point is removed.
		if (listdate.size()!=0) {
			// a point of type "16" sets the status icon and is taken out of the list
			for (int i = 0; i < listdate.size(); i++) {
				System.out.println("pointtype:"+listdate.get(i).getPointtype());
				if (listdate.get(i).getPointtype().equals("16")) {
					if (listdate.get(i).getCrrValue().equals("0.000")) {
						img_status.setImageResource(R.drawable.point2);
					}else
					{
						img_status.setImageResource(R.drawable.point1);
					}
					listdate.remove(i);
					break;
				}
				else
				{
					img_status.setImageResource(R.drawable.point1);
				}
					
			}
		}else
		{
			img_status.setImageResource(R.drawable.point1);
		}
		
	
		// A new adapter is set on each call, so the list view always shows the freshly parsed
		// list.
		adapter = new RealTimeDateAdapter(context, listdate);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

}
