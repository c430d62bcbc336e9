/*
 * Shows the customer companies of a service-provider account and opens the chosen company's home
 * screen. onCreateView shows a progress dialog and posts the provider's company id through xUtils
 * HttpUtils. The callback stores the reply's d array in jsonArr and signals handler. handler
 * dismisses the dialog and then either builds the list through getdate or shows a failure toast.
 * The screen a tap opens depends on the application's system type.
 */
package com.branora.energymanagementcloudplatform.frament;

import com.branora.energymanagementcloudplatform.command.Command;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.FacilitatorActivity;
import com.branora.energymanagementcloudplatform.MainActivity;
import com.branora.energymanagementcloudplatform.adapter.UserAdapter;
import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.User;
import com.branora.energymanagementcloudplatform.view.CustomProgress;
import com.example.energymanagementcloudplatformcustom.MainActivity3;
import com.example.energymanagementcloudplatformcustom.R;
import com.example.energymanagementcloudplatformcustom.RealTimeDateActivity3;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 碳排放综合后台管理主界面
 * 
 *
 */
public class Frament_main_facilitator extends Fragment {

	private View mBaseView;
	private UserAdapter adapter;
	/**
	 * Holds the parsed companies; onItemClick reads it, and getdate replaces it before the list
	 * can receive any tap.
	 */
	private List<User> listdate;

	/**
	 * Set by the request callback before message 1 is sent, and read by getdate when that message
	 * is handled.
	 */
	private JSONArray jsonArr;
	private JSONObject jsonObj;
	private Appcation app;

	private ListView listview;

	private HttpUtils http = new HttpUtils();
	private CustomProgress dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mBaseView = inflater.inflate(R.layout.main, null);

		findview();

		init();

		// Assigning app after init is enough, because only the item click listener reads it, and
		// that runs after the asynchronous reply.
		app = (Appcation) getActivity().getApplication();

		return mBaseView;

	}

	private void findview() {
		// 找控件
		listview = (ListView) mBaseView.findViewById(R.id.listView1);
		dialog = CustomProgress.createDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		// This is the dialog that handler dismisses on every reply, whether it succeeded or
		// failed.
		dialog = CustomProgress.show(getActivity(), "加载中...", true, null);
	}

	private void init() {
		listdate = new ArrayList<User>();

		// The host must be a FacilitatorActivity; its company id selects whose customer list is
		// fetched.
		FacilitatorActivity parentActivity = (FacilitatorActivity) getActivity();
		Log.v("parentActivity.getCompanyid()",
				parentActivity.getCompanyid());
		connection(parentActivity.getCompanyid());
	}

	public void connection(String CompanyId) {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("companyId", CompanyId);
			StringEntity body = new StringEntity(jsonParams.toString(), "utf-8");
			params.setBodyEntity(body);
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url;
		// An Appcation.type of "2" selects the zzhn endpoint and any other value selects the P_
		// one; both receive the body {"companyId": id}.
		if (Appcation.type.equals("2")) {
			url = "/GetPhoneData.asmx/zzhnP_GetPhoneObjectBySearch";
		} else {
			url = "/GetPhoneData.asmx/P_GetPhoneObjectBySearch";
		}
		// The callbacks only store data and post messages; all view work happens in handler.
		http.send(HttpRequest.HttpMethod.POST, Command.DianXin + url,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("---responseInfo----"
								+ responseInfo.result);
						try {
							jsonObj = new JSONObject(responseInfo.result);
							jsonArr = jsonObj.getJSONArray("d");

							handler.sendEmptyMessage(1);

							System.out.println("---rrrrrrrr----");

						} catch (JSONException e) {
							System.out.println("---bbbb----");
							// A reply without a d array gets the same toast as a network failure.
							handler.sendEmptyMessage(2);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						System.out.println("---aaaa----");
						handler.sendEmptyMessage(2);
					}
				});
	}

	public void getdate() {
		Gson gson = new Gson();
		Type listType = new TypeToken<List<User>>() {
		}.getType();
		// Gson maps each element of d onto User by field name; the loop that follows only logs
		// each Object_Id.
		listdate = gson.fromJson(jsonArr.toString(), listType);
		for (Iterator<User> iterator = listdate.iterator(); iterator.hasNext();) {
			User user = iterator.next();
			System.out.println(user.getObject_Id());
		}

		adapter = new UserAdapter(getActivity(), listdate);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Guards the index into listdate; with three companies, positions 0 to 2 open a
				// screen and any higher position is ignored.
				if (arg2 <= listdate.size() - 1) {

					// System type 1 opens MainActivity, 2 opens MainActivity3 (the host that
					// Frament_main3 expects) and 3 opens RealTimeDateActivity3; any other value
					// opens nothing. Each screen gets the company's Object_Id as companyId, plus
					// its photo name and supervision type.
					if (app.getSystem_Type().equals("1")) {

						Intent intent = new Intent();
						intent.setClass(getActivity(), MainActivity.class);
						intent.putExtra("companyId", listdate.get(arg2)
								.getObject_Id());
						intent.putExtra("companyphoto", listdate.get(arg2)
								.getCompany_Photo());
						intent.putExtra("IsSupervision", listdate.get(arg2)
								.getSupervisionType());
						getActivity().startActivity(intent);

					} else if (app.getSystem_Type().equals("2")) {

						Intent intent = new Intent();
						intent.setClass(getActivity(), MainActivity3.class);
						intent.putExtra("companyId", listdate.get(arg2)
								.getObject_Id());
						intent.putExtra("companyphoto", listdate.get(arg2)
								.getCompany_Photo());
						intent.putExtra("IsSupervision", listdate.get(arg2)
								.getSupervisionType());
						getActivity().startActivity(intent);

					} else if (app.getSystem_Type().equals("3")) {

						Intent intent = new Intent();
						intent.setClass(getActivity(),
								RealTimeDateActivity3.class);
						intent.putExtra("companyId", listdate.get(arg2)
								.getObject_Id());
						intent.putExtra("companyphoto", listdate.get(arg2)
								.getCompany_Photo());
						intent.putExtra("IsSupervision", listdate.get(arg2)
								.getSupervisionType());
						getActivity().startActivity(intent);

					}

				}

			}
		});
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // 界面已离开, 回复不再显示
			// Dismissed before the switch, so the dialog closes on every outcome, including what
			// values this class never sends.
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				getdate();
				break;
			case 2:
				Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_LONG)
						.show();
				break;
			case 3:
				Toast.makeText(getActivity(), "服务器无法连接", Toast.LENGTH_LONG)
						.show();
				break;

			default:
				break;
			}
		}

	};

}
