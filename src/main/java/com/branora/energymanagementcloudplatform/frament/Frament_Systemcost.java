/*
 * Shows cost figures and a chart for a company and object taken from the hosting
 * SystemCostActivity, with two buttons that request data with typedate "1" or "2". findView wires
 * the views and clicks button7 to start the first load. connection posts the request; its callback
 * stores the "d" array in jsonArr and sends message 1 or 2 to handler. handleMessage closes the
 * progress dialog and either fills the views through getData or shows a toast. jsonArr is the
 * shared state: the callback writes it before sending the message, and getData reads it
 * afterwards.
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

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.SystemCost;
import com.branora.energymanagementcloudplatform.util.Calendar1;
import com.branora.energymanagementcloudplatform.view.CustomProgress1;
import com.branora.energymanagementcloudplatform.view.HomeDiagram2;
import com.example.energymanagementcloudplatformcustom.R;
import com.example.energymanagementcloudplatformcustom.SystemCostActivity;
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
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frament_Systemcost extends Fragment {

	private SystemCostActivity parentActivity;
	private View mBaseView;
	private JSONObject jsonObj;
	/**
	 * Holds the most recent "d" array, or an empty array when the server answers with a null "d";
	 * getData reads it.
	 */
	private JSONArray jsonArr;
	/**
	 * The button whose range is shown now; setButton disables it so the same range cannot be
	 * requested twice in a row.
	 */
	private View currentButton;
	private Button button7, button30;
	private RelativeLayout pillars;
	private TextView price, date, bushui, huishui, waterprice, nowcost;
	private String companyid;
	private String time;
	private CustomProgress1 dialog;
	private Context mContext;
	private Calendar1 calendar;
	private String objectid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting activity must be a SystemCostActivity, otherwise this cast throws; findView
		// reads the ids from it.
		parentActivity = (SystemCostActivity) getActivity();
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.activity_system_cost, null);
		findView();
		init();

		return mBaseView;
	}

	private void init() {

	}

	/**
	 * 控件实例
	 */
	private void findView() {
		// Read once, so every later request from either button uses these same ids.
		companyid = parentActivity.getCompanyid();
		objectid = parentActivity.getObjectid();

		dialog = CustomProgress1.createDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);

		calendar = new Calendar1();

		pillars = (RelativeLayout) mBaseView.findViewById(R.id.pillars);

		// Computed once, so both buttons send the same date and differ only in typedate.
		time = calendar.nowdyear();

		button7 = (Button) mBaseView.findViewById(R.id.button7);
		button30 = (Button) mBaseView.findViewById(R.id.button30);

		nowcost = (TextView) mBaseView.findViewById(R.id.realtime);

		date = (TextView) mBaseView.findViewById(R.id.date);

		bushui = (TextView) mBaseView.findViewById(R.id.bushui);
		huishui = (TextView) mBaseView.findViewById(R.id.huishui);

		waterprice = (TextView) mBaseView.findViewById(R.id.waterprice);
		price = (TextView) mBaseView.findViewById(R.id.price);

		button7.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				setButton(v);
				button7.setTextColor(getResources().getColor(R.color.white));
				button30.setTextColor(getResources().getColor(R.color.blue));
				// The dialog shown here replaces the one made above, and the handler dismisses
				// this newer instance when the reply arrives.
				dialog = CustomProgress1.show(getActivity(), "加载中...", true, null);
				connection("1", time, companyid, objectid);
			}
		});

		button30.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				setButton(v);
				button7.setTextColor(getResources().getColor(R.color.blue));
				button30.setTextColor(getResources().getColor(R.color.white));
				dialog = CustomProgress1.show(getActivity(), "加载中...", true, null);
				connection("2", time, companyid, objectid);
			}
		});
		// Must come after both listeners are set, since it runs button7's listener and starts the
		// first load with typedate "1".
		button7.performClick();
	}

	public void connection(String type, String date, String companyid,
			String objectid) {

		// 实例化对象
		RequestParams params = new RequestParams();
		// 参数设置
		params.addHeader("Content-Type", "application/json; charset=utf-8");

		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("typedate", type);
			Log.v("time", time);
			jsonParams.put("date", date);
			jsonParams.put("CompanyId", companyid);
			jsonParams.put("objectid", objectid);
			Log.v("time", date);
			Log.v("time", type);
			Log.v("time", companyid);

			// The body is the JSON object as a UTF-8 string, for example
			// {"typedate":"1","date":…,"CompanyId":…,"objectid":…}.
			params.setBodyEntity(new StringEntity(jsonParams.toString(), "utf-8"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 初始化http对象
		HttpUtils http = new HttpUtils();

		// 使用发送方法
		String url;
		// Appcation.type "2" selects the zzhn variant of the endpoint; any other value uses
		// GetDataCost.
		if (Appcation.type.equals("2")) {
			url = "/GetPhoneData.asmx/zzhnGetDataCost";
		} else {
			url = "/GetPhoneData.asmx/GetDataCost";
		}
		http.send(HttpRequest.HttpMethod.POST, Command.DianXin
				+ url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				System.out.println("---responseInfo----" + responseInfo.result);
				// Only this exact text counts as "no data"; it becomes an empty array, so getData
				// clears the views instead of treating the reply as an error.
				if (responseInfo.result.equals("{\"d\":null}")) {
					// 无数据时显示空列表
					jsonArr = new JSONArray();
					handler.sendEmptyMessage(1);
					return;
				}
				try {

					jsonObj = new JSONObject(responseInfo.result);
					// Throws JSONException when "d" is missing or is not an array, and that is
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
			// The fragment may be detached when the reply arrives, so no view is touched then and
			// the dialog stays as it is.
			if (getActivity() == null) return; // 界面已离开, 回复不再显示
			// Dismissed before the switch, so success and failure both close the dialog.
			dialog.dismiss();
			switch (msg.what) {

			case 1:
				getData();
				break;

			case 2:
				Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}

		}

		private void getData() {
			Gson gson = new Gson();
			Type listType = new TypeToken<List<SystemCost>>() {
			}.getType();
			// Each array element becomes a SystemCost through Gson, matching its JSON keys to the
			// bean's fields.
			List<SystemCost> realLine = gson.fromJson(jsonArr.toString(),
					listType);

			List<Float> list = new ArrayList<Float>();
			List<String> list1 = new ArrayList<String>();
			float sum = 0;
			// "#.##" keeps at most two decimals, for example 3.456 becomes "3.46" and 3.0 becomes
			// "3". It uses the default locale, which is fine because the text is only displayed.
			DecimalFormat   df   = new   DecimalFormat( "#.##");   
			

			if(realLine.size()!=0&&realLine!=null){
				// Only the first element fills the text fields; the cost is printed as a plain
				// float, for example "¥ 12.5".
				nowcost.setText("¥ "+Float.parseFloat(realLine.get(0).getSystemCost()));
				date.setText(realLine.get(0).getTime()+" 成本");		
				bushui.setText(realLine.get(0).getObjectValue1()+"m3");
				huishui.setText(realLine.get(0).getObjectValue2()+"m3");
				waterprice.setText("¥ "+df.format(Float.parseFloat(realLine.get(0).getWaterPic())));
				price.setText("¥ "+df.format(Float.parseFloat(realLine.get(0).getElectricPic())));
				
				// Every element adds one bar value and one label, the label made from its time by
				// getStringDateShort6.
				for (int i = 0; realLine.size() > i; i++) {
					list.add(Float.parseFloat(realLine.get(i).getSystemCost()));
					list1.add(calendar
							.getStringDateShort6(realLine.get(i).getTime()));
					sum = sum + Float.parseFloat(realLine.get(i).getSystemCost());
				}
				
				// The old chart is removed first, so repeated loads do not stack charts on top of
				// each other.
				pillars.removeAllViews();
				// The fourth argument is the mean cost, for example costs 10, 20 and 30 give 60 /
				// 3 = 20.
				pillars.addView(new HomeDiagram2(mContext, list, list1, sum / realLine.size()));

			}else{
				// When there is no data, all texts and the chart are cleared, so nothing from the
				// previous range stays on screen.
				date.setText("");		
				nowcost.setText("");		
				bushui.setText("");
				huishui.setText("");
				waterprice.setText("");
				price.setText("");
				pillars.removeAllViews();
			}
			nowcost.invalidate();	
			bushui.invalidate();
			huishui.invalidate();
			waterprice.invalidate();
			price.invalidate();
		}  

	};

	private void setButton(View v) {
		// On the first click currentButton is null and nothing is re-enabled; clicking the same id
		// again only disables it again.
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}
}
