/*
 * Shows one metering point's monthly electricity figures: a bar chart of point data plus the
 * month's fee, previous and current meter readings, usage and unit price. A caller picks the point
 * through getdata(String), which stores LoopId and starts connection. Its reply triggers
 * connection1 through the handler, and only after both replies are stored does the no-argument
 * getdata parse them and fill the views. The previous and next buttons shift the shared Calendar1
 * month, refresh time and time2, and restart the same chain. The network callbacks only store JSON
 * and post message codes 1, 2 or 3, and the handler does all view work.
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

import com.branora.energymanagementcloudplatform.bean.Point1;
import com.branora.energymanagementcloudplatform.util.Calendar1;
import com.branora.energymanagementcloudplatform.view.CustomProgress1;
import com.branora.energymanagementcloudplatform.view.HomeColumnar1;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frament_ElecCount extends Fragment {
	private Context mContext;
	// 柱状图
	private RelativeLayout pillars;
	//时间
	private Calendar1 calendar;
	private Button next,previous;
	private TextView data;
	/**
	 * time is the month string shown in data_text and sent by connection1 as "Date"; time2 comes
	 * from calendar.getdate() and is sent by connection as "time". Both are updated together
	 * whenever the month changes.
	 */
	private String time,time2;
	private CustomProgress1 dialog;
	/**
	 * Holds the "d" array of the point-data reply; jsonArr1 holds that of the fee report. getdata
	 * reads both, so both must be set by the time message 3 arrives.
	 */
	private JSONArray jsonArr;
	
	private JSONArray jsonArr1;
	private JSONObject jsonObj1;
	private List<Point1> listdata;
	private String LoopId;
	private JSONObject jsonObj;
	private TextView count,lastmonth,nowmonth,shiyong,price;
	private View mBaseView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.ectricount, null);
		findView();
		init();
		return mBaseView;
	}

	/**
	 * 初始化一些数据
	 */
	private void init() {
		listdata = new ArrayList<Point1>();
		listdata1 = new ArrayList<ElectricityFee>();
	}

	private void findView() {
		// 柱状图
		pillars = (RelativeLayout) mBaseView.findViewById(R.id.pillars);
		calendar=new Calendar1();
		next=(Button) mBaseView.findViewById(R.id.right_btn);
		previous=(Button) mBaseView.findViewById(R.id.left_Btn);
		data=(TextView) mBaseView.findViewById(R.id.data_text);
		// The screen opens on the month given by previousmonth(); getdate() is read right after
		// it, so time2 follows the same calendar position.
		time=calendar.previousmonth();
		time2=calendar.getdate();
		data.setText(time);
		// 等待框
		dialog = CustomProgress1.createDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog = CustomProgress1.show(getActivity(), "加载中...", true,
				null);
		count=(TextView) mBaseView.findViewById(R.id.count);
		lastmonth=(TextView) mBaseView.findViewById(R.id.lsatmonth);
		nowmonth=(TextView) mBaseView.findViewById(R.id.nowmonth);
		shiyong=(TextView) mBaseView.findViewById(R.id.shiyong);
		price=(TextView) mBaseView.findViewById(R.id.price);
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Order matters: nextmonth() moves the calendar, then getdate() reads the moved
				// state, so time and time2 describe the same month.
				time=calendar.nextmonth();
				time2=calendar.getdate();
				dialog = CustomProgress1.createDialog(getActivity());
				dialog = CustomProgress1.show(getActivity(), "加载中...", true,
						null);
				connection(LoopId, time2);
				data.setText(time);
			}
		});
		previous.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				time=calendar.previousmonth();
				time2=calendar.getdate();
				dialog = CustomProgress1.createDialog(getActivity());
				dialog = CustomProgress1.show(getActivity(), "加载中...", true,
						null);
				connection(LoopId, time2);
				data.setText(time);
			}
		});
	}

	/**
	 * 获取数据
	 */
	public void connection(String point, String time) {
		// First request of the chain: posts {"point", "time"} as a UTF-8 JSON body to
		// GetPointData. A reply with a "d" array is stored in jsonArr and posts message 1, while a
		// transport error or an unusable reply posts message 2.
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		JSONObject jsonParams = new JSONObject();
		try {
			// org.json drops a key whose value is null, so while LoopId is still unset the body
			// carries no "point".
			jsonParams.put("point", point);
			jsonParams.put("time", time);
			System.out.println("---responseInfo----" + point);
			System.out.println("---responseInfo----" + time);

			params.setBodyEntity(new StringEntity(jsonParams.toString(),
					"utf-8"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 发送请求
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST,
				Command.DianXin + "/GetPhoneData.asmx/GetPointData",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("---responseInfo----"
								+ responseInfo.result);
						try {

							jsonObj = new JSONObject(responseInfo.result);
							// getJSONArray throws JSONException when "d" is missing, null or not
							// an array, which routes to message 2.
							jsonArr = jsonObj.getJSONArray("d");
							
							handler.sendEmptyMessage(1);

						} catch (JSONException e) {
							handler.sendEmptyMessage(2);
							e.printStackTrace();
						}

					}
				});
	}
	
	/**
	 * Second request, started only by message 1: posts {"Object_Id", "Date"} to GetMonFeeReport.
	 * Its "d" array goes to jsonArr1 and posts message 3, and failures post message 2.
	 */
	public void connection1(String point, String time) {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("Object_Id", point);
			jsonParams.put("Date", time);
			System.out.println("---responseInfo----" + point);
			System.out.println("---responseInfo----" + time);

			params.setBodyEntity(new StringEntity(jsonParams.toString(),
					"utf-8"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 发送请求
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST,
				Command.DianXin + "/GetPhoneData.asmx/GetMonFeeReport",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("---responseInfo----"
								+ responseInfo.result);
						try {

							jsonObj1 = new JSONObject(responseInfo.result);
							jsonArr1 = jsonObj1.getJSONArray("d");
							handler.sendEmptyMessage(3);
							
						} catch (JSONException e) {
							handler.sendEmptyMessage(2);
							e.printStackTrace();
						}

					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // 界面已离开, 回复不再显示
			// Message 1 leaves the loading dialog up through the second request; message 3 or 2
			// dismisses it.
			if (msg.what == 1) {
				connection1(LoopId,time);
			}
			if (msg.what == 3) {
				// 将json转换成数组
				dialog.dismiss();
				getdata();
				
			}
			if (msg.what == 2) {
				Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
			}

			super.handleMessage(msg);
		}
	};
	private List<ElectricityFee> listdata1;

	// 获取数据
	public void getdata() {
		listdata.clear();
		listdata1.clear();
		Gson gson = new Gson();
		java.lang.reflect.Type listType = new TypeToken<List<Point1>>() {
		}.getType();
		// Gson maps each element of the "d" array to a Point1 by field name; the list feeds a new
		// HomeColumnar1 that replaces whatever chart pillars held.
		listdata = gson.fromJson(jsonArr.toString(), listType);
		Gson gson1 = new Gson();
		java.lang.reflect.Type listType1 = new TypeToken<List<ElectricityFee>>() {
		}.getType();
		listdata1 = gson1.fromJson(jsonArr1.toString(), listType1);
		// 柱状图
		pillars.removeAllViews();
		pillars.addView(new HomeColumnar1(mContext, listdata));
		// Only the first fee record is shown. Each parsed field must hold text that
		// Float.parseFloat accepts, otherwise it throws. DecimalFormat "#.##" keeps at most two
		// decimals and drops trailing zeros: a Fee of "123.456" shows "¥ 123.46" and "50.00" shows
		// "¥ 50".
		if (listdata1.size() != 0 && listdata1 != null) {
			float priceValue = Float.parseFloat(listdata1.get(0).getPrice_Value());
			DecimalFormat df = new DecimalFormat("#.##");
			count.setText("¥ " + df.format(Float.parseFloat(listdata1.get(0).getFee())));
			lastmonth.setText(df.format(Float.parseFloat(listdata1.get(0).getLastMonth_Read()))+ "KWh");
			nowmonth.setText(df.format(Float.parseFloat(listdata1.get(0).getThis_Read()))+ "KWh");
			// The unit price is printed straight from the float, so "0.5" shows "¥ 0.5" and "1"
			// shows "¥ 1.0".
			price.setText("¥ " + priceValue);
			// Energy_Used is shown as received, without parsing or rounding.
			shiyong.setText(listdata1.get(0).getEnergy_Used()+ "KWh");
			count.invalidate();
			lastmonth.invalidate();
			nowmonth.invalidate();
			price.invalidate();
			shiyong.invalidate();
		}else {
			count.setText("¥ " + 0);
			lastmonth.setText(0+ " KWh");
			nowmonth.setText(0+ " KWh");
			price.setText("");
			shiyong.setText(0+ " KWh");
		}
	}

	// 网关点切换
	public void getdata(String LoopId) {
		// Stores the new point id, shows a loading dialog and restarts the request chain for the
		// month held in time2.
		dialog = CustomProgress1.show(getActivity(), "加载中...", true,
				null);
		this.LoopId = LoopId;
		connection(this.LoopId, this.time2);
		Log.v("time", time2+"&&"+time);
	}
	
	/**
	 * Gson fills these fields by exact name, so each must match a key of a GetMonFeeReport record.
	 * All values stay strings and are parsed only when displayed.
	 */
	public class ElectricityFee{
		
		public String Num;
		public String YearMon;//日期
		public String Fee;//电量费用
		public String Price_Value;//单价
		public String Full_Name;//仪表名称
		public String Energy_Used;//月用电量（kW）
		public String LastMonth_Read;//上月读数
		public String This_Read;//本月读数
		
		public String getNum() {
			return Num;
		}
		public void setNum(String num) {
			Num = num;
		}
		
		
		public String getYearMon() {
			return YearMon;
		}
		public void setYearMon(String yearMon) {
			YearMon = yearMon;
		}
		public String getFee() {
			return Fee;
		}
		public void setFee(String fee) {
			Fee = fee;
		}
		public String getPrice_Value() {
			return Price_Value;
		}
		public void setPrice_Value(String price_Value) {
			Price_Value = price_Value;
		}
		
		public String getFull_Name() {
			return Full_Name;
		}
		public void setFull_Name(String full_Name) {
			Full_Name = full_Name;
		}
		public String getEnergy_Used() {
			return Energy_Used;
		}
		public void setEnergy_Used(String energy_Used) {
			Energy_Used = energy_Used;
		}
		public String getLastMonth_Read() {
			return LastMonth_Read;
		}
		public void setLastMonth_Read(String lastMonth_Read) {
			LastMonth_Read = lastMonth_Read;
		}
		public String getThis_Read() {
			return This_Read;
		}
		public void setThis_Read(String this_Read) {
			This_Read = this_Read;
		}
		
	}
	

}
