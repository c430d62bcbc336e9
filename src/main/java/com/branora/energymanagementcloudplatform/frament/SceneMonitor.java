/*
 * Shows one month's scene images in a grid, one cell per day counted back from today. onCreateView
 * builds the view and the loading dialog, runs init, then posts message 3 to the handler, whose
 * handleMessage calls connection() to POST the year-month and current day. The request callbacks
 * only store the response's "d" array in jsonArr and post message 1, or 2 on failure, so all UI
 * work happens in handleMessage: getData parses the array into image URLs, rewrites their host
 * prefix into list and installs a new ImageAdapter. Grid position p always stands for day `day -
 * p`: the adapter's label and the click handler both derive the date that way. init must run
 * before connection, because connection reads stryearmonth and day.
 */
package com.branora.energymanagementcloudplatform.frament;

import com.branora.energymanagementcloudplatform.command.Command;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.util.Calendar1;
import com.branora.energymanagementcloudplatform.view.CustomProgress;
import com.example.energymanagementcloudplatformcustom.DaySystemMonitorActivity;
import com.example.energymanagementcloudplatformcustom.R;
import com.example.energymanagementcloudplatformcustom.SceneMonitorActivity;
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

public class SceneMonitor extends Fragment 
{
	/**
	 * Root view inflated in onCreateView; init finds the year-month label and the grid through it.
	 */
	private View mBaseView;
	private DisplayImageOptions options;
	/**
	 * Loading dialog shown in onCreateView and dismissed by the handler on message 1 or 2.
	 */
	private CustomProgress dialog;
	private GridView gridView;//控件
	/**
	 * stryearmonth comes from Calendar1.getNowyearmonth(); it is sent as "date" and is the prefix
	 * of the date extra built on click.
	 */
	private String objectid,companyid,stryearmonth;
	private SceneMonitorActivity parentActivity;
	private TextView yearmonth;
	private Calendar1 calendar;
	/**
	 * Current day of the month; grid cell p shows day - p, so cell 0 is today.
	 */
	private int day;
	/**
	 * Image URLs after the host rewrite; ImageAdapter reads it directly for count, items and
	 * loading.
	 */
	private List<String> list = new ArrayList<String>();
	private JSONObject jsonObj;
	/**接收到的从网页上获得的数据*/
	private JSONArray jsonArr;
	/**
	 * Raw strings parsed from jsonArr, before filtering into list.
	 */
	List<String> imageUrls;

    private ImageLoader imageLoader = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		mBaseView= inflater.inflate(R.layout.ac_image_grid, null);
		dialog = CustomProgress.createDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog = CustomProgress.show(getActivity(), "加载中...", true, null);
		// The cast requires the host activity to be a SceneMonitorActivity; any other host throws
		// ClassCastException here.
		parentActivity = (SceneMonitorActivity) getActivity();
		init();
		// sendEmptyMessage only queues message 3, so connection() runs on a later pass of the main
		// loop, after this view has been returned.
		handler.sendEmptyMessage(3);
		return mBaseView;
	}
	/**初始化*/
	private void init() 
	{
		calendar = new Calendar1();
		yearmonth = (TextView) mBaseView.findViewById(R.id.yearmonth);
		stryearmonth = calendar.getNowyearmonth();
		System.out.println("stryearmonth:"+stryearmonth);
		yearmonth.setText(stryearmonth);
		// getNowday() must return digits: "07" parses to 7, and a non-numeric value throws
		// NumberFormatException.
		day = Integer.parseInt(calendar.getNowday());
		System.out.println("day:"+day);
		objectid = parentActivity.getObjectid();
		companyid = parentActivity.getCompanyid();
		// One shared options object for every grid cell: stub and error drawables, memory and disc
		// caching, and clearing a recycled cell before its new image loads.
		options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.moren)          // 设置图片下载期间显示的图片
        .showImageForEmptyUri(R.drawable.error)  // 设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.error)       // 设置图片加载或解码过程中发生错误显示的图片            
        .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
        .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY)
        .displayer(new FadeInBitmapDisplayer(300))  // 设置图片淡入显示
        .resetViewBeforeLoading(true)
        .build();
		gridView = (GridView) mBaseView.findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				Intent intent = new Intent(getActivity(), DaySystemMonitorActivity.class);
				// 一位数的日期前补0
				if(day-position>=10)
				{
					intent.putExtra("date", stryearmonth+(day-position));
					// Ids are read from parentActivity again at click time, not from the fields
					// copied in init.
					intent.putExtra("objectid", parentActivity.getObjectid());
					intent.putExtra("companyid", parentActivity.getCompanyid());
				}
				else
				{
					intent.putExtra("date", stryearmonth+"0"+(day-position));
					intent.putExtra("objectid", parentActivity.getObjectid());
					intent.putExtra("companyid", parentActivity.getCompanyid());
				}
				getActivity().startActivity(intent);
			}
		});
	}
	public void connection()
	{
		// The body is the JSON {"date": stryearmonth, "day": day}; if building it fails, the
		// exception is printed and the POST still goes out without a body.
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		JSONObject jsonParams = new JSONObject();
		 try 
		   {
			jsonParams.put("date", stryearmonth);
			jsonParams.put("day", day);
			params.setBodyEntity(new StringEntity(jsonParams.toString()  , "utf-8"));
		     
		   } catch (JSONException e1) {
		    e1.printStackTrace();
		   } catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		   }
		String urls = "/GetPhoneData.asmx/zzhngetUrl1";
		HttpUtils http = new HttpUtils();
		// The full URL is Command.DianXin followed by the path; both callbacks only post messages,
		// leaving view changes to the handler.
		http.send(HttpRequest.HttpMethod.POST, Command.DianXin+urls, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String str) {
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("---responseInfo1----" + responseInfo.result);
						try {
							// The response must be an object holding a "d" array; malformed JSON
							// or a missing key throws JSONException and posts message 2.
							jsonObj = new JSONObject(responseInfo.result);
							jsonArr = jsonObj.getJSONArray("d");
							handler.sendEmptyMessage(1);//获得数据后发送信息
						} catch (JSONException e) {
							handler.sendEmptyMessage(2);
							e.printStackTrace();
						}
					}
				});
	}
	/** 接收消息 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// When the fragment is no longer attached, the message is dropped and the dialog is
			// left as it is.
			if (getActivity() == null) return; // 界面已离开, 回复不再显示
			switch (msg.what) 
			{
			case 1:// 显示网络上抓取的内容
				dialog.dismiss();
				Log.v("aaaaaaaaaaaaaaaaaa", "aaaaaaaaaaaaaaaaaaa");
				getData();
				break;
			case 2:// 网络连接出错
				dialog.dismiss();
				Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
				break;
			case 3://连接网络
				connection();
				break;
			}
		}
		// Gson turns the "d" array of strings into imageUrls. Only entries containing the fixed
		// host prefix are kept, so list can be shorter than imageUrls. An empty array leaves the
		// grid's current adapter untouched.
		private void getData()
		{
			Gson gson = new Gson();// 使用Gson第三方开源插件解析数据
			Type listType = new TypeToken<List<String>>(){}.getType();// 获取集合的类类型
			// 解析图片地址列表，存入集合
			imageUrls = gson.fromJson(jsonArr.toString(), listType);
			if(imageUrls.size()!=0)
			{
				list.clear(); // 视图重建后再取时先清掉上次的地址, 免得重复
				for (int i =0;i<imageUrls.size();i++)
				{
					if(imageUrls.get(i).contains("http://www.energy-platform.example:93"))
					{
						// replace swaps every occurrence of the prefix for Command.Images.
						String str = imageUrls.get(i).replace("http://www.energy-platform.example:93",
								Command.Images);
						list.add(str);
						Log.i("list", str);
					}
				}
				// A new adapter is set on each successful load, so the grid rereads list from
				// scratch.
				gridView.setAdapter(new ImageAdapter());
			}
		}
	};
	
	/**
	 * Backed directly by the fragment's list and day fields; an item's id is its position.
	 */
	public class ImageAdapter extends BaseAdapter 
	{
        @Override
        public int getCount() 
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ViewHolder viewHolder;
			// A cell is inflated only when none is recycled; its child views are cached in a
			// ViewHolder stored as the view's tag.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.img_grid, null);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.img);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.text);
				viewHolder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);

				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The label is the day number for this cell, e.g. day 15 and position 2 show "15-2",
			// i.e. "13".
			viewHolder.textView.setText(day-position+"");
			// The anonymous listener can only capture a final variable, hence the copy.
			final ViewHolder finaViewHolder = viewHolder;
			// The listener hides the cell's progress bar whether loading completes, fails or is
			// cancelled; loading start does nothing.
			ImageLoader.getInstance().displayImage(list.get(position), viewHolder.imageView, options, new ImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view) 
				{

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason)
				{
					finaViewHolder.progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage)
				{
					finaViewHolder.progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{
					finaViewHolder.progressBar.setVisibility(View.GONE);
				}
			});
            return convertView;
        }
    }
	/**
	 * Child views of one grid cell, cached so getView does not call findViewById on recycled
	 * cells.
	 */
	public class ViewHolder 
	{
		ImageView imageView;
		ProgressBar progressBar;
		TextView textView;
	}
}
