/*
 * Shows a point's recent readings as a chart, with max, min and average labels. onCreateView shows
 * a loading dialog and posts message 3, and the handler case for 3 calls connection(). connection
 * POSTs the point's objectid and system type as JSON, and its callback stores the "d" array in
 * jsonArr and posts 1 when it parses or 2 when anything fails. Case 1 runs getData, which fills
 * the labels and the HomeDiagram2 view on the UI thread. MyThread is a separate path: it sends a
 * binary frame built by GetDate to the controller socket and posts 4 with the scaled reading, or 5
 * on error.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.PointData;
import com.branora.energymanagementcloudplatform.bean.RealLineData;
import com.branora.energymanagementcloudplatform.view.CustomProgress;
import com.branora.energymanagementcloudplatform.view.HomeDiagram2;
import com.example.energymanagementcloudplatformcustom.LineActivity1;
import com.example.energymanagementcloudplatformcustom.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frament_line1 extends Fragment{
	
	private View mBaseView;
	private RelativeLayout pillars;
	private PointData point;
	private TextView value,max ,min,avg;
	private Appcation app;
	private   JSONObject jsonObj;
	private   JSONArray jsonArr ;
	private CustomProgress dialog;
	private LinearLayout lineard;
	private ProgressBar progressBar1;
	private Context mContext;
	/**
	 * Opened by MyThread and closed either at the end of its run or through closeSocket.
	 */
	Socket socket = null;
	String buffer="";
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		app = (Appcation) getActivity().getApplication();
		mContext = 	getActivity();
		mBaseView = inflater.inflate(R.layout.activity_line_activity1, null);
		dialog = CustomProgress.createDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        // The dialog stays up until handler case 1 or 2 dismisses it.
        dialog = CustomProgress.show(getActivity(), "加载中...", true, null);
		 findView();
		 // Posting instead of calling connection() directly lets onCreateView return the view
		 // first, and the request then starts from the handler.
		 handler.sendEmptyMessage(3);
		return mBaseView;
	}
	private void findView() {
		pillars = (RelativeLayout) mBaseView.findViewById(R.id.linear);
		value = (TextView) mBaseView.findViewById(R.id.value);
		// The point comes from the host activity, so this fragment only works inside
		// LineActivity1; the cast fails anywhere else.
		LineActivity1 parentActivity = (LineActivity1) getActivity();
		point = parentActivity.getPoint();
		max = (TextView) mBaseView.findViewById(R.id.max);
		min = (TextView) mBaseView.findViewById(R.id.min);
		avg = (TextView) mBaseView.findViewById(R.id.avg);
		progressBar1 = (ProgressBar) mBaseView.findViewById(R.id.progressBar1);
		lineard = (LinearLayout) mBaseView.findViewById(R.id.lineard);
		// The value row stays hidden behind the spinner until case 1, 4 or 5 fills it.
		progressBar1.setVisibility(View.VISIBLE);
		lineard.setVisibility(View.GONE);
	}
	
	
	public void connection() {
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json; charset=utf-8");
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("objectid", point.getObjectId());
			// System type 3 is sent as the number 1; any other value is passed on as the string
			// held by app.
			if(app.getSystem_Type().equals("3"))
			{
				jsonParams.put("system_Type",1);
			}else{
				jsonParams.put("system_Type", app.getSystem_Type());
			}
			Log.v("point.getObjectId()", point.getObjectId());
			 Log.v("system_Type",app.getSystem_Type());
			StringEntity entity = new StringEntity(jsonParams.toString(),
			"utf-8");
			params.setBodyEntity(entity);
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		 System.out.println("Appcation.type"+Appcation.type );
		String name ="";
		// Appcation.type 2 selects the zzhn variant of the endpoint; every other type uses
		// GetGetObjectRunning2.
		if(Appcation.type.equals("2"))
		{
			name = "/GetPhoneData.asmx/zzhnGetGetObjectRunning2";
		}else{
			name = "/GetPhoneData.asmx/GetGetObjectRunning2";
		}
		http.send(HttpRequest.HttpMethod.POST,
				Command.DianXin+name, params,
			new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(2);
					}

					@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
								System.out.println("---responseInfo----" + responseInfo.result);
									try {
										// The reply must be an object whose "d" member is an
										// array; anything else lands in the catch and is reported
										// as failure (2).
										jsonObj = new JSONObject(responseInfo.result);
										jsonArr = jsonObj.getJSONArray("d");
										handler.sendEmptyMessage(1);
									} catch (JSONException e) {
										handler.sendEmptyMessage(2);
										e.printStackTrace();
									}
						}});
	}
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // 界面已离开, 回复不再显示
			switch (msg.what) {
			// Case 1 follows a parsed reply, 2 any failure, 3 starts the request, 4 carries
			// MyThread's reading in the bundle, and 5 falls back to the point's current value.
			case 1:
				Log.v("aaaaaaaaaaaaaaaaaa", "aaaaaaaaaaaaaaaaaaa");
				getData();
				dialog.dismiss();
				break;

			case 2:
				Toast.makeText(getActivity().getApplicationContext(),"连接服务器失败", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 3:
				connection();
				break;
			case 4:
				Bundle bundle = msg.getData();
				value.setText(bundle.getString("msg")+ " "+point.getUnit());
				progressBar1.setVisibility(View.GONE);
				lineard.setVisibility(View.VISIBLE);
				break;
			case 5:
				DecimalFormat df = new DecimalFormat("#.#");
				// After a socket failure the point's current value is shown to one decimal, so
				// "12.34" shows as "12.3".
				value.setText(df.format(Float.parseFloat(point.getCrrValue()))+ " "+point.getUnit());
				progressBar1.setVisibility(View.GONE);
				lineard.setVisibility(View.VISIBLE);
				break;
			}
		}
		// Turns jsonArr into RealLineData entries and rounds each value to two decimals for the
		// chart and the max and min labels, but averages over the unrounded values.
		private void getData() {
			Gson gson = new Gson();
			Type listType = new TypeToken<List<RealLineData>>() {
			}.getType();
			List<RealLineData> realLine = gson.fromJson(
					jsonArr.toString(), listType);
			List<Float> list  = new  ArrayList<Float>();
			List<String> list1  = new ArrayList<String>();
			float sum = 0.00f;
			// 格式化后的文字还要读回成数, 用 Locale.ROOT (小数点)
			DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ROOT));
			for (int i = 0; realLine.size() > i; i++) {
				// Rounding is done by format and parse: "1.234" becomes 1.23 in list while sum
				// keeps 1.234; with a second value "2.5" the average is 3.734 / 2 = 1.867, shown
				// as 1.87.
				float value = Float.parseFloat(
						df.format(Float.parseFloat(realLine.get(i).getValue()))
						);
				list.add(value);
				list1.add(realLine.get(i).getTime());
				 sum = sum + Float.parseFloat(realLine.get(i).getValue());
			}
			// Collections.max and min throw on an empty list, so they only run in this branch; an
			// empty reply just clears the three labels.
			if(realLine.size() != 0 && realLine != null)
			{
				value.setText(df.format(Float.parseFloat(point.getCrrValue()))+ " "+point.getUnit());
				progressBar1.setVisibility(View.GONE);
				lineard.setVisibility(View.VISIBLE);
				max.setText(df.format(Collections.max(list))+point.getUnit());
				min.setText(df.format(Collections.min(list))+point.getUnit());
				avg.setText(df.format(sum/realLine.size())+point.getUnit());
				// The old chart is removed first so repeated loads do not stack diagrams, and the
				// diagram gets the same mean that avg shows.
				pillars.removeAllViews();
				HomeDiagram2  diagram = new 	HomeDiagram2(mContext,list,list1,sum/realLine.size());
				pillars.addView(diagram);
				max.invalidate();
				min.invalidate();
				avg.invalidate();
				}else {
					max.setText("");
					min.setText("");
					avg.setText("");
					max.invalidate();
					min.invalidate();
					avg.invalidate();
				}
		}
	
		
	};



	/**
	 * Reads four bytes as a little-endian int: 9C 63 00 00 gives 0x639C = 25500. The array must
	 * hold at least four bytes.
	 */
	public static int byteArrayToInt(byte[] b) { // 转换
		return b[0] & 0xFF | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16
				| (b[3] & 0xFF) << 24;
	}

	/**
	 * Inverse of byteArrayToInt, lowest byte first.
	 */
	public static byte[] intToBytes(int i) {
		byte[] bytes = new byte[4];
		bytes[3] = (byte) (0xff & i >> 24);
		bytes[2] = (byte) (0xff & i >> 16);
		bytes[1] = (byte) (0xff & i >> 8);
		bytes[0] = (byte) (0xff & i);
		return bytes;
	}

	public void closeSocket() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the request as 32-bit little-endian words; for id 7 the words are 1, 28, 3, 8, 7, 0,
	 * 200, 4, 25500, where 28 is the byte length of everything after the second word and 8 is the
	 * length of the id and 0 pair.
	 */
	public static byte[] GetDate(int id) {
		byte[] headBody = mergeByte(intToBytes(id), intToBytes(0));
		byte[] head = mergeByte(intToBytes(3), intToBytes(headBody.length));
		byte[] send = mergeByte(head, headBody);
		byte[] send1 = mergeByte(send, intToBytes(200));
		byte[] send2 = mergeByte(send1, intToBytes(
				intToBytes(25500).length));
		byte[] send3 = mergeByte(send2, intToBytes(25500));
		byte[] head1 = mergeByte(intToBytes(1), intToBytes(send3.length));
		return mergeByte(head1, send3);
	}
	/**
	 * Same frame as GetDate, but the zero is replaced by a length word 4 followed by number: for
	 * number 1 and id 7 the words are 1, 32, 3, 12, 7, 4, 1, 200, 4, 25500.
	 */
	public static byte[] GetDate1(int number,int id) {
		byte[] headBody = mergeByte(intToBytes(id),
				intToBytes(intToBytes(number).length));
		byte[] headBody1 = mergeByte(headBody, intToBytes(number));
		byte[] head = mergeByte(intToBytes(3), intToBytes(headBody1.length));
		byte[] send = mergeByte(head, headBody1);
		byte[] send1 = mergeByte(send, intToBytes(200));
		byte[] send2 = mergeByte(send1, intToBytes(
				intToBytes(25500).length));
		byte[] send3 = mergeByte(send2, intToBytes(25500));
		byte[] head1 = mergeByte(intToBytes(1), intToBytes(send3.length));
		return mergeByte(head1, send3);
	}
	/**
	 * Does the socket exchange off the UI thread and reports only through handler messages 4 and
	 * 5.
	 */
	class MyThread extends Thread {
		public int pointId;
	
		public MyThread(int pointId) {
			this.pointId = pointId;
		}
		public void run() {
			String reading = "";
			try {
				socket = new Socket();
				// The connection attempt gives up after 5000 ms; no read timeout is set, so the
				// read loop waits for data, end of stream or the 25500 word.
				socket.connect(new InetSocketAddress(Command.ControllerHost, Command.ControllerPort), 5000);
				OutputStream os = socket.getOutputStream();
			   DataInputStream dis=new DataInputStream(socket.getInputStream());
				byte[] buff = GetDate(pointId);
				os.write(buff);
				byte[] buf1= new byte[4];
				 buffer="";
				List<String> list = new ArrayList<String>();
				 // Collects each four-byte word as a decimal string and stops at end of stream or
				 // right after the 25500 word, which is kept in list.
				 while(dis.read(buf1)!=-1){   
			        	int i = byteArrayToInt(buf1);
			          list.add(i+"");
			          if(i ==25500)
			          break;
				 }
				 for(int i =0;i<list.size();i++)
				 {
					 System.out.println("list:"+ list.get(i)); 
				 }
				// Only replies longer than seven words yield a reading: the fourth word from the
				// end is divided by 1000, so 23456 becomes "23.456". Shorter replies send an empty
				// string, which case 4 shows as just the unit.
				if(list.size() >7)
				reading = (float)Integer.parseInt(list.get(list.size()-4))/1000+"";
				os.flush();
				 Message msg= new Message();
				 msg.what =4;
				 Bundle bundle= new Bundle();
				 bundle.putString("msg", reading);
				 msg.setData(bundle);
				 handler.sendMessage(msg);
				 dis.close();
				os.close();
				socket.close();
			} catch (SocketTimeoutException e) {
				Message msg= new Message();
				msg.what =5;
				 Bundle bundle= new Bundle();
				 bundle.putString("msg", "服务器连接失败！请检查网络是否打开");
				 msg.setData(bundle);
				 handler.sendMessage(msg);
				
			}  catch (IOException e) {
			e.printStackTrace();
			Message msg= new Message();
			msg.what =5;
			 Bundle bundle= new Bundle();
			 bundle.clear();
			 bundle.putString("msg", "服务器连接失败！请检查网络是否打开");
			 msg.setData(bundle);
			 handler.sendMessage(msg);
		}
			
		}
	}

	/**
	 * Concatenates a then b into a new array; neither input is changed.
	 */
	private static byte[] mergeByte(byte[] a, byte[] b) {
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	
	/**
	 * Adds nothing to Fragment's own pause handling.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

}
