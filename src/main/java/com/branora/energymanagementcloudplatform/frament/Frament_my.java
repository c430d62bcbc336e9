/*
 * Shows the signed-in user's name and avatar, opens the matching activity for each profile row,
 * and lets the user replace the avatar. Tapping the image opens a popup, and its callbacks start
 * either the gallery picker or the camera. Those requests, and the later crop request, are started
 * on the hosting activity, so their results arrive in that activity's onActivityResult, not here.
 * handleCrop encodes the cropped bitmap as Base64 PNG and passes it to setConnect, which posts it
 * on a worker thread. The handler then dismisses the progress dialog and shows the outcome.
 */
package com.branora.energymanagementcloudplatform.frament;

import com.branora.energymanagementcloudplatform.command.Command;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.AboutMeActivity;
import com.branora.energymanagementcloudplatform.ChangePwdActivity;
import com.branora.energymanagementcloudplatform.FeedbackActivity;
import com.branora.energymanagementcloudplatform.MyActivity;
import com.branora.energymanagementcloudplatform.SettingActivity;
import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.view.CircleImageView;
import com.branora.energymanagementcloudplatform.view.CustomProgress;
import com.branora.energymanagementcloudplatform.view.ModelPopup;
import com.example.energymanagementcloudplatformcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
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

public class Frament_my extends Fragment implements View.OnClickListener, ModelPopup.OnDialogListener{
	private View mBaseView;
	private ModelPopup mPopup;
	private RelativeLayout personal, changepwd, setting, about, feedback;
	private CircleImageView touxiang;
	/**
	 * After the camera request starts, this points at the empty MediaStore entry the camera writes
	 * into. The capture result itself carries no image when EXTRA_OUTPUT is given, so this field
	 * is the only reference to the shot.
	 */
	public Uri photoUri;
	/**
	 * Request codes passed to startActivityForResult; whoever receives the results tells the pick,
	 * capture and crop flows apart by these values.
	 */
	private static final int CUT_PHOTO = 3;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	private Appcation app;
	private ImageView img;
	private TextView username;
	DisplayImageOptions options;
	/**
	 * Raw body of the last upload response, written from the worker thread in setConnect.
	 */
	private String result;
	/**
	 * Created but not shown in findview, then replaced by a shown dialog for each upload; the
	 * handler dismisses whichever instance is current.
	 */
	private CustomProgress dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_mine, null);
		// app must be set before findview, which reads the name and photo path from it; handleCrop
		// later reads the user id from it.
		app = (Appcation) getActivity().getApplication();
		findview();
		// The fragment is the popup's listener, so the user's choice comes back as onChoosePhoto,
		// onTakePhoto, onModel or onCancel.
		mPopup = new ModelPopup(getActivity(), this);
		return mBaseView;
	}

	// 实例化控件
	private void findview() {
		touxiang = (CircleImageView) mBaseView.findViewById(R.id.touxiang);
		img = (ImageView) mBaseView.findViewById(R.id.img);
		personal = (RelativeLayout) mBaseView.findViewById(R.id.personal);
		changepwd = (RelativeLayout) mBaseView.findViewById(R.id.changepwd);
		setting = (RelativeLayout) mBaseView.findViewById(R.id.setting);
		about = (RelativeLayout) mBaseView.findViewById(R.id.about);
		feedback = (RelativeLayout) mBaseView.findViewById(R.id.feedback);
		username = (TextView) mBaseView.findViewById(R.id.username);
		username.setText(app.getName());
		// The same placeholder is used while loading, for an empty URI and on failure, and loaded
		// images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.touxiang11)
			.showImageForEmptyUri(R.drawable.touxiang11)
			.showImageOnFail(R.drawable.touxiang11)
			.cacheInMemory(true).cacheOnDisc(true).build();
		// The avatar URL is Command.DianXin1 followed by the stored photo path; ImageLoader fills
		// touxiang asynchronously.
		ImageLoader.getInstance().displayImage(Command.DianXin1+app.getPhoto(), touxiang, options);
		personal.setOnClickListener(this);
		changepwd.setOnClickListener(this);
		setting.setOnClickListener(this);
		about.setOnClickListener(this);
		feedback.setOnClickListener(this);
		img.setOnClickListener(this);
		dialog = CustomProgress.createDialog(getActivity());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img:// 修改头像
			// This only opens the popup; picking or capturing starts from its callbacks.
			mPopup.showAtLocation(mBaseView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.personal:// 个人资料
			Intent intent4 = new Intent();
			intent4.setClass(getActivity(), MyActivity.class);
			getActivity().startActivity(intent4);

			break;
		case R.id.changepwd: // 修改密码
			Intent intent = new Intent();
			intent.setClass(getActivity(), ChangePwdActivity.class);
			getActivity().startActivity(intent);

			break;
		case R.id.setting:// 设置
			Intent intent5 = new Intent();
			intent5.setClass(getActivity(), SettingActivity.class);
			getActivity().startActivity(intent5);

			break;
		case R.id.about: // 关于我们
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), AboutMeActivity.class);
			getActivity().startActivity(intent1);
			break;
		case R.id.feedback:// 反馈意见
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), FeedbackActivity.class);
			getActivity().startActivity(intent2);
			break;
		default:
			break;
		}
	}

	private void takePhoto() {
		// The shot goes into external MediaStore storage, so nothing is attempted unless that
		// storage is mounted.
		String SDState = Environment.getExternalStorageState();
		if (!SDState.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity(), "内存卡不存在", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Inserting empty ContentValues reserves a new image row whose URI becomes the
				// camera's output target; null means no row could be created, and any exception
				// gets the same toast.
				photoUri = getActivity()
						.getContentResolver()
						.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new ContentValues());
				if (photoUri != null) {
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					getActivity().startActivityForResult(i, SELECT_PIC_BY_TACK_PHOTO);
				} else {
					Toast.makeText(getActivity(), "发生意外，无法写入相册",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "发生意外，无法写入相册", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// 裁剪图片
	public void beginCrop(Uri uri) {
		// Requests a 1:1 square scaled to 150×150. return-data true makes the crop activity return
		// the bitmap itself in the result extras under "data", which is what handleCrop reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		getActivity().startActivityForResult(intent, CUT_PHOTO);
	}

	// 保存图片
	public void handleCrop(Intent result) {
		// Without extras nothing happens: no preview, no dialog and no upload.
		Bundle extras = result.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// The new avatar is shown at once, before the upload outcome is known.
			touxiang.setImageBitmap(photo);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			// PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps the
			// text with line breaks, and that wrapped text is what goes into the JSON.
			photo.compress(Bitmap.CompressFormat.PNG, 100, baos);  
			byte[] pngBytes=baos.toByteArray(); 
			String avatarBase64 = Base64.encodeToString(pngBytes, Base64.DEFAULT);
			Log.v("srt2", avatarBase64);
			// The shown dialog replaces the field's instance so the handler can dismiss it when
			// the upload reports back.
			dialog = CustomProgress.show(getActivity(), "上传中...", true, null);
			setConnect(avatarBase64,app.getUserid());
		}
	}

	//选择图片
	@Override
	public void onChoosePhoto() {
		// The URI of the picked image comes back to the hosting activity under
		// SELECT_PIC_BY_PICK_PHOTO.
		Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		getActivity().startActivityForResult(choosePictureIntent,
				SELECT_PIC_BY_PICK_PHOTO);
	}

	// 拍摄修改头像
	@Override
	public void onTakePhoto() {
		takePhoto();
	}

	@Override
	public void onModel() {

	}

	@Override
	public void onCancel() {

	}

	/**
	 * The HTTP call runs on a new thread because network access is not allowed on the main thread.
	 * Every outcome except a JSONException reaches the handler as what 1 (rejected), 2 (accepted)
	 * or 3 (network error).
	 */
	public void setConnect(final String imageBase64,final String userid) {
		// 访问网络放到线程里面
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url;
				// Appcation.type chooses the endpoint: "2" uses zzhnSaveFile and any other value
				// uses SaveFile, both under Command.DianXin.
				if(Appcation.type.equals("2")){
					url = "/GetPhoneData.asmx/zzhnSaveFile";
					}else{
					url = "/GetPhoneData.asmx/SaveFile" ;
					}
				 HttpPost httpPost = new HttpPost(Command.DianXin+url);
				httpPost.addHeader("Content-Type","application/json; charset=utf-8");
				JSONObject jo;
				System.out.println("开始网络连接");
				try {
					HttpClient httpClient = new DefaultHttpClient(); // 生成一个HttpClient对象
					HttpParams httpParams = httpClient.getParams();
					// Exceeding either timeout throws an IOException, which is reported as message
					// 3.
					HttpConnectionParams.setConnectionTimeout(httpParams, 5000); // 设置连接超时时间
					HttpConnectionParams.setSoTimeout(httpParams, 10000); // 设置请求超时时间
					jo = new JSONObject();
					jo.put("img",imageBase64);
					jo.put("name", userid);
					HttpEntity body = new StringEntity(jo.toString(), "utf8");
					httpPost.setEntity(body);
					HttpResponse httpResponse = httpClient.execute(httpPost);

					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(
								httpResponse.getEntity());
						Log.i("result", result);
						// A 200 response counts as success unless the body is exactly {"d":null}
						// or {"d":false}. For example, {"d":true} or any other body gives message
						// 2, and a non-200 status gives 1.
						if (result.equals("{\"d\":null}")||result.equals("{\"d\":false}")) {
							handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(2);
							}
					} else {
						handler.sendEmptyMessage(1);
					}

				} catch (UnknownHostException e) {
					// UnknownHostException is caught before IOException because it is a subclass;
					// both lead to message 3.
					handler.sendEmptyMessage(3);
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendEmptyMessage(3);
					e.printStackTrace();
				}  catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	// 更新处理
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the looper of the thread that built the fragment, so it may touch views and show
		// toasts even though setConnect posts from a worker thread.
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // 界面已离开, 回复不再显示
			dialog.dismiss();
					if (msg.what == 1) {
						Toast.makeText(getActivity(),"上传失败", Toast.LENGTH_SHORT).show();
					}
					else if (msg.what == 2) {
						Toast.makeText(getActivity(),"上传成功", Toast.LENGTH_SHORT).show();
					}else if (msg.what == 3) {
						Toast.makeText(getActivity(),"上传失败", Toast.LENGTH_SHORT).show();
						
					}

		
			super.handleMessage(msg);
		}
	};
	
	
}
