/*
 * Shows one day's curve of values for a chosen loop, together with its maximum, minimum, average
 * and latest value. getdata stores the loop id and starts the first load, and the left and right
 * buttons step the date through Calendar1 and reload. connection posts the date, loop id and point
 * type to GetCharData with xUtils and keeps the returned array in a field. It then signals the
 * handler, which dismisses the progress dialog and either draws the chart or shows a toast.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.bean.Point2;
import com.branora.energymanagementcloudplatform.util.Calendar1;
import com.branora.energymanagementcloudplatform.view.CustomProgress1;
import com.branora.energymanagementcloudplatform.view.HomeDiagram2;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 能耗分析
 * 
 */
public class Frament_powerAnalysis extends Fragment implements View.OnClickListener {
	private View mBaseView;
	private Button left_Btn;
	private Button right_btn;
	private TextView area_text;
	private RelativeLayout pillars;
	/**
	 * Date string sent to the server and shown in area_text; it starts as calendar.nowday().
	 */
	private String time;
	private Calendar1 calendar;
	private Context mContext;
	/**
	 * Filled in by the xUtils success callback and read later by the handler's getData; message 1
	 * is the only signal that jsonArr is ready.
	 */
	private JSONObject jsonObj;
	private JSONArray jsonArr;
	private TextView max, min, avg, realtime;
	private CustomProgress1 dialog;
	/**
	 * Set only by getdata, so reloads from the day buttons reuse the last loop chosen.
	 */
	private String LoopId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.poweranalysis, null);
		findView();
		init();
		return mBaseView;

	}

	private void init() {
	}

	private void findView() {
		calendar = new Calendar1();
		pillars = (RelativeLayout) mBaseView.findViewById(R.id.linear);// 绑定布局

		left_Btn = (Button) mBaseView.findViewById(R.id.left_Btn);
		right_btn = (Button) mBaseView.findViewById(R.id.right_btn);
		area_text = (TextView) mBaseView.findViewById(R.id.area_text);
		time = calendar.nowday();
		area_text.setText(time);
		right_btn.setOnClickListener(this);
		left_Btn.setOnClickListener(this);
		max = (TextView) mBaseView.findViewById(R.id.max);
		min = (TextView) mBaseView.findViewById(R.id.min);
		avg = (TextView) mBaseView.findViewById(R.id.avg);
		realtime = (TextView) mBaseView.findViewById(R.id.realtime);
		dialog = CustomProgress1.createDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_Btn:
			// The returned string becomes both the label and the Date of the next request.
			time = calendar.previousday();
			area_text.setText(time);
			dialog = CustomProgress1.show(getActivity(), "加载中...", true, null);
			connection();

			break;
		case R.id.right_btn:
			time = calendar.nextday();
			dialog = CustomProgress1.show(getActivity(), "加载中...", true, null);
			area_text.setText(time);
			connection();

			break;

		default:
			break;
		}
	}

	// 接收回传数据
	public void getdata(String loopId) {
		dialog = CustomProgress1.show(getActivity(), "加载中...", true, null);
		LoopId = loopId;
		connection();
	}

	public void connection() {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		JSONObject jsonParams = new JSONObject();

		try {
			// 放入数据;
			jsonParams.put("Date", time);
			Log.v("time", time);
			jsonParams.put("LoopId", LoopId);
			System.out.println("LoopId:" + LoopId);
			// PointTypeId is fixed at "11" for every request.
			jsonParams.put("PointTypeId", "11");
			params.setBodyEntity(new StringEntity(jsonParams.toString(),
					"utf-8"));

		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		// A failed request maps to message 2. An empty result maps to 3, a parseable array maps to
		// 1, and unparseable JSON maps to 2.
		http.send(HttpRequest.HttpMethod.POST, Command.DianXin
				+ "/GetPhoneData.asmx/GetCharData", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("---responseInfo----"
								+ responseInfo.result);
						// Only these exact strings count as empty. A body with spaces, such as
						// {"d": []}, goes on to parsing and is handled as an empty list.
						if (responseInfo.result.equals("{\"d\":null}")) {
							handler.sendEmptyMessage(3);
						} else if (responseInfo.result.equals("{\"d\":[]}")) {
							handler.sendEmptyMessage(3);
						} else {
							try {
								jsonObj = new JSONObject(responseInfo.result);
								jsonArr = jsonObj.getJSONArray("d");
								handler.sendEmptyMessage(1);
							} catch (JSONException e) {
								handler.sendEmptyMessage(2);
								e.printStackTrace();
							}
						}
					}

				});
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // 界面已离开, 回复不再显示
			// Every message dismisses the dialog first, whatever the result.
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				// 解析
				getData();
				break;
			case 2:
				Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_LONG)
						.show();
				break;
			case 3:
				Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

		private void getData() {
			dialog.dismiss();
			Gson gson = new Gson();
	        // The TypeToken keeps the generic type List<Point2> so Gson can build Point2 objects
	        // from the array text.
	        Type listType = new TypeToken<List<Point2>>(){}.getType();
	        List<Point2> realLine =  gson.fromJson(jsonArr.toString(), listType);
				List<Float> list = new ArrayList<Float>();
				List<String> list1 = new ArrayList<String>();
				 float sum = 0;  
				// Each value string is parsed into the chart list and the running sum, and each
				// hour label goes into list1; a non-numeric value throws NumberFormatException.
				for (int i = 0; realLine.size()>i; i++) {
					//添加表格数据
					list.add(Float.parseFloat(realLine.get(i).getValue()));
					list1.add(realLine.get(i).getTimeHour());
					//计算平均值
					
					sum += Float.parseFloat(realLine.get(i).getValue());

				}
				
				DecimalFormat df = new DecimalFormat("#.##");
				// An empty list clears the four labels and the chart without calling
				// Collections.max or min, which throw on an empty collection.
				if (realLine.size() == 0 || realLine == null) {
					max.setText("");
					min.setText("");
					avg.setText("");
					realtime.setText("");
					pillars.removeAllViews();
				} else {
					// All labels use the first point's unit. For example, values "3.5", "1.5" and
					// "4" give max 4.0, min 1.5, sum 9.0 and an average of 3.0, which the #.##
					// pattern prints as 3. realtime shows the last raw string "4" with a space
					// before the unit.
					max.setText(Collections.max(list) + realLine.get(0).getUnitName());
					min.setText(Collections.min(list)+realLine.get(0).getUnitName());
					avg.setText(df.format(sum / realLine.size())+realLine.get(0).getUnitName());
					realtime.setText(realLine.get(realLine.size()-1).getValue()+ " "+ realLine.get(0).getUnitName());
					pillars.removeAllViews();
					// The chart view is rebuilt for each load from the values, the hour labels and
					// the mean.
					pillars.addView(new HomeDiagram2(mContext, list, list1, sum / realLine.size()));

				}

				realtime.invalidate();
				max.invalidate();
				min.invalidate();
				avg.invalidate();

			}
	};

}
