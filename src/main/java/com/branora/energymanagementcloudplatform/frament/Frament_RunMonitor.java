/*
 * Shows running data for one monitored object, namely two latest temperature readings, a diagram
 * of one series and the on/off state of two devices. The company and object ids come from the host
 * DeviceMonitorActivity. onCreateView shows a progress dialog, fires the two status requests
 * (connection3 "24" and "25") independently, and posts message 3 to start a chain:
 * connection("21") stores jsonArr and posts 4, which runs connection1("22"), which stores jsonArr1
 * and posts 1, which draws both series and closes the dialog. A failure or bad JSON in either
 * chained request posts 2, which shows a toast and closes the dialog instead.
 */
package com.branora.energymanagementcloudplatform.frament;

import com.branora.energymanagementcloudplatform.command.Command;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.RealLineData;
import com.branora.energymanagementcloudplatform.view.CustomProgress;
import com.branora.energymanagementcloudplatform.view.HomeDiagram3;
import com.example.energymanagementcloudplatformcustom.DeviceMonitorActivity;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frament_RunMonitor extends Fragment {
	private View mBaseView;
	private Context mContext;
	private RelativeLayout pillars;
	private TextView jishui, gongshui;
	private TextView rebing, xunhuang;
	private CustomProgress dialog;
	private String companyid = "";
	private String objectid = "";
	/**
	 * Shared by both status requests; each callback sets it and reads it back within that same
	 * callback.
	 */
	private String isOpen = "no";

	private DeviceMonitorActivity parentActivity;
	/**
	 * jsonObj1/jsonArr1 hold the "22" reply and jsonObj/jsonArr the "21" reply; getData reads both
	 * arrays.
	 */
	private JSONObject jsonObj1;
	private JSONArray jsonArr1;
	private JSONObject jsonObj;
	private JSONArray jsonArr;
	private Appcation app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		app = (Appcation) getActivity().getApplication();
		// The cast requires this fragment to be hosted by DeviceMonitorActivity, which supplies
		// the two ids.
		parentActivity = (DeviceMonitorActivity) getActivity();
		companyid = parentActivity.getCompanyid();
		objectid = parentActivity.getObjectid();
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.frament_runmonitor, null);
		dialog = CustomProgress.createDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		// The progress dialog stays up until message 1 or 2 dismisses it.
		dialog = CustomProgress.show(getActivity(), "加载中...", true, null);
		findView();
		// 两个开关状态各在自己的回复到达时显示 (24 热泵, 25 循环泵)
		connection3("24");
		connection3("25");
		// Message 3 begins the 21 → 22 → draw chain on the handler.
		handler.sendEmptyMessage(3);
		return mBaseView;
	}

	private void findView() {
		pillars = (RelativeLayout) mBaseView.findViewById(R.id.linear);
		gongshui = (TextView) mBaseView.findViewById(R.id.gongshui);
		jishui = (TextView) mBaseView.findViewById(R.id.jishui);
		rebing = (TextView) mBaseView.findViewById(R.id.rebing);
		xunhuang = (TextView) mBaseView.findViewById(R.id.xunhuang);
	}

	/**
	 * xutils 网络请求
	 **/
	public void connection(String datetype) {
		// 传入请求参数
		RequestParams params = new RequestParams();
		// 表示传入的字符为json串
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		// On a JSON or encoding error the stack trace is printed and the request is still sent,
		// without a body if setBodyEntity was not reached.
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("datetype", datetype);
			jsonParams.put("system_Type", app.getSystem_Type());
			jsonParams.put("objectid", objectid);
			jsonParams.put("companyid", companyid);
			params.setBodyEntity(new StringEntity(jsonParams.toString(),
					"utf-8"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		String url;
		// When Appcation.type equals "2" the zzhn-prefixed endpoint is used, otherwise the plain
		// one; connection1 and connection3 choose the same way.
		if (Appcation.type.equals("2")) {
			url = "/GetPhoneData.asmx/zzhnGetGetObjectRunning1";
		} else {
			url = "/GetPhoneData.asmx/GetGetObjectRunning1";
		}
		http.send(HttpRequest.HttpMethod.POST, Command.MyService
				+ url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("---responseInfo----" + responseInfo.result);
				try {
					jsonObj = new JSONObject(responseInfo.result);
					jsonArr = jsonObj.getJSONArray("d");
					// Message 4 is posted only after jsonArr is stored, so the "22" request always
					// starts after "21" has answered.
					handler.sendEmptyMessage(4);
				} catch (JSONException e) {
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}
		});

	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // 界面已离开, 回复不再显示
			// Messages: 1 draw the data, 2 report a failure, 3 request series 21, 4 request series
			// 22.
			switch (msg.what) {
				case 1:
					Log.v("aaaaaaaaaaaaaaaaaa", "aaaaaaaaaaaaaaaaaaa");
					getData();
					dialog.dismiss();
					break;
				case 2:
					Toast.makeText(getActivity(),
							"连接服务器失败", Toast.LENGTH_LONG).show();
					dialog.dismiss();
					break;
				case 3:
					connection("21");
					break;
				case 4:
					connection1("22");
					break;
			}
		}

		// 获取到数据后 处理显示
		private void getData() {
			Gson gson = new Gson();
			java.lang.reflect.Type listType = new TypeToken<List<RealLineData>>() {
			}.getType();
			// Each value string must parse as a float; list holds the "21" values, list1 their
			// times and sum their total.
			List<RealLineData> realLine = gson.fromJson(
					jsonArr.toString(), listType);
			List<Float> list = new ArrayList<Float>();
			List<String> list1 = new ArrayList<String>();
			float sum = 0;
			for (int i = 0; realLine.size() > i; i++) {
				list.add(Float.parseFloat(realLine.get(i).getValue()));
				list1.add(realLine.get(i).getTime());
				sum += Float.parseFloat(realLine.get(i).getValue());
			}
			Gson gson1 = new Gson();
			java.lang.reflect.Type listType1 = new TypeToken<List<RealLineData>>() {
			}.getType();
			List<RealLineData> realLine1 = gson1.fromJson(
					jsonArr1.toString(), listType1);
			List<Float> list2 = new ArrayList<Float>();
			for (int i = 0; realLine1.size() > i; i++) {
				list2.add(Float.parseFloat(realLine1.get(i).getValue()));
			}
			Log.v("list2.size()", list2.size() + "");
			// If either series is empty, both temperature texts are cleared and the diagram is
			// left as it was.
			if (realLine.size() == 0 || realLine == null
					|| realLine1.size() == 0 || realLine1 == null) {
				gongshui.setText("");
				jishui.setText("");
				return;
			}
			// The last entry of each series is shown, e.g. "21" values 40.5 and 42.0 give jishui
			// "42.0℃"; gongshui takes the last "22" value.
			jishui.setText(String.valueOf(list.get(list.size() - 1)) + "℃");

			gongshui.setText(String.valueOf(list2.get(list2.size() - 1)) + "℃");

			// Old views are removed first so only one diagram is in the container after each draw.
			pillars.removeAllViews();
			// The last argument is the "21" average, e.g. values 40 and 42 give sum 82 divided by
			// 2, that is 41.
			pillars.addView(new HomeDiagram3(mContext, list, list2, list1, sum
					/ realLine.size()));
		}
	};

	/**
	 * xutils 网络请求
	 **/
	public void connection1(String datetype) {
		// 传入请求参数
		RequestParams params = new RequestParams();
		// 表示传入的字符为json串
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("datetype", datetype);
			jsonParams.put("system_Type", app.getSystem_Type());
			jsonParams.put("objectid", objectid);
			jsonParams.put("companyid", companyid);
			params.setBodyEntity(new StringEntity(jsonParams.toString(),
					"utf-8"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		String url;
		if (Appcation.type.equals("2")) {
			url = "/GetPhoneData.asmx/zzhnGetGetObjectRunning1";
		} else {
			url = "/GetPhoneData.asmx/GetGetObjectRunning1";
		}
		http.send(HttpRequest.HttpMethod.POST, Command.MyService
				+ url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("---responseInfo----" + responseInfo.result);
				try {
					jsonObj1 = new JSONObject(responseInfo.result);
					jsonArr1 = jsonObj1.getJSONArray("d");
					// Message 1 is posted only after jsonArr1 is stored, and jsonArr was stored
					// earlier in the chain, so getData finds both arrays set.
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * xutils 网络请求
	 **/
	public void connection3(final String datetype) {
		// 传入请求参数
		RequestParams params = new RequestParams();
		// 表示传入的字符为json串
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		JSONObject jsonParams = new JSONObject();
		try {
			// This body uses the keys typedate and CompanyId and has no system_Type, unlike the
			// datetype and companyid used by connection and connection1.
			jsonParams.put("typedate", datetype);
			jsonParams.put("CompanyId", companyid);
			jsonParams.put("objectid", objectid);
			params.setBodyEntity(new StringEntity(jsonParams.toString(),
					"utf-8"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		String url;
		if (Appcation.type.equals("2")) {
			url = "/GetPhoneData.asmx/zzhnIsOpen";
		} else {
			url = "/GetPhoneData.asmx/IsOpen";
		}
		http.send(HttpRequest.HttpMethod.POST, Command.MyService
				+ url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				isOpen = "no";
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("---responseInfo----" + responseInfo.result);
				// Only a reply exactly equal to {"d":yes} counts as open; any other text sets no.
				if (responseInfo.result.equals("{\"d\":yes}")) {
					isOpen = "yes";
				} else {
					isOpen = "no";
				}
				// 回复到了才显示该设备的开关; 失败时保持布局里的"关"
				TextView state = datetype.equals("24") ? rebing : xunhuang;
				state.setText(isOpen.equals("yes") ? "开" : "关");
				state.setBackgroundResource(isOpen.equals("yes") ? R.drawable.p2 : R.drawable.p1);
			}
		});

	}
}
