/*
 * Shows live readings for a pair of point IDs: one ID drives a list of child points and a classify
 * value, the other drives a status icon. getdata starts three requests at once: an xUtils POST for
 * the list, and two worker threads using HttpClient for the status and the value. Each request
 * reports back only by sending a numbered message to handler, which updates the views. Results
 * pass through fields (jsonArr1, status, value, unit) that are written before the message is sent
 * and read in handleMessage. getdata must run after onCreateView, because it uses the views and
 * the dialog that findview binds.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.LineActivity;
import com.branora.energymanagementcloudplatform.adapter.RealTimeDateAdapter;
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
import java.util.List;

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

public class RealTimeDate extends Fragment {

	private View mBaseView;
	private RealTimeDateAdapter adapter;
	private Context context;
	/**
	 * setdate replaces this with a new list object rather than refilling it, so the adapter and
	 * the click listener see the newest list.
	 */
	private List<PointData> listdate = new ArrayList<PointData>();
	private JSONArray jsonArr1;
	private JSONObject jsonObj1;
	private ListView listview;
	private TextView dian;
	private String point1;
	private String point2;
	private TextView text1;
	/**
	 * status, value and unit are written on worker threads just before message 4 or 6 is sent, and
	 * handler reads them.
	 */
	private String status;
	private String value;
	private String unit;
	private CustomProgress1 dialog;
	private ImageView img_status;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.realtimedate, null);
		context = getActivity();
		findview();
		return mBaseView;
	}

	private void findview() {
		// getdata replaces this dialog with the one it shows; only messages 1, 2, 3 and 7 dismiss
		// it.
		dialog = CustomProgress1.createDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		listview = (ListView) mBaseView.findViewById(R.id.listView1);
		dian = (TextView) mBaseView.findViewById(R.id.dian);
		text1 = (TextView) mBaseView.findViewById(R.id.text1);
		img_status = (ImageView) mBaseView.findViewById(R.id.status);
	}

	public void getdata(String id) {
		// id must hold two IDs joined by '&', as "A&B"; with no '&', ids[1] throws
		// ArrayIndexOutOfBoundsException. A feeds the list and the value, and B feeds the status.
		String[] ids = id.split("&");
		status = "";
		// Clears status and resets the icon to point1, so a new load starts from the default
		// before any reply arrives.
		img_status.setImageResource(R.drawable.point1);
		point1 = ids[0];
		point2 = ids[1];
		System.out.println("point1:" + point1);
		System.out.println("point2:" + point2);
		dialog = CustomProgress1.show(getActivity(), "加载中...", true, null);
		// These calls return at once and the replies come back in any order, so either setdate
		// (message 2) or Connect (message 4 or 5) may be the last to set img_status.
		connectionData(point1);
		Connect(point2);
		GetConnect(point1);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions past the end of listdate start nothing.
				if (arg2 <= listdate.size() - 1) {
					System.out.println("arg2:" + arg2);
					Intent intent = new Intent();
					intent.setClass(getActivity(), LineActivity.class);
					Bundle bundle = new Bundle();
					// The clicked PointData goes to LineActivity as a Serializable under the key
					// "point".
					bundle.putSerializable("point", listdate
							.get(arg2));
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			}
		});
	}

	public void connectionData(String parentId) {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		// 设置传参
		String url = Command.DianXin + "/GetPhoneData.asmx/GetPointsByParentId2";
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("parentId", parentId);
			jsonParams.put("system_Type", "1");
			// 设置请求的数据
			StringEntity entity = new StringEntity(jsonParams.toString(),
					"utf-8");
			params.setBodyEntity(entity);
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Message 7 only dismisses the dialog, and the list keeps its previous
						// contents.
						handler.sendEmptyMessage(7);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("---responseInfo----"
								+ responseInfo.result);
						try {
							// A reply without an array under "d" throws JSONException and sends 1,
							// which only dismisses the dialog and leaves the old list showing.
							jsonObj1 = new JSONObject(responseInfo.result);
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

	public void Connect(final String pointid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpPost httpPost = new HttpPost(
						Command.DianXin + "/GetPhoneData.asmx/CheckStatus1");
				httpPost.addHeader("Content-Type",
						"application/json; charset=utf-8");
				System.out.println("开始网络连接");
				HttpClient httpClient;
				try {
					httpClient = new DefaultHttpClient();
					HttpParams httpParameters = httpClient.getParams();
					// The connect wait is 5 s and the socket read wait is 10 s; a timeout is an
					// IOException and sends 3.
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							5000);
					HttpConnectionParams.setSoTimeout(httpParameters, 10000);
					JSONObject jsonParams = new JSONObject();
					jsonParams.put("poinid", pointid);
					// 设置请求的数据
					StringEntity entity = new StringEntity(jsonParams
							.toString(), "utf8");
					httpPost.setEntity(entity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// A non-200 reply sends no message, so the icon stays at the point1 that
					// getdata set.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String result = EntityUtils.toString(httpResponse.getEntity());
						Log.i("result", result);
						// A body of exactly {"d":null} means the point has no status and sends 5;
						// any other body must hold an object under "d" with a "value" string.
						if (result.equals("{\"d\":null}")) {
							handler.sendEmptyMessage(5);
						} else {
							JSONObject jsonObj = new JSONObject(result).getJSONObject("d");
							status = jsonObj.getString("value");
							handler.sendEmptyMessage(4);
						}
					}
				} catch (UnknownHostException e) {
					// Message 3 dismisses the shared loading dialog and clears dian, although this
					// request only sets the status icon.
					handler.sendEmptyMessage(3);
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendEmptyMessage(3);
					e.printStackTrace();
				} catch (JSONException e) {
					// A malformed body sends no message here, so the dialog and icon are left as
					// they are.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Fetches the classify value and unit for pointid. It sends 6 on success and 8 on an empty
	 * reply, a value that is no number or any failure, which hides the value. A non-200 reply
	 * sends nothing.
	 */
	public void GetConnect(final String pointid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpPost httpPost = new HttpPost(
						Command.DianXin + "/GetPhoneData.asmx/GetClassifyData");
				httpPost.addHeader("Content-Type",
						"application/json; charset=utf-8");
				System.out.println("开始网络连接");
				HttpClient httpClient;
				try {
					httpClient = new DefaultHttpClient();
					HttpParams httpParameters = httpClient.getParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							5000);
					HttpConnectionParams.setSoTimeout(httpParameters, 10000);
					JSONObject jsonParams = new JSONObject();
					// The same ID that connectionData sends as parentId is sent here as LoopId.
					jsonParams.put("LoopId", pointid);
					// 设置请求的数据
					StringEntity entity = new StringEntity(jsonParams
							.toString(), "utf8");
					httpPost.setEntity(entity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				} catch (UnknownHostException e) {
					handler.sendEmptyMessage(8);
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendEmptyMessage(8);
					e.printStackTrace();
				} catch (JSONException e) {
					handler.sendEmptyMessage(8);
					e.printStackTrace();
				} catch (NumberFormatException e) {
					handler.sendEmptyMessage(8);
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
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
				// This is an exact text compare: "0.000" shows point2, while "1.000" or "0.0" show
				// point1.
				if (status.equals("0.000")) {
					img_status.setImageResource(R.drawable.point2);
				} else {
					img_status.setImageResource(R.drawable.point1);
				}
				break;
			case 5:
				img_status.setImageResource(R.drawable.point1);
				break;
			case 6:
				dian.setText("");
				if (value != null && unit != null) {
					text1.setVisibility(View.VISIBLE);
					// "#.#" keeps at most one decimal digit: value "12.345" with unit "kWh" shows
					// "12.3 kWh", and "5.0" shows "5 kWh". GetConnect already parsed value before
					// sending 6, so this parse succeeds.
					DecimalFormat df = new DecimalFormat("#.#");
					dian.setText(df.format(Float.parseFloat(value)) + " " + unit);
				} else {
					text1.setVisibility(View.GONE);
					dian.setText("");
				}
				break;
			case 7:
				dialog.dismiss();

				break;
			case 8:
				// Message 8 hides the label and clears the value for an empty reply, a value that
				// is no number, or a failed request.
				text1.setVisibility(View.GONE);
				dian.setText("");
				break;
			}
		}
	};

	public void setdate() {
		// Empties the list the current adapter still holds before a new list takes its place.
		listdate.clear();
		Gson gson = new Gson();
		// 创建一个Type类型参数
		Type listType = new TypeToken<List<PointData>>() {
		}.getType();
		// jsonArr1 holds the "d" array from the latest connectionData reply, and Gson maps each
		// element to a PointData.
		listdate = gson.fromJson(jsonArr1.toString(), listType);
		if (listdate.size() != 0) {
			// the first point of type "16" sets the status icon and is left out of the list
			for (int i = 0; i < listdate.size(); i++) {
				// For items [A type "1", B type "16" with value "0.000", C type "16"], B sets
				// point2 and is removed, so the list shows A and C; the break right after the
				// removal stops the loop before it reads any shifted index.
				if (listdate.get(i).getPointtype().equals("16")) {
					if (listdate.get(i).getCrrValue().equals("0.000")) {
						img_status.setImageResource(R.drawable.point2);
					} else {
						img_status.setImageResource(R.drawable.point1);
					}
					listdate.remove(i);
					break;
				}
			}
		} else {
			// An empty array gives the default point1 icon.
			img_status.setImageResource(R.drawable.point1);
		}
		// Each load builds a new adapter over the new list instead of updating the old adapter.
		adapter = new RealTimeDateAdapter(context, listdate);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
}
