/*
 * Loads one day of solar water heater readings as soon as its view is built and shows them as a
 * chart, together with the latest maximum, minimum and current value. connection posts the day
 * from Calendar1.nowday() with company and object ids taken from the parent HotWaterActivity, and
 * picks one of two endpoints by Appcation.type. The network callback only stores the "d" array and
 * posts message 1 or 2. The handler dismisses the loading dialog and then either parses and draws
 * the data or shows a connection error.
 */
package com.branora.energymanagementcloudplatform.frament;

import com.branora.energymanagementcloudplatform.command.Command;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.SystemIncome;
import com.branora.energymanagementcloudplatform.util.Calendar1;
import com.branora.energymanagementcloudplatform.view.CustomProgress1;
import com.branora.energymanagementcloudplatform.view.HomeColumnar2;
import com.example.energymanagementcloudplatformcustom.HotWaterActivity;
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
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 趋势
*/
public class Frament_Hotwater extends Fragment {
private Context mContext;
//折线图
private  RelativeLayout pillars;
private JSONObject jsonObj;
private JSONArray jsonArr;
private  CustomProgress1 dialog;
private HotWaterActivity parentActivity;
private Calendar1 calendar;
private String time;
private TextView max,min,value;

	private View mBaseView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the hosting activity to be a HotWaterActivity; connection reads its
		// company and object ids.
		parentActivity=(HotWaterActivity) getActivity();
		mContext=getActivity();
		mBaseView = inflater.inflate(R.layout.waterheater, null);
		
		findView();
		init();
		return mBaseView;
	}
	/**
	 * 初始化一些数据
	 */
	private void init() {
		
	}

	private void findView() {
		calendar=new Calendar1();
		//构建折线图
		pillars=(RelativeLayout) mBaseView.findViewById(R.id.linear);
		// time must be set here, before connection runs at the end of findView, because the
		// request body carries it as "date".
		time=calendar.nowday();
		max=(TextView) mBaseView.findViewById(R.id.max);
		min=(TextView) mBaseView.findViewById(R.id.min);
		value=(TextView) mBaseView.findViewById(R.id.value);
		//等待框
		dialog= CustomProgress1.createDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog = CustomProgress1.show(getActivity(), "加载中...", true, null);
		//调取网络接口，获取数据
		connection();
	}
	
	
	/**
	 * 获取数据
	 */
	public void connection() {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type","application/json; charset=utf-8");
		JSONObject jsonParams = new JSONObject();
		try {
			// Every request sends typedate "2" together with the day held in time.
			jsonParams.put("typedate", "2");
			Log.v("time", time);
			jsonParams.put("date", time);
			jsonParams.put("companyid", parentActivity.getCompanyid());
			jsonParams.put("objectid", parentActivity.getObjectid());
			params.setBodyEntity(new StringEntity(jsonParams.toString(), "utf-8"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//发送请求
		HttpUtils http = new HttpUtils();
		String url = "";
		// Appcation.type "2" selects the zzhn variant of the endpoint and any other value selects
		// the plain one; both are appended to Command.MyService.
		if(Appcation.type.equals("2")){
			url = "/GetPhoneData.asmx/zzhnGetDataSolarWaterHeater";
		}else{
			url = "/GetPhoneData.asmx/GetDataSolarWaterHeater";
		}
		http.send(HttpRequest.HttpMethod.POST,
				Command.MyService+url,
				params, new RequestCallBack<String>() {
					

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						handler.sendEmptyMessage(2);
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("---responseInfo----"
								+ responseInfo.result);
					// A reply of exactly {"d":null} posts message 2. getJSONArray below also
					// throws on a missing or null "d", which posts message 2 as well.
					if(	responseInfo.result.equals("{\"d\":null}")){
						handler.sendEmptyMessage(2);
						
					}
						try {
							
							jsonObj=new JSONObject(responseInfo.result);
							jsonArr=jsonObj.getJSONArray("d");
							handler.sendEmptyMessage(1);
							
						} catch (JSONException e) {
							handler.sendEmptyMessage(2);
							e.printStackTrace();
						}
						

					}
				});
	}
	//获取数据
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) return; // 界面已离开, 回复不再显示
			// 取消等待框
			dialog.dismiss();
			
		switch (msg.what) {
		case 1:
			
			getData();
			break;

		case 2:
			Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_LONG).show();
			break;
		
		}
			

		}

		// Runs inside the handler but reads the fragment's jsonArr and views. The last record of
		// the list supplies the three texts: max and min in ℃, and the value with its own unit.
		// The full list goes to a new HomeColumnar2 that replaces the previous chart. With an
		// empty list the texts are blanked and the chart area is cleared.
		private void getData() {
			 dialog.dismiss();
			 //将json转换成数组
			 Gson gson=new Gson();
			 //折线图所使用的数组
			java.lang.reflect.Type listType = new TypeToken<List<SystemIncome>>(){}.getType();
			List<SystemIncome> realLine = gson.fromJson(jsonArr.toString(), listType);
			if(realLine.size()!=0&&realLine!=null){
				max.setText(realLine.get(realLine.size()-1).getObjectMaxValue2()+" ℃");//最大值
				min.setText(realLine.get(realLine.size()-1).getObjectMinValue2()+" ℃");//最小值
				value.setText(realLine.get(realLine.size()-1).getObjectValue1()+" "+realLine.get(realLine.size()-1).getUnit());
				//折线图
				pillars.removeAllViews();
				pillars.addView(new HomeColumnar2(mContext, realLine));
			}else{
				max.setText("");//最大值
				min.setText("");//最小值
				value.setText("");
				pillars.removeAllViews();
			}
			value.invalidate();
			max.invalidate();
			min.invalidate();
		}	
		
	};
}
