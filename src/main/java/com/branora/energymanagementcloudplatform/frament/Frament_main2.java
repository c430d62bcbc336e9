/*
 * Company dashboard fragment that shows the company's name, profile and photo, and links to three
 * company-scoped screens. onCreateView binds the views and starts the photo load in findview; init
 * then wires the tiles and calls Connect, which posts the company id to a web service on a
 * background thread. That thread stores the reply in the name, photo and profile fields and
 * signals handler with code 2, which copies them into the TextViews on the handler's thread. The
 * host must be a MainActivity, which supplies the company id, the photo path and every intent's
 * companyId extra.
 */
package com.branora.energymanagementcloudplatform.frament;

import com.branora.energymanagementcloudplatform.command.Command;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.ElecCountActivity;
import com.branora.energymanagementcloudplatform.MainActivity;
import com.branora.energymanagementcloudplatform.PowerAnalysisActivity;
import com.branora.energymanagementcloudplatform.RealTimeDateActivity;
import com.example.energymanagementcloudplatformcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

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

public class Frament_main2 extends Fragment implements View.OnClickListener {
	private View mBaseView;
	private RelativeLayout rl_realtime;
	private RelativeLayout rl_powerAnalysis;
    private RelativeLayout rl_light;
    private RelativeLayout electricitybill;
	private ImageView l_photo;
	private TextView tv_name;
	private TextView tv_profile;
	private String result;
	private JSONObject jsonObj;
	private String photo = "";
	private String name = "";
	private String profile="";
	DisplayImageOptions options;
	/**
	 * Set in onCreateView by casting getActivity(); a host that is not a MainActivity throws
	 * ClassCastException there.
	 */
	private MainActivity parentActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fra_main3, null);
		parentActivity=(MainActivity) getActivity();
		findview();
		init();
		return mBaseView; 
	}

	@SuppressLint("NewApi") private void findview() {
		rl_realtime=(RelativeLayout) mBaseView.findViewById(R.id.rl_realtime);
		rl_powerAnalysis=(RelativeLayout) mBaseView.findViewById(R.id.rl_powerAnalysis);
		electricitybill= (RelativeLayout) mBaseView.findViewById(R.id.rl_electricitybill);
		tv_profile= (TextView) mBaseView.findViewById(R.id.profile);
		tv_name= (TextView) mBaseView.findViewById(R.id.name);
		l_photo=(ImageView) mBaseView.findViewById(R.id.photo);
		String path =Command.DianXin1+parentActivity.getCompanyphoto();
		options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.imge1)
                .showImageForEmptyUri(R.drawable.imge1)
                .showImageOnFail(R.drawable.imge1)
                .cacheInMemory(true)
                .cacheOnDisc(true)
        		.build();
		// Loads asynchronously through the ImageLoader singleton, which must already be
		// initialised; of the listener's callbacks, only the success one does anything.
		ImageLoader.getInstance().displayImage(path, l_photo, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@SuppressLint("NewApi") @Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The loaded bitmap is also applied as the view's background; setBackground needs
				// API 16, hence the NewApi suppression.
				Drawable drawable=new BitmapDrawable(loadedImage);
				l_photo.setBackground(drawable);	
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	private void init() {
		rl_realtime.setOnClickListener(this);
		rl_powerAnalysis.setOnClickListener(this);
		electricitybill.setOnClickListener(this);
		// The request starts after the listeners are set, so the tiles respond while the company
		// data is still loading.
		Connect(parentActivity.getCompanyid());
	}
	// 2: company info loaded; other codes are ignored
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Runs on the looper of the thread that created the fragment, normally the main thread,
		// which is why the worker thread posts codes here instead of setting views itself.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				tv_profile.setText(profile);
				tv_name.setText(name);
				// 从登录进来时没带头像名, 用服务器回的
				if (parentActivity.getCompanyphoto() == null) {
					// A plain displayImage call, so the server image is shown as the ImageView's
					// content without the listener or options used in findview.
					ImageLoader.getInstance().displayImage(Command.DianXin1 + photo, l_photo);
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each of the three tiles forwards the host's company id as the companyId extra, so the
		// opened activity gets the same company this fragment shows.
		case R.id.rl_realtime:
			Intent intent=new Intent();
			intent.setClass(getActivity(), RealTimeDateActivity.class);
			intent.putExtra("companyId", parentActivity.getCompanyid());
			getActivity().startActivity(intent);
			break;
		case R.id.rl_powerAnalysis:
			Intent intent1=new Intent();
			intent1.setClass(getActivity(), PowerAnalysisActivity.class);
			intent1.putExtra("companyId", parentActivity.getCompanyid());
			getActivity().startActivity(intent1);
			break;
		case R.id.rl_electricitybill:
			Intent intent2=new Intent();
			intent2.setClass(getActivity(), ElecCountActivity.class);
			intent2.putExtra("companyId", parentActivity.getCompanyid());
			getActivity().startActivity(intent2);
			break;

		default:
			break;
		}
	}
	/**
	 * Returns at once and reports only through handler codes; CompanyId goes into the JSON body
	 * under the key companyId.
	 */
	public void Connect(final String CompanyId) {
		new Thread(new Runnable() {
			public void run() {
					// 连接网络
					HttpPost request = new HttpPost(Command.DianXin + "/GetPhoneData.asmx/P_GetPhoneObjectByID");
					request.addHeader("Content-Type", "application/json; charset=utf-8"); // 头文件
					System.out.println("开始网络连接");
					try {
						HttpClient httpClient = new DefaultHttpClient();
						HttpParams httpParams = httpClient.getParams();
						// Gives up after 5 s when connecting and after 10 s while waiting for
						// data; either timeout surfaces as an IOException below and sends code 3.
						HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
						HttpConnectionParams.setSoTimeout(httpParams, 10000);
						JSONObject object = new JSONObject();
						object.put("companyId", CompanyId);
						StringEntity entity = new StringEntity(object.toString(), "utf8");
						request.setEntity(entity);
						HttpResponse response = httpClient.execute(request);
				// Any status other than 200 ends the thread with no message, so the views keep
				// their previous text.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(response.getEntity());
					Log.i("result", result);
					// A reply of {"d":null} sends code 1. Execution continues, and
					// getJSONObject("d") then throws JSONException, which is only printed, so code
					// 2 is not sent.
					if (result.equals("{\"d\":null}")) {
						handler.sendEmptyMessage(1);
					}
					// The service wraps its payload under the key d; all three keys must be
					// present, or getString throws and code 2 is skipped.
					jsonObj = new JSONObject(result).getJSONObject("d");
					name = jsonObj.getString("company_name");
					photo = jsonObj.getString("Company_Photo");
					profile=jsonObj.getString("Enterprise_Profile");
					handler.sendEmptyMessage(2);
                }
            } catch (UnknownHostException e) {
                // Network failures send code 3. UnknownHostException is an IOException, so its
                // clause must stay above the IOException clause for the code to compile.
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
