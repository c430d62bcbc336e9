/*
 * Fetches the day's scene image URLs for the date the host activity reports, and shows them in a
 * grid whose cells open an enlarged image. onCreateView shows a loading dialog, sets up the image
 * options and the grid, then posts message 3. The handler then calls connection, whose
 * asynchronous POST callback stores the reply's array and posts 1 on success or 2 on failure.
 * Message 1 runs getData, which rewrites matching URLs into list and attaches a fresh
 * ImageAdapter. The adapter and the click dialog both read list and options, which are shared.
 */
package com.branora.energymanagementcloudplatform.frament;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.command.Command;
import com.branora.energymanagementcloudplatform.view.CustomProgress;
import com.example.energymanagementcloudplatformcustom.DaySystemMonitorActivity;
import com.example.energymanagementcloudplatformcustom.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日场景监控
 */
public class DaySceneMonitor extends Fragment{
	/**
	 * Root of the inflated layout; init looks up the grid in it.
	 */
	private View mBaseView;
	/**
	 * Image URLs shown by the grid and the enlarged dialog. getData clears it and adds the
	 * rewritten URLs of each successful response.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Source of the date sent in each request; the cast in onCreateView fails with
	 * ClassCastException under any other host activity.
	 */
	private DaySystemMonitorActivity parentActivity;
	/**
	 * Holds the loading dialog returned by CustomProgress.show; message 1 or 2 dismisses it.
	 */
	private CustomProgress dialog;
	private JSONObject jsonObj;//json对象
	/**
	 * Written by the network callback before it posts message 1; getData reads it only after that
	 * message arrives.
	 */
	private  JSONArray jsonArr;//json数组
	/**
	 * Raw reply URLs before filtering; list keeps only the rewritten ones, so it can be shorter.
	 */
	List<String> imageUrls;
	private  GridView gridView ;
	//用于展示的可配置的图片
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	mBaseView = inflater.inflate(R.layout.activity_day_system_monitor , null);
    	parentActivity=(DaySystemMonitorActivity)getActivity();
    	dialog = CustomProgress.createDialog(getActivity());
    	dialog.setCanceledOnTouchOutside(false);
		// Stays visible until the reply is handled, because only messages 1 and 2 dismiss it.
		dialog = CustomProgress.show(getActivity(), "加载中...", true, null);
    	init();
    	 // Sent after init() so options and gridView are set before any reply reaches getData().
    	 handler.sendEmptyMessage(3);		
		return mBaseView;
	}
    private void init()
    {
    	 // One options object serves both the grid cells and the enlarged view. RGB_565 stores 2
    	 // bytes per pixel instead of ARGB_8888's 4, which halves the memory of cached bitmaps.
    	 options = new DisplayImageOptions.Builder()
         .showStubImage(R.drawable.moren)          //设置图片下载期间显示的图片
         .showImageForEmptyUri(R.drawable.error)  //设置图片Uri为空或是错误的时候显示的图片
         .showImageOnFail(R.drawable.error)       //设置图片加载/解码过程中错误时候显示的图片
         .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
         .cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中
         .bitmapConfig(Bitmap.Config.RGB_565)        //设置图片的解码类型
         .imageScaleType(ImageScaleType.EXACTLY)//设置图片以如何的编码方式显示
         .displayer(new FadeInBitmapDisplayer(300))           //添加渐显效果
         .resetViewBeforeLoading(true)                   //设置下载前是否复位
         .build();

          gridView = (GridView) mBaseView.findViewById(R.id.gridview);
		  // The position indexes list directly, since the adapter reads that same list, so the
		  // tapped cell and the enlarged image always match.
		  gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // This local dialog shadows the loading-dialog field, so dismissing it leaves the
				 // field untouched.
				 final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();	 	
		    	 ImageView imgView = new ImageView(getActivity());
		    	 imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		    			 ViewGroup.LayoutParams.MATCH_PARENT));
		    	 imgView.setBackgroundResource(R.color.black);
				 ImageLoader.getInstance().displayImage(list.get(position),imgView, options);
		    	 dialog.setView(imgView);
		    	 dialog.show();
		    	 // Tapping the full-screen image is the only way this code closes the dialog; the
		    	 // back key is left to AlertDialog's default.
		    	 imgView.setOnClickListener(new View.OnClickListener() {
		    		 
		 
		    	 @Override
		    	 public void onClick(View v) {
		    	 dialog.dismiss();
		    	 }
		    	 });
			}
		});
          
          
    }
//===========================从服务器获取日场景图===========================================================================	
    @SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // 界面已离开, 回复不再显示
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				Log.i("aaaaaaaaaaaaaaaaaalll", "aaaaaaaaaaaaaaaaaaa");
				// Runs only after the callback has set jsonArr.
				getData();
				
				break;
			case 2:
				dialog.dismiss();
				Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_LONG)
						.show();
				break;
			case 3:
				connection();
				 break;
			}

		}
//用于解析json================================================================================================================
		private void getData() {
			/** 将json对象转换为list集合 **/  
	        Gson gson = new Gson();   
	        Type type = new TypeToken<List<String>>() {}.getType();  
	        imageUrls=gson.fromJson(jsonArr.toString(), type);
	        for(String str:imageUrls)       
	        {         
	        System.out.println(str+"+");         
	        }
	        list.clear(); // 视图重建后再取时先清掉上次的地址, 免得重复
	        if (imageUrls.size() != 0) {
				for (int i = 0; i < imageUrls.size(); i++)

				{
					
					if (imageUrls.get(i).contains("http://www.platform.example:93")) {
						// replace swaps every occurrence of the prefix, not only the first.
						String str=imageUrls.get(i).replace("http://www.platform.example:93",Command.Images);
						System.out.println("str:"+str);
						list.add(str);
						Log.i("list1", str);
					}
								
				}
			} else {
				Log.i("e", "msg");
			}
			
			// Runs even for an empty reply, which leaves the grid empty.
			gridView.setAdapter(new ImageAdapter());
			
	        
		}

	};

	/**
	 * Builds a body of the form {"date": <parentActivity.getday()>}. If building it throws, the
	 * error is only logged, and the POST still goes out without a body.
	 */
	public void connection() {

		RequestParams params = new RequestParams();
		params.addHeader("Content-Type",
				"application/json; charset=utf-8");
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("date",parentActivity.getday());
			StringEntity entity = new StringEntity(jsonParams.toString(),
					"utf-8");

			params.setBodyEntity(entity);

			Log.i("TAG", "a3");
		} catch (JSONException e1) {
			e1.printStackTrace();
			Log.i("TAG", "a1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.i("TAG", "a2");
		}
		HttpUtils http = new HttpUtils();
		String url = "/GetPhoneData.asmx/zzhngetUrl";

		// Both callbacks only store data and post message codes, so every view change happens in
		// handleMessage.
		http.send(HttpRequest.HttpMethod.POST, Command.DianXin + url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						handler.sendEmptyMessage(2);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("---responseInfo2----"
								+ responseInfo.result);

						try {
							// Expects an object holding an array under "d", such as {"d":[...]}. A
							// missing "d", or a reply that is not JSON, throws JSONException and
							// is reported as a failure through message 2.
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
	 * Reads list live, so getData's clear and refill take effect when it attaches a new adapter.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Viewholder finalholder;
			// Recycled cells reuse the Viewholder kept in their tag, which saves repeating the
			// findViewById lookups.
			if (convertView == null) {
				finalholder = new Viewholder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_grid, parent, false);
				finalholder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				finalholder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				convertView.setTag(finalholder);
			} else {

				finalholder = (Viewholder) convertView.getTag();
			}

			// The spinner is hidden once a load fails, completes or is cancelled; onLoadingStarted
			// does nothing.
			ImageLoader.getInstance().displayImage(list.get(position),
					finalholder.imageView, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							finalholder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							finalholder.progressBar.setVisibility(View.GONE);

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							finalholder.progressBar.setVisibility(View.GONE);
						}
					});
			return convertView;
		}

	}

	/**
	 * Caches a cell's child views; getView stores it as the cell's tag.
	 */
	public class Viewholder {
		ImageView imageView;
		ProgressBar progressBar;
	}
}
