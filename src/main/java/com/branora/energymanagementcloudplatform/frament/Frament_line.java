/*
 * Shows the current value of a monitoring point from LineActivity and charts its recent readings,
 * with max, min and average. onCreateView shows a progress dialog, fills the current value, and
 * posts message 3. That message makes handler call connection after onCreateView returns. The
 * reply's "d" array goes to jsonArr, then message 1 draws the data through getData, or message 2
 * shows a toast, and both close the dialog.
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

import com.branora.energymanagementcloudplatform.LineActivity;
import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.PointData;
import com.branora.energymanagementcloudplatform.bean.RealLineData;
import com.branora.energymanagementcloudplatform.view.CustomProgress;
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
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frament_line extends Fragment {

	private TextView max, avg, min, value;
	private PointData point;
	private JSONObject jsonObj;
	private JSONArray jsonArr;
	private View mBaseView;
	private RelativeLayout pillars;
	private Context mContext;
	private Appcation app;
	private CustomProgress dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application object supplies the system type that connection sends.
		app =(Appcation) getActivity().getApplication();
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.line, null);

		dialog = CustomProgress.createDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		// The dialog made above is replaced by this one, which the handler dismisses later.
		dialog = CustomProgress.show(getActivity(), "加载中...", true, null);

		findView();
		// The request is queued through the handler instead of being started here, so it runs
		// after onCreateView has returned.
		handler.sendEmptyMessage(3);

		return mBaseView;
	}

	/**
	 * 控件实例
	 */
	private void findView() {

		pillars = (RelativeLayout) mBaseView.findViewById(R.id.linear);

		value = (TextView) mBaseView.findViewById(R.id.value);

		LineActivity parentActivity = (LineActivity) getActivity();

		// The point must be non-null and its current value must be numeric text, otherwise the
		// next lines throw.
		point = parentActivity.getPoint();// 获取点
		// "#.#" keeps one decimal, for example "23.46" is shown as "23.5" followed by the unit.
		DecimalFormat df = new DecimalFormat("#.#");
		value.setText(df.format(Float.parseFloat(point.getCrrValue())) + " "
				+ point.getUnit());

		max = (TextView) mBaseView.findViewById(R.id.max);
		min = (TextView) mBaseView.findViewById(R.id.min);
		avg = (TextView) mBaseView.findViewById(R.id.avg);

	}

	public void connection() {

		// 实例化对象
		RequestParams params = new RequestParams();
		// 参数设置
		params.addHeader("Content-Type", "application/json; charset=utf-8");

		JSONObject jsonParams = new JSONObject();
		try {

			jsonParams.put("objectid", point.getObjectId());
			// System type "3" is sent as the number 1; any other type is sent as its own string.
			if(app.getSystem_Type().equals("3")){
				jsonParams.put("system_Type", 1);
			}else{
				jsonParams.put("system_Type", app.getSystem_Type());
			}
			Log.v("point.getObjectId()", point.getObjectId());
			Log.v("system_Type", app.getSystem_Type());

			params.setBodyEntity(new StringEntity(jsonParams.toString(), "utf-8"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 初始化http对象
		HttpUtils http = new HttpUtils();
		System.out.println("Appcation.type:"+Appcation.type);
		String url;
		// Appcation.type "2" selects the zzhn variant of the endpoint.
		if(Appcation.type.equals("2")){
			url = "/GetPhoneData.asmx/zzhnGetGetObjectRunning2";
		}else{
			url = "/GetPhoneData.asmx/GetGetObjectRunning2";
		}
		
		// 使用发送方法
		http.send(HttpRequest.HttpMethod.POST,
				Command.DianXin+url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						System.out.println("---responseInfo---a-"
								+ responseInfo.result);
						try {

							jsonObj = new JSONObject(responseInfo.result);
							// A missing or non-array "d", including a null "d", throws here and is
							// reported as message 2.
							jsonArr = jsonObj.getJSONArray("d");
							handler.sendEmptyMessage(1);
							

						} catch (JSONException e) {
							handler.sendEmptyMessage(2);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 连接服务器失败
						
						handler.sendEmptyMessage(2);
						
						
					}
				});
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the fragment is detached are dropped without touching
			// views.
			if (getActivity() == null) return; // 界面已离开, 回复不再显示
			switch (msg.what) {

			case 1:
				Log.v("aaaaaaaaaaaaaaaaaa", "aaaaaaaaaaaaaaaaaaa");
				getData();
				// Dismissed only after getData, so the dialog stays up while the chart is built.
				dialog.dismiss();
				break;

			case 2:
				Toast.makeText(getActivity().getApplicationContext(),
						"连接服务器失败", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 3:
				// This is the deferred start from onCreateView; the dialog stays open until
				// message 1 or 2 arrives.
				connection();
				break;

			default:
				break;
			}

		}

		private void getData() {
			Gson gson = new Gson();
			Type listType = new TypeToken<List<RealLineData>>() {
			}.getType();
			// Gson maps each element of the stored "d" array to a RealLineData.
			List<RealLineData> realLine = gson.fromJson(jsonArr.toString(),
					listType);

			List<Float> list = new ArrayList<Float>();
			List<String> list1 = new ArrayList<String>();
			float sum = 0;
			// 格式化后的文字还要读回成数, 用 Locale.ROOT (小数点)
			DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.ROOT));

			for (int i = 0; realLine.size() > i; i++) {
				// Chart values are rounded to one decimal by formatting and parsing back;
				// Locale.ROOT keeps the dot, so the parse works in every locale.
				float value = Float.parseFloat(df.format(Float
						.parseFloat(realLine.get(i).getValue())));
				list.add(value);
				list1.add(realLine.get(i).getTime());
				// The sum uses the unrounded values: readings 1.26 and 2.0 chart as 1.3 and 2, but
				// the sum is 3.26 and the average 1.63 shows as "1.6".
				sum = sum + Float.parseFloat(realLine.get(i).getValue());
			}

			// Collections.max and min would throw on an empty list, so they run only when readings
			// exist.
			if (realLine.size() != 0 && realLine != null) {
				// Max and min come from the rounded chart values, so they match the bars.
				max.setText(df.format(Collections.max(list)) + point.getUnit());
				min.setText(df.format(Collections.min(list)) + point.getUnit());
				avg.setText(df.format(sum / realLine.size())
						+ point.getUnit());
				// The previous chart is removed before the new one is added, so repeated loads do
				// not stack.
				pillars.removeAllViews();
				pillars.addView(new HomeDiagram2(mContext, list, list1,
						sum / realLine.size()));
				
				max.invalidate();
				min.invalidate();
				avg.invalidate();
				
			} else {
				// Without readings the three texts are cleared, while the chart container is left
				// as it is.
				max.setText("");
				min.setText("");
				avg.setText("");
				max.invalidate();
				min.invalidate();
				avg.invalidate();
			}

			
		}
	};
}
