/*
 * Lets a signed-in user change their password. The old entry is checked locally against the
 * password held in the Appcation object, and the two new entries must match. Only then is a
 * progress dialog shown and Connect started. Connect posts a JSON body with the new password and
 * user id on a worker thread and reports back through handler with code 1 (rejected or non-200), 2
 * (accepted) or 3 (network error). The handler runs on the main thread, dismisses the dialog and
 * shows a toast, closing the screen only on success. md5 is a standalone hex-digest helper.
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
import android.widget.TextView;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.view.CustomProgress;
import com.example.energymanagementcloudplatformcustom.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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

public class ChangePwdActivity extends Activity {
	private TextView title_txt;//标题
	private Button title_btn_left;//左侧按钮
	private TextView oldpwd;
	private TextView newpwd;
	private TextView re_pwd;
	private Button re_button;
	private Appcation app;//全局变量
	private CustomProgress dialog;//自定义进度框
	JSONObject jsonObj;
	private String result;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses first for every code, so any message that arrives closes whatever dialog
			// the field holds at that moment.
			dialog.dismiss();
			if (msg.what == 1) {
				Toast.makeText(ChangePwdActivity.this, "修改失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 2) {
				Toast.makeText(ChangePwdActivity.this, "修改成功", Toast.LENGTH_SHORT)
						.show();
				finish();
			}else if (msg.what == 3) {
				
				Toast.makeText(ChangePwdActivity.this, "联网失败",
						Toast.LENGTH_SHORT).show();
			}
			
			super.handleMessage(msg);

		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		title_txt=(TextView) findViewById(R.id.title_txt);
		title_txt.setText("修改密码");
		title_btn_left=(Button) findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findview();
		init();
	}
	private void findview(){
		oldpwd=(TextView) findViewById(R.id.now_pwd);
		newpwd=(TextView) findViewById(R.id.new_pwd);
		re_pwd=(TextView) findViewById(R.id.re_pwd);
		re_button=(Button) findViewById(R.id.button1);
		// Created here so dialog is set before any click; the submit handler replaces it with the
		// dialog returned by CustomProgress.show.
		dialog=CustomProgress.createDialog(ChangePwdActivity.this);
	}
	private void init(){
		app=(Appcation) getApplication();
		re_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The old password is never sent to the server; this local comparison with the
				// stored value is the only check on it.
				if(!oldpwd.getText().toString().equals(app.getPassword())){
					Toast.makeText(ChangePwdActivity.this, "密码输入错误", Toast.LENGTH_LONG).show();
				}else if(!newpwd.getText().toString().equals(re_pwd.getText().toString())){
					Toast.makeText(ChangePwdActivity.this, "两次输入密码不一致", Toast.LENGTH_LONG).show();
				}else {
					dialog = CustomProgress.show(ChangePwdActivity.this, "修改中...", true, null);
					Connect();
				}
				
			}
		});
	}
	/**
	 * 联网修改密码
	 */
	public void Connect() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String path;
				// Appcation.type picks the endpoint: "2" uses zzhnCheckpwd, and any other value
				// uses Checkpwd.
				if(Appcation.type.equals("2")){
					path="/GetPhoneData.asmx/zzhnCheckpwd";
				}else{
					path="/GetPhoneData.asmx/Checkpwd";
				}
			HttpPost httpPost = new HttpPost(Command.DianXin +path);
			httpPost.addHeader("Content-Type",
					"application/json; charset=utf-8");
				System.out.println("开始网络连接");
				try {
					HttpClient client = new DefaultHttpClient();
					HttpParams params = client.getParams();
					// 请求超时
					HttpConnectionParams.setConnectionTimeout(params, 5000);
					// 读取超时
					HttpConnectionParams.setSoTimeout(params, 10000);
					// 封装器json参数
					JSONObject jsonParams = new JSONObject();
					// Reading re_pwd gives the same text as newpwd, because the click handler
					// calls Connect only after the two matched.
					jsonParams.put("newpwd", re_pwd.getText().toString());
					Log.v("id", app.getUserid());
					jsonParams.put("User_Id", app.getUserid());
					// 绑定到请求 Entry
					StringEntity se = new StringEntity(jsonParams.toString(),
							"utf8");
					httpPost.setEntity(se);
					// 发送请求
					HttpResponse httpResponse = client.execute(httpPost);

					// 得到应答的字符串，这也是一个 JSON 格式保存的数据
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						 result = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("result", result);// 此时拿到的结果是json格式的字符串，解析json即可
						// Only a body exactly equal to {"d":"1"} counts as success. Any other
						// text, even with different spacing, is reported as code 1.
						if(result.equals("{\"d\":\"1\"}")){
							handler.sendEmptyMessage(2);							
						}else{
							handler.sendEmptyMessage(1);				
						}
					}else{
						handler.sendEmptyMessage(1);
					}
				} catch (UnknownHostException e) {
					// UnknownHostException must be caught before IOException, its superclass; both
					// map to code 3.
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
	public static String md5(String string) {
	   byte[] hash;
	   try {
	       hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
	   } catch (NoSuchAlgorithmException e) {
	       throw new RuntimeException("Huh, MD5 should be supported?", e);
	   } catch (UnsupportedEncodingException e) {
	       throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	   }
	
	   // Capacity is two hex characters per byte, so the 16-byte MD5 digest yields 32 characters.
	   StringBuilder hex = new StringBuilder(hash.length * 2);
	   for (byte b : hash) {
	       // b & 0xFF turns a signed byte such as -1 into 255, which prints as "ff". toHexString
	       // drops leading zeros, so 10 would give "a", and this padding makes it "0a".
	       if ((b & 0xFF) < 0x10) hex.append("0");
	       hex.append(Integer.toHexString(b & 0xFF));
	   }
	   return hex.toString();
	}
}
