package com.branora.energymanagementcloudplatform.frament;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.branora.energymanagementcloudplatform.adapter.MessageAdapter;
import com.branora.energymanagementcloudplatform.bean.Message;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面
 *
 */
public class Frament_Message extends Fragment {
	
	/**
	 * Message list screen filled with locally built entries. Nothing here is loaded from the
	 * network.
	 */
	private View mBaseView;
	private Context mContext;
	// listview数据
	private List<Message> listdate=new ArrayList<Message>();
	
	private MessageAdapter adapter;
	int dataSize;
	private ListView listview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		mBaseView = inflater.inflate(R.layout.activity_message, null);
		
		findView();
		init();
		return mBaseView;
	}
	
	private void findView() {
		listview=(ListView) mBaseView.findViewById(R.id.listView1);
	}

	private void init() {
		// The fragment can outlive its view, so the list is emptied before it is filled again.
		listdate.clear();
		// Builds ten entries whose date ends in the loop index 0–9. Indices 0 and 1 get isread 0,
		// and the rest get 1.
		for(int	i=0;i<10;i++){
			Message message = new Message();
			message.setDateTime("2015/07/0"+i);
			if(i==0||i==1){
				message.setIsread(0);
			}else {
				message.setIsread(1);
			}
			listdate.add(message);
		}
		// Always 10, because the list is emptied first and the loop adds exactly ten entries.
		dataSize = listdate.size();
		//listview适配器		
		adapter = new MessageAdapter(mContext,listdate);
		listview.setAdapter(adapter);
	}
}
