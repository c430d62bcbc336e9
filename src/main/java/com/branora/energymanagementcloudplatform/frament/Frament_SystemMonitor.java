/*
 * Shows live monitor values for the company and object ids held by the host activity. findView
 * binds eight labels, shows a loading dialog and sends one POST with eight fixed type codes. No
 * control triggers a reload, so a new request happens only when the view is created again. The
 * reply's d array reaches the handler through jsonArr, and getData writes each record's value and
 * unit into a label chosen by the record's position.
 */
package com.branora.energymanagementcloudplatform.frament;

import com.branora.energymanagementcloudplatform.command.Command;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.NowData;
import com.branora.energymanagementcloudplatform.view.CustomProgress1;
import com.example.energymanagementcloudplatformcustom.R;
import com.example.energymanagementcloudplatformcustom.SystemMonitorActivity;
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
import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据详情-系统监测
 * */
public class Frament_SystemMonitor extends Fragment {
	private View mBaseView;

	/**
	 * Set by casting getActivity() in onCreateView, so the host must be SystemMonitorActivity,
	 * which supplies the ids for the request.
	 */
	private SystemMonitorActivity parentActivity;
	private Context mContext;

	/**
	 * In the eight-record layout, text1 to text8 carry the labels ① to ⑧, but they are filled from
	 * response indices 5, 2, 6, 3, 4, 0, 1 and 7 respectively.
	 */
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	private TextView text6;
	private TextView text7;
	private TextView text8;
	private JSONObject jsonObj;
	private JSONArray jsonArr;
	/**
	 * findView replaces the dialog from createDialog with the one returned by show(), and that
	 * shown dialog is the one the handler dismisses.
	 */
	private CustomProgress1 dialog;

	/**
	 * Network callbacks report here by message code: 1 renders jsonArr, 2 reports a connection
	 * failure and 3 reports that d was null. Codes 2 and 3 leave the labels as they were, and a
	 * reply that arrives after the fragment has left its activity is dropped.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // 界面已离开, 回复不再显示
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				getData();
				break;
			case 2:
				Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_LONG)
						.show();
				break;
			case 3:
				Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}

		// Values are read by position only, so the order of items in the response decides which
		// label each value lands under. With 8 or more records, indices 0–7 are used and any
		// extras are ignored; fewer than 7 records cannot be placed and leave the labels without values.
		private void getData() {
			dialog.dismiss();
			Gson gson = new Gson();
			Type listType = new TypeToken<List<NowData>>() {
			}.getType();
			List<NowData> realLine = gson.fromJson(jsonArr.toString(),
					listType);
			// Keeps at most one decimal place, so 23.46 shows as "23.5" and 40.0 as "40". Every
			// value must parse as a float.
			DecimalFormat df = new DecimalFormat("#.#");

			// Resets the labels to the eight-item numbering with no values, also for 1 to 6 records.
			if (realLine.size() < 7 || realLine == null) {
				text6.setText("⑥系统供水：");
				text7.setText("⑦回水流量：");
				text2.setText("②产热水：");
				text4.setText("④温度：");
				text5.setText("⑤热水箱温度：");
				text1.setText("①集热器温度：");
				text3.setText("③补水流量：");
				text8.setText("⑧回水温度: ");
			} else {
				// This branch reads indices 0 through 6 (exactly 7 records). text2 is never written
				// here and keeps its layout text.
				if (realLine.size() < 8) {
					// without the hot water output item the labels are numbered one lower
					text6.setText("⑤系统供水："
							+ (df.format(Float.parseFloat(realLine.get(0).getValue())))
							+ realLine.get(0).getUnit());
					text7.setText("⑥回水流量："
							+ (df.format(Float.parseFloat(realLine.get(1).getValue())))
							+ realLine.get(1).getUnit());

					// With seven records, index 2 is the temperature item. In the eight-record
					// branch, index 2 is the hot water output, so every index from 2 on is one
					// lower here.
					text4.setText("③温度："
							+ (df.format(Float.parseFloat(realLine.get(2).getValue())))
							+ realLine.get(2).getUnit());
					text5.setText("④热水箱温度："
							+ (df.format(Float.parseFloat(realLine.get(3).getValue())))
							+ realLine.get(3).getUnit());
					text1.setText("①集热器温度："
							+ (df.format(Float.parseFloat(realLine.get(4).getValue())))
							+ realLine.get(4).getUnit());
					text3.setText("②补水流量："
							+ (df.format(Float.parseFloat(realLine.get(5).getValue())))
							+ realLine.get(5).getUnit());
					text8.setText("⑦回水温度: "
							+ (df.format(Float.parseFloat(realLine.get(6).getValue()))) + realLine.get(6).getUnit());
				} else {
					// Each circled number follows its label, not the response index: index 5 lands
					// in text1 as ① and index 7 in text8 as ⑧.
					text6.setText("⑥系统供水："
							+ (df.format(Float.parseFloat(realLine.get(0).getValue()))) + realLine.get(0).getUnit());
					text7.setText("⑦回水流量："
							+ (df.format(Float.parseFloat(realLine.get(1).getValue()))) + realLine.get(1).getUnit());
					text2.setText("②产热水："
							+ (df.format(Float.parseFloat(realLine.get(2).getValue())))
							+ realLine.get(2).getUnit());
					text4.setText("④温度："
							+ (df.format(Float.parseFloat(realLine.get(3).getValue())))
							+ realLine.get(3).getUnit());

					text5.setText("⑤热水箱温度："
							+ (df.format(Float.parseFloat(realLine.get(4).getValue())))
							+ realLine.get(4).getUnit());
					text1.setText("①集热器温度："
							+ (df.format(Float.parseFloat(realLine.get(5).getValue()))) + realLine.get(5).getUnit());
					text3.setText("③补水流量："
							+ (df.format(Float.parseFloat(realLine.get(6).getValue()))) + realLine.get(6).getUnit());
					text8.setText("⑧回水温度: "
							+ (df.format(Float.parseFloat(realLine.get(7)
									.getValue()))) + realLine.get(7).getUnit());
				}

			}
			// Requests a redraw of all eight labels, whichever branch ran.
			text1.invalidate();
			text2.invalidate();
			text3.invalidate();
			text4.invalidate();
			text5.invalidate();
			text6.invalidate();
			text7.invalidate();
			text8.invalidate();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentActivity = (SystemMonitorActivity) getActivity();
		mContext = getActivity();
		// findView must come after the inflate, because it looks up the labels in mBaseView and
		// starts the request.
		mBaseView = inflater.inflate(R.layout.activity_system_monitor, null);
		findView();
		init();
		return mBaseView;
	}

	private void init() {

	}

	private void findView() {
		text1 = (TextView) mBaseView.findViewById(R.id.text1);
		text2 = (TextView) mBaseView.findViewById(R.id.text2);
		text3 = (TextView) mBaseView.findViewById(R.id.text3);
		text4 = (TextView) mBaseView.findViewById(R.id.text4);
		text5 = (TextView) mBaseView.findViewById(R.id.text5);
		text6 = (TextView) mBaseView.findViewById(R.id.text6);
		text7 = (TextView) mBaseView.findViewById(R.id.text7);
		text8 = (TextView) mBaseView.findViewById(R.id.text8);
		dialog = CustomProgress1.createDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		// Shows the loading dialog before the request goes out, so the dismiss on reply hits the
		// visible dialog.
		dialog = CustomProgress1.show(getActivity(), "加载中...", true, null);
		connection();
	}

	// 联网请求
	public void connection() {
		RequestParams params = new RequestParams();
		// 设置请求的头信息
		params.addHeader("Content-Type", "application/json; charset=utf-8");

		/**
		 * 发送一个json对象到服务器
		 * */
		JSONObject jsonParams = new JSONObject();
		try {
			// The eight type codes are fixed strings. Unlike the income request, the id key is
			// spelled companyid, and both ids are read from the host activity when the body is
			// built.
			jsonParams.put("typedate", "17");
			jsonParams.put("typedate1", "19");
			jsonParams.put("typedate2", "20");
			jsonParams.put("typedate3", "21");
			jsonParams.put("typedate4", "22");
			jsonParams.put("typedate5", "23");
			jsonParams.put("typedate6", "26");
			jsonParams.put("typedate7", "27");
			jsonParams.put("companyid", parentActivity.getCompanyid());
			jsonParams.put("objectid", parentActivity.getObjectid());
			// If a put or the encoding throws, the exception is only printed and the POST is still
			// sent.
			params.setBodyEntity(new StringEntity(jsonParams.toString(), "utf-8"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		String url;
		// Appcation.type "2" selects zzhnGetRealData and any other value uses GetRealData, under
		// the Command.MyService base.
		if (Appcation.type.equals("2")) {
			url = "/GetPhoneData.asmx/zzhnGetRealData";
		} else {
			url = "/GetPhoneData.asmx/GetRealData";
		}
		http.send(HttpRequest.HttpMethod.POST, Command.MyService
				+ url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("---responseInfo----" + responseInfo.result);
				// An exact {"d":null} reply becomes message 3, a no-data toast that leaves the
				// labels unchanged. A null d written any other way fails in getJSONArray and
				// becomes message 2.
				if (responseInfo.result.equals("{\"d\":null}")) {
					handler.sendEmptyMessage(3);
					return;
				}
				try {
					jsonObj = new JSONObject(responseInfo.result);
					jsonArr = jsonObj.getJSONArray("d");
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}
		});

	}

}
