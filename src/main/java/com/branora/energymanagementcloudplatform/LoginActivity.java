/*
 * Collects a user name and password, posts them as JSON to the login web method, and on success
 * stores the returned user and opens a home screen chosen by that user's flags. The click handler
 * checks the fields, shows the progress dialog and calls connection(). The asynchronous callback
 * dismisses the dialog and then either shows an error toast or hands the parsed user to login().
 * login() closes this screen, so Back does not return to it.
 */
package com.branora.energymanagementcloudplatform;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.A_user;
import com.branora.energymanagementcloudplatform.command.Command;
import com.branora.energymanagementcloudplatform.view.CustomProgress;
import com.example.energymanagementcloudplatformcustom.MainActivity3;
import com.example.energymanagementcloudplatformcustom.R;
import com.example.energymanagementcloudplatformcustom.RealTimeDateActivity3;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 登录
 */
public class LoginActivity extends Activity {
	private EditText userId;//用户名
	private EditText password;//密码
	private Button login;//登录按钮
	private CustomProgress dialog;//自定义进度框
	/**
	 * One HttpUtils instance is kept and reused for every login attempt from this screen.
	 */
	private HttpUtils http = new HttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		userId = (EditText) findViewById(R.id.userId);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.button1);
		// createDialog records this activity as the dialog's owner, so the later
		// CustomProgress.show call with the same activity reuses this instance instead of building
		// a new one.
		dialog = CustomProgress.createDialog(this);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only exactly empty text is refused; a name or password made of spaces passes and
				// is sent to the server.
				if (userId.getText().toString().equals("")
						|| password.getText().toString().equals("")) {
					Toast.makeText(LoginActivity.this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
				} else {
					dialog = CustomProgress.show(LoginActivity.this, "登录中...", true, null);
					connection();
				}
			}
		});
	}

	/**
	 * 联网登录
	 */
	private void connection() {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("Login_Name", userId.getText().toString());
			jsonParams.put("Password", password.getText().toString());
			// If building the JSON or the entity throws, the trace is printed and the request
			// below is still sent.
			params.setBodyEntity(new StringEntity(jsonParams.toString(), "utf-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The callback methods run after the request completes, and each one dismisses the dialog
		// shown in the click handler.
		http.send(HttpRequest.HttpMethod.POST, Command.DianXin + "/GetPhoneData.asmx/Login",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							JSONObject jsonObj = new JSONObject(responseInfo.result);
							// The response is a JSON object whose "d" member carries the user; a
							// null or missing "d" is treated as rejected credentials.
							if (jsonObj.isNull("d")) {
								Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
							} else {
								// The "d" value is read as text and parsed again by Gson into an
								// A_user, so "d" must hold the user encoded as a JSON string.
								login(new Gson().fromJson(jsonObj.getString("d"), A_user.class));
							}
						} catch (JSONException e) {
							// A body that is not a JSON object shows the same message as a network
							// failure.
							Toast.makeText(LoginActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						Toast.makeText(LoginActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 保存用户,按用户类型打开首页
	 */
	private void login(A_user user) {
		Appcation app = (Appcation) getApplication();
		// setUser must run before the checks below, because the Appcation getters read the user
		// stored here.
		app.setUser(user);
		Intent intent = new Intent();
		// The supervision flag is checked first and overrides System_Type. For example,
		// IsSupervision "0" with System_Type "2" opens MainActivity3, and any other type, such as
		// "3", falls through to RealTimeDateActivity3.
		if (app.getIsSupervision().equals("1")) {
			intent.setClass(this, FacilitatorActivity.class);
		} else if (app.getSystem_Type().equals("1")) {
			intent.setClass(this, MainActivity.class);
		} else if (app.getSystem_Type().equals("2")) {
			intent.setClass(this, MainActivity3.class);
		} else {
			intent.setClass(this, RealTimeDateActivity3.class);
		}
		// Company_Id is passed as text, whatever its field type is.
		intent.putExtra("companyId", String.valueOf(user.Company_Id));
		startActivity(intent);
		finish();
	}
}
