/*
 * Lets the user write a new value for a point to the controller over a raw socket and reports the
 * outcome in a dialog. findView picks the input from the point type: a toggle for type 1001, a
 * number field otherwise. The button builds a GetDate1 frame from that value and the object id.
 * sendMsg does the exchange on a new thread and posts 4 with the reply word, or 5 on any I/O
 * error. handler then restores the button and shows 设置成功 only when that word is 0.
 */
package com.branora.energymanagementcloudplatform.frament;

import com.branora.energymanagementcloudplatform.command.Command;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.PointData;
import com.example.energymanagementcloudplatformcustom.LineSettingActivity;
import com.example.energymanagementcloudplatformcustom.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class Frament_line2 extends Fragment {
	/**
	 * Set by each sendMsg thread and closed in its finally block.
	 */
	private Socket client;
	private View mBaseView;
	Socket socket = null;
	String buffer ="";
	private PointData point;
	private ToggleButton mTogBtn;
	private Appcation app;
	private  Button button1;
	private  ProgressBar progressBar1;
	private LinearLayout lineard;
	private EditText editText1;
	private Context mContext;
	 /**
	  * 1 means the toggle supplies the value and 2 means editText1 does; it is set once in
	  * findView.
	  */
	 private int  inputMode = 1;
	 /**
	  * Read timeout for the reply in milliseconds, applied with setSoTimeout.
	  */
	 private  int timeout=20000;
	 	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		 app = (Appcation) getActivity().getApplication();
		 mContext = 	getActivity();
			mBaseView = inflater.inflate(R.layout.activity_line_setting, null);
		findView();
		 return mBaseView;
		 }
	 	
	 	private void findView() {
	 		// The point comes from the host activity, which must be a LineSettingActivity or the
	 		// cast fails.
	 		LineSettingActivity	lineSettingActivity = (LineSettingActivity) getActivity();
	 		point = lineSettingActivity.getPoint();
	 		button1 = (Button)mBaseView.findViewById(R.id.button1);
			progressBar1 = (ProgressBar)mBaseView.findViewById(R.id.progressBar1);
			lineard = (LinearLayout) mBaseView.findViewById(R.id.lineard);
			mTogBtn = (ToggleButton) mBaseView.findViewById(R.id.mTogBtn);
			editText1 = (EditText) mBaseView.findViewById(R.id.editText1);
			if(point.getPointtype().equals("1001"))
			{
				mTogBtn.setVisibility(View.VISIBLE);
				lineard.setVisibility(View.GONE);
				inputMode = 1;
			
			}else{
				mTogBtn.setVisibility(View.GONE);
				lineard.setVisibility(View.VISIBLE);
				inputMode = 2;
			}
			button1.setOnClickListener(new View.OnClickListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
						// The spinner replaces the button, so a second press cannot start another
						// send until handler or the catch below restores it.
						progressBar1.setVisibility(View.VISIBLE);
						button1.setVisibility(View.GONE);
						if(inputMode == 1)
						{
							// Checked sends 0 and unchecked sends 1.
							if(mTogBtn.isChecked())
							{
								sendMsg(GetDate1(0,Integer.parseInt(point.getObjectId())));
								
							}else
							{
								sendMsg(GetDate1(1, Integer.parseInt(point.getObjectId())));
							}	
						}else
						{
							try {
								// A non-integer object id also throws NumberFormatException here
								// and takes the same path.
								sendMsg(GetDate1(Integer.parseInt(editText1.getText().toString()),Integer.parseInt(point.getObjectId())));
							} catch (NumberFormatException e) {
								// 值没填或不是整数: 不发送, 按钮恢复
								progressBar1.setVisibility(View.GONE);
								button1.setVisibility(View.VISIBLE);
							}
						}
					}
			});
		}

	/**
	 * Same little-endian decoding as in Frament_line1; sendMsg reuses one four-byte buffer for
	 * every word.
	 */
	public static int byteArrayToInt(byte[] b) { // 转换
		return b[0] & 0xFF | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16
				| (b[3] & 0xFF) << 24;
	}
	public static byte[] intToBytes(int i) {
		byte[] bytes = new byte[4];
		bytes[3] = (byte) (0xff & i >> 24);
		bytes[2] = (byte) (0xff & i >> 16);
		bytes[1] = (byte) (0xff & i >> 8);
		bytes[0] = (byte) (0xff & i);
		return bytes;
	}
	/**
	 * For number 5 and id 7 the frame is the words 1, 32, 3, 12, 7, 4, 5, 200, 4, 25500, each four
	 * bytes with the lowest byte first, 40 bytes in all.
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
	private static byte[] mergeByte(byte[] a, byte[] b) {
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * The frame is sent exactly as given; the button handler builds it with GetDate1.
	 */
	public void sendMsg(final byte[] sendByte) {
        new Thread(new Runnable() {
            @SuppressWarnings("resource")
			public void run() {
            	try {
                    String reply ="";
                    // The connect uses the system default timeout; only reads are bounded by
                    // timeout, after which a SocketTimeoutException is raised.
                    client = new Socket(Command.ControllerHost, Command.ControllerPort);
                    client.setSoTimeout(timeout);
                    DataInputStream dis=new DataInputStream(client.getInputStream());
                    DataOutputStream dos=new DataOutputStream(client.getOutputStream()); 
                    dos.write(sendByte);
                    byte[] buf1= new byte[4];
                    Log.i("aaaaa", "aaaaa");
                    List<String> list = new ArrayList<String>();
                    int word;
                    // Words are gathered until end of stream or the 25500 word.
                    while(dis.read(buf1)!=-1){ 
                    	 word= byteArrayToInt(buf1);
                    	Log.i("bbbbbbbbbbbbb",word+"");
                       list.add(word+"");
                       if(word ==25500)
				          break;
                    }
                    // With more than seven words the fourth from the end is the reply; otherwise
                    // reply stays empty, which handler treats as failure.
                    if(list.size() >7)
					{
					 reply = list.get(list.size()-4);
					 Log.i("sssssssssssss",reply+"");
					}
                    dis.close();
                    dos.close();
                    client.close();
                    Message msg= new Message();
					 msg.what =4;
					 Bundle bundle= new Bundle();
					 bundle.putString("msg", reply);
					 msg.setData(bundle);
					 handler.sendMessage(msg);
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
			} finally {
				// 出错时也关掉连接 (关 socket 连同它的流)
				try {
					if (client != null) client.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
            }
        }).start();
    }
    
    @SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // 界面已离开, 回复不再显示
			// Runs for every message, so the button always comes back whether the send worked or
			// not.
			progressBar1.setVisibility(View.GONE);
			button1.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case 4:
				Bundle bundle = msg.getData();
				// Only the exact string "0" counts as success.
				if(bundle.getString("msg").equals("0"))
				{
					showCallDialog("设置成功");
				}else
				{
					showCallDialog("设置失败");
				}
				break;
			case 5:
				showCallDialog("连接超时");
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	protected void showCallDialog(String txt){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("提示");
		builder.setMessage(txt);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
