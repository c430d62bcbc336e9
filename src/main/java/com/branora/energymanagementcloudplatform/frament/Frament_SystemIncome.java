/*
 * Shows the system income view for the company and object ids taken from the host activity. Two
 * range buttons each post a JSON query carrying type "1" or "2" and the date captured when the
 * view was built. The reply reaches the handler through the shared jsonArr field. The handler's
 * getData fills the headline labels from the first record and rebuilds a bar chart from all
 * records. findView must run after the layout is inflated, because it binds the views and its
 * programmatic click on button7 starts the first load.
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
import com.branora.energymanagementcloudplatform.bean.SystemIncome1;
import com.branora.energymanagementcloudplatform.util.Calendar1;
import com.branora.energymanagementcloudplatform.view.CustomProgress1;
import com.branora.energymanagementcloudplatform.view.HomeDiagram2;
import com.example.energymanagementcloudplatformcustom.R;
import com.example.energymanagementcloudplatformcustom.SystemIncomeActivity;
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

/**
 * 数据详情-系统收益
 * */
public class Frament_SystemIncome extends Fragment {
	private View mBaseView;

	/**
	 * Set by casting getActivity() in onCreateView, so the fragment can only be hosted by
	 * SystemIncomeActivity, which supplies companyid and objectid.
	 */
	private SystemIncomeActivity parentActivity;
	private Context mContext;

	private TextView nowcost;
	private TextView date;
	private TextView gongshui;
	private TextView huishui;
	private TextView price;
	private Button button7;
	private Button button30;
	/**
	 * Read once from calendar.nowdyear() in findView. Both buttons send this same value, so it
	 * stays fixed until the view is created again.
	 */
	private String time;
	/**
	 * The range button tapped last, which is now disabled; null until the first click.
	 */
	private View currentButton;

	private Calendar1 calendar;
	private RelativeLayout pillars;
	private JSONObject jsonObj;
	/**
	 * Written by the network callback just before message 1 is posted, and read by getData when
	 * that message is handled; an empty array means no records.
	 */
	private JSONArray jsonArr;

	private String companyid;
	private String objectid;
	/**
	 * Every button click replaces this with a newly shown dialog, so the handler dismisses the
	 * most recent one. The programmatic click in findView replaces the dialog from createDialog
	 * before any reply can arrive.
	 */
	private CustomProgress1 dialog;

	/**
	 * Network callbacks report here by message code: 1 renders jsonArr and 2 shows a connection
	 * failure toast. Every message dismisses the progress dialog first, unless the fragment has
	 * already left its activity; then the reply is dropped.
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

			}
		}

		// Parses jsonArr into SystemIncome1 records with Gson. Each record's fee must parse as a
		// float, because it feeds the headline, the bars and the average.
		private void getData() {
			Gson gson = new Gson();
			Type listType = new TypeToken<List<SystemIncome1>>() {
			}.getType();
			List<SystemIncome1> realLine = gson.fromJson(jsonArr.toString(),
					listType);
			DecimalFormat df = new DecimalFormat("#.##");

			// An empty reply blanks all five labels and removes the chart; this includes the
			// {"d":null} case, which the callback turns into an empty array.
			if (realLine.size() == 0 || realLine == null) {
				nowcost.setText("");
				gongshui.setText("");
				huishui.setText("");
				date.setText("");
				price.setText("");
				pillars.removeAllViews();
			} else {

				// The first record supplies the headline values. The fee is shown as Float's own
				// text, so "12" gives "¥ 12.0". The price goes through "#.##", so 0.456 gives
				// "0.46" and 3 gives "3".
				nowcost.setText("¥ "+Float.parseFloat(realLine.get(0).getFee()));
				date.setText(realLine.get(0).getUpdateTime() + " 收益");
				gongshui.setText(realLine.get(0).getHeatingValue() + "m3");
				huishui.setText(realLine.get(0).getBackwater() + "m3");
				price.setText("¥ "+df.format(Float.parseFloat(realLine.get(0).getPrice_Value())));
				List<Float> list = new ArrayList<Float>();
				List<String> list1 = new ArrayList<String>();
				float sum = 0;
				// Adds one bar per record in response order, with the fee as height and
				// getStringDateShort6 of the update time as label, while sum totals the fees. For
				// fees 10, 20 and 30, HomeDiagram2's last argument is 60 / 3 = 20.
				for (int i = 0; realLine.size()>i; i++) {
					list.add(Float.parseFloat(realLine.get(i).getFee()));
					list1.add(calendar.getStringDateShort6(realLine.get(i)
							.getUpdateTime()));
					sum = sum + Float.parseFloat(realLine.get(i).getFee());
				}
				// Clearing first keeps a single chart in pillars when the range is switched.
				pillars.removeAllViews();
				pillars.addView(new HomeDiagram2(mContext, list, list1,sum/realLine.size()));// 加载柱状图
			}
			nowcost.invalidate();
			gongshui.invalidate();
			huishui.invalidate();
			price.invalidate();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentActivity = (SystemIncomeActivity) getActivity();
		mContext = getActivity();
		// findView must follow the inflate because it looks up views in mBaseView and triggers the
		// first request.
		mBaseView = inflater.inflate(R.layout.activity_system_income, null);
		findView();
		init();
		return mBaseView;
	}

	private void init() {

	}

	private void findView() {
		// The ids are copied once here, so a later change in the host activity does not reach
		// requests from this view.
		companyid = parentActivity.getCompanyid();
		objectid = parentActivity.getObjectid();
		dialog = CustomProgress1.createDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);

		calendar = new Calendar1();
		pillars = (RelativeLayout) mBaseView.findViewById(R.id.pillars);
		time = calendar.nowdyear();// 获取当前时间

		button7 = (Button) mBaseView.findViewById(R.id.button7);
		button30 = (Button) mBaseView.findViewById(R.id.button30);
		nowcost = (TextView) mBaseView.findViewById(R.id.realtime);
		date = (TextView) mBaseView.findViewById(R.id.date);
		gongshui = (TextView) mBaseView.findViewById(R.id.gongshui);
		huishui = (TextView) mBaseView.findViewById(R.id.huishui);
		price = (TextView) mBaseView.findViewById(R.id.price);
		// Marks the button active, swaps the white and blue text colours, shows a new loading
		// dialog and requests type "1"; button30 does the same with type "2".
		button7.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v0) {
				setButton(v0);
				button7.setTextColor(getResources().getColor(R.color.white));
				button30.setTextColor(getResources().getColor(R.color.blue));
				dialog = CustomProgress1.show(getActivity(), "加载中...", true, null);
				connection("1", time, companyid, objectid);
			}
		});

		button30.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v0) {
				setButton(v0);
				button7.setTextColor(getResources().getColor(R.color.blue));
				button30.setTextColor(getResources().getColor(R.color.white));
				dialog = CustomProgress1.show(getActivity(), "加载中...", true, null);
				connection("2", time, companyid, objectid);
			}
		});
		// Loads type "1" right away, so the view opens on that range with button7 disabled.
		button7.performClick();
	}

	// 联网请求
	public void connection(String type, String date, String companyid,
			String objectid) {

		// Builds a POST whose JSON body has the keys typedate, date, CompanyId and objectid.
		RequestParams params = new RequestParams();
		// 设置请求的头信息
		params.addHeader("Content-Type", "application/json; charset=utf-8");

		/**
		 * 发送一个json对象到服务器
		 * */
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("typedate", type);
			// Logs the field time; whenever the buttons call this method, the date parameter holds
			// the same value.
			Log.v("time", time);
			jsonParams.put("date", date);
			jsonParams.put("CompanyId", companyid);
			jsonParams.put("objectid", objectid);
			Log.v("time", date);
			Log.v("time", type);
			Log.v("time", companyid);

			// If a put or the encoding throws, the exception is only printed and the request is
			// still sent, without this body.
			params.setBodyEntity(new StringEntity(jsonParams.toString(), "utf-8"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();

		String url;
		// Appcation.type "2" selects the zzhnGetSysIncome endpoint and any other value uses
		// GetSysIncome; both are appended to Command.MyService.
		if (Appcation.type.equals("2")) {
			url = "/GetPhoneData.asmx/zzhnGetSysIncome";
		} else {
			url = "/GetPhoneData.asmx/GetSysIncome";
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
				// Only this exact text counts as empty. A null d written with other spacing
				// reaches getJSONArray, which throws because the value is not an array, and the
				// reply ends as message 2.
				if (responseInfo.result.equals("{\"d\":null}")) {
					// no data: show the empty state
					jsonArr = new JSONArray();
					handler.sendEmptyMessage(1);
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

	/**
	 * Keeps one range button disabled at a time: the tapped one is disabled, and the previous one
	 * is re-enabled if it differs. For example, after the start-up click button7 is disabled, and
	 * tapping button30 enables button7 and disables button30.
	 */
	private void setButton(View v) {
		if (currentButton != null) {
			if (currentButton.getId() != v.getId()) {
				currentButton.setEnabled(true);
			}
		}
		v.setEnabled(false);
		currentButton = v;
	}

}
