/*
 * Collects a feedback category and text and posts them as JSON to a web service, then shows the
 * outcome in a toast. Tapping one of four labels picks the category: the label is highlighted and
 * its text is copied into str_type. The confirm button checks the text box, shows a progress
 * dialog and calls Connect, which runs the POST on a new thread. That thread never touches the UI
 * itself; it sends code 1, 2 or 3 to handler, which runs on the main thread, dismisses the dialog
 * and shows the matching message.
 */
package com.branora.energymanagementcloudplatform;

import com.branora.energymanagementcloudplatform.command.Command;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.view.CustomProgress;
import com.example.energymanagementcloudplatformcustom.R;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity implements View.OnClickListener{

	private TextView title_txt,type1,type2,type3,type4;
	private Button title_btn_left,button;
	private Appcation app;
	private EditText feedback_content;
	/**
	 * Category sent as the "type" field. onClick sets it from a label's text, and the click that
	 * init simulates fills it, so it holds type1's text before the user picks anything.
	 */
	private String str_type="";
	JSONObject jsonObj; 
	private CustomProgress dialog;
	/**
	 * Raw response body from the last request, written by the Connect worker thread.
	 */
	private String result;
	//联网
		@SuppressLint("HandlerLeak") 
		private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				// Every message closes the progress dialog first; codes other than 1, 2 and 3
				// close it without a toast.
				dialog.dismiss();
				// Code 1 means the server answered but not with success, 2 means the body was
				// exactly the success JSON, and 3 means a network error.
				if (msg.what==1) {
					Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}else if (msg.what==2) {
					Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				}else if (msg.what==3) {
					Toast.makeText(FeedbackActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
				}
				super.handleMessage(msg);
			}
		}; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		app = (Appcation)getApplication();
		title_txt = (TextView) this.findViewById(R.id.title_txt);
		title_txt.setText("意见反馈");
		title_btn_left = (Button) this.findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
		// findview must run before init, since init attaches listeners to the views that findview
		// looks up.
		findview();
		init();
	}
	
	private void findview(){
		type1 = (TextView) this.findViewById(R.id.type1);
		type2 = (TextView) this.findViewById(R.id.type2);
		type3 = (TextView) this.findViewById(R.id.type3);
		type4 = (TextView) this.findViewById(R.id.type4);
		button = (Button) this.findViewById(R.id.confirm);
		feedback_content = (EditText) this.findViewById(R.id.feedback_content_edit);
		dialog = CustomProgress.createDialog(FeedbackActivity.this);
	}
	
	
	private void init(){
		type1.setOnClickListener(this);
		type2.setOnClickListener(this);
		type3.setOnClickListener(this);
		type4.setOnClickListener(this);
		button.setOnClickListener(this);
		// Selects the first category through the same onClick path, so the highlight and str_type
		// start out consistent.
		type1.performClick();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// The four category cases share one pattern: the tapped label gets white text on blue and
		// the other three get black text on white, so exactly one looks selected at a time.
		switch (v.getId()) {
		case R.id.type1:
			type1.setTextColor(getResources().getColor(R.color.white));
			type2.setTextColor(getResources().getColor(R.color.black));
			type3.setTextColor(getResources().getColor(R.color.black));
			type4.setTextColor(getResources().getColor(R.color.black));
			type1.setBackgroundResource(R.color.blue);
			type2.setBackgroundResource(R.color.white);
			type3.setBackgroundResource(R.color.white);
			type4.setBackgroundResource(R.color.white);
			str_type = type1.getText().toString();
			break;

		case R.id.type2:
			type1.setTextColor(getResources().getColor(R.color.black));
			type2.setTextColor(getResources().getColor(R.color.white));
			type3.setTextColor(getResources().getColor(R.color.black));
			type4.setTextColor(getResources().getColor(R.color.black));
			type1.setBackgroundResource(R.color.white);
			type2.setBackgroundResource(R.color.blue);
			type3.setBackgroundResource(R.color.white);
			type4.setBackgroundResource(R.color.white);
			str_type = type2.getText().toString();
			break;
		case R.id.type3:
			type1.setTextColor(getResources().getColor(R.color.black));
			type2.setTextColor(getResources().getColor(R.color.black));
			type3.setTextColor(getResources().getColor(R.color.white));
			type4.setTextColor(getResources().getColor(R.color.black));
			type1.setBackgroundResource(R.color.white);
			type2.setBackgroundResource(R.color.white);
			type3.setBackgroundResource(R.color.blue);
			type4.setBackgroundResource(R.color.white);
			str_type = type3.getText().toString();
			break;
		case R.id.type4:
			type1.setTextColor(getResources().getColor(R.color.black));
			type2.setTextColor(getResources().getColor(R.color.black));
			type3.setTextColor(getResources().getColor(R.color.black));
			type4.setTextColor(getResources().getColor(R.color.white));
			type1.setBackgroundResource(R.color.white);
			type2.setBackgroundResource(R.color.white);
			type3.setBackgroundResource(R.color.white);
			type4.setBackgroundResource(R.color.blue);
			str_type = type4.getText().toString();
			break;
		case R.id.confirm:
			// Only an exactly empty box is rejected; text made only of spaces is sent as it is.
			if (feedback_content.getText().toString().equals("")) {
				Toast.makeText(FeedbackActivity.this, "请输入内容", Toast.LENGTH_LONG).show();
				break;
			}else {
				// Replaces the dialog field, so the handler's dismiss closes this dialog rather
				// than the one created in findview.
				dialog = CustomProgress.show(FeedbackActivity.this, "登录中...", true, null);
				Connect();
			}

		default:
			break;
		}
	}
	
	public void Connect() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "";
				// When Appcation.type is "2" the zzhnaddfeedback path is used; any other value
				// uses addfeedback. Either path is appended to Command.DianXin.
				if (Appcation.type.equals("2")) {
					url = "/GetPhoneData.asmx/zzhnaddfeedback";
				}else {
					url = "/GetPhoneData.asmx/addfeedback";
				}

				//创建链接对象，用来发送请求
				HttpPost httpPost = new HttpPost(Command.DianXin+url);
				httpPost.addHeader("Content-Type", "application/json; charset=utf-8");

				System.out.println("开始网络连接");
				try {
					// 请求超时时间
					int timeoutConnection = 5000;
					// 设置请求参数
					HttpClient client = new DefaultHttpClient();
					HttpParams httpParameters = client.getParams();

					// Connecting may take up to 5000 ms and each wait for data up to 10000 ms; an
					// IOException from a timeout ends the attempt with code 3.
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					// 读取数据超时时间
					int soTimeout = 10000;
					HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);

					//创建一个JSON对象
					JSONObject jsonObj = new JSONObject();
					// The body is a JSON object with the fields content, User_Id and type, encoded
					// as UTF-8 before it is attached to the POST.
					jsonObj.put("content", feedback_content.getText().toString());
					jsonObj.put("User_Id", app.getUserid());
					jsonObj.put("type", str_type);

					//创建一个JSON字符串实体
					StringEntity jsonEntity = new StringEntity(jsonObj.toString(), "utf8");
					//将JSON字符串实体设置到POST链接中
					httpPost.setEntity(jsonEntity);


					HttpResponse httpResponse = client.execute(httpPost);
					// Success needs both HTTP 200 and a body equal to {"d":"1"} character for
					// character. Any other 200 body, or any other status, gives code 1.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(httpResponse.getEntity());
						Log.i("result", result);
						if (result.equals("{\"d\":\"1\"}")) {
							handler.sendEmptyMessage(2);
						}else {
							handler.sendEmptyMessage(1);
						}
					}else {
						handler.sendEmptyMessage(1);
					}
				} catch (UnknownHostException e) {
					handler.sendEmptyMessage(3);
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendEmptyMessage(3);
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
