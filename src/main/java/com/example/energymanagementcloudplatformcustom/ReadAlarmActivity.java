/*
 * Shows the alarm passed in the launching intent under "alarm": its info, its value and its
 * abnormal time, with a back button that closes the screen. When the alarm's status id is anything
 * other than 1, onCreate calls connection. connection posts a JSON body to a server path chosen by
 * Appcation.type. The body holds the alarm number, the current date from Calendar1 and the
 * intent's "companyid". The request is fire-and-forget: nothing on screen depends on the reply.
 */
package com.example.energymanagementcloudplatformcustom;

import com.branora.energymanagementcloudplatform.command.Command;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.Alarm;
import com.branora.energymanagementcloudplatform.util.Calendar1;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadAlarmActivity extends Activity {
	
	private TextView textView1; 
	private TextView value;
	private TextView time;
	private TextView unit;
	private Button back_Btn;
	private Alarm alarm;
	private TextView title_txt;
	private Calendar1 calendar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_alarm);
		// Must be created before connection runs, because connection reads nowdyear from it.
		calendar = new Calendar1();
		textView1 = (TextView) findViewById(R.id.textView1);
		value = (TextView) findViewById(R.id.value);
		time = (TextView) findViewById(R.id.time);
		unit = (TextView) findViewById(R.id.unit);
		
		// The launching intent must carry a Serializable Alarm under "alarm", because the lines
		// below use it without a null check.
		alarm = (Alarm) getIntent().getSerializableExtra("alarm");

		textView1.setText(alarm.getAlarm_Info()); 
		value.setText(alarm.getAlarm_Value());
		time.setText(alarm.getAbnormal_Time());
		unit.setText("异常值");
		
		back_Btn = (Button) findViewById(R.id.title_btn_left);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("报警详情");
		back_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Alarms not yet marked as read are reported back to the server
		if(alarm.getStatus_Id()!=1){
			Log.v("sssssssssssssssssssssss", "" + alarm.getNum());
			connection(alarm.getNum());
		}
		
	}
	
	/**
	 * The id is sent as a string, so 42 becomes "42". If building the JSON or the entity throws,
	 * the exception is only printed and the POST still goes out with just the header.
	 */
	public void connection(int Alarm_Id) {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		JSONObject jsonParams = new JSONObject();
		try {

			jsonParams.put("Alarm_Id", Alarm_Id+"");
			jsonParams.put("date", calendar.nowdyear());
			jsonParams.put("companyid", getCompanyid());
			
			Log.v("Alarm_Id", Alarm_Id+"");
			Log.v("calendar.nowdyear()",calendar.nowdyear() );
			Log.v("getCompanyid()", getCompanyid());

			StringEntity entity = new StringEntity(jsonParams.toString(),
					"utf-8");
			params.setBodyEntity(entity);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
 
		String url = null;
		// A type of exactly "2" selects zzhnupdate and any other value selects update;
		// Appcation.type must be non-null for equals to run.
		if (Appcation.type.equals("2")) {
			url = "/GetPhoneData.asmx/zzhnupdate";
		} else {
			url = "/GetPhoneData.asmx/update";
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Command.DianXin + url,
				params, new RequestCallBack<String>() {

					// Failures are dropped with no retry and no message to the user.
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("---responseInfo----"
								+ responseInfo.result);

					}
				});
	}

	/**
	 * Reads the key spelled "companyid" and returns null when the intent lacks it.
	 */
	public String getCompanyid() {
		return getIntent().getStringExtra("companyid");
	}
}
