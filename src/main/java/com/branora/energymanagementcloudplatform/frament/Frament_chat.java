/*
 * Shows a recent-chats list that is built locally, with no server call. init() fills the
 * RecentChat list and a matching list of row maps in the same loop, binds the maps to a two-line
 * system layout, and on a tap starts ChatsActivity with the RecentChat at the tapped position.
 */
package com.branora.energymanagementcloudplatform.frament;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.branora.energymanagementcloudplatform.ChatsActivity;
import com.branora.energymanagementcloudplatform.bean.RecentChat;
import com.example.energymanagementcloudplatformcustom.R;

/**
 * 聊天界面:最近会话
 */
public class Frament_chat extends Fragment {
	private View mBaseView;
	private ListView listview;
	// listview数据
	private List<RecentChat> listdate = new ArrayList<RecentChat>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent attaches nothing; the fragment framework adds the returned
		// view itself.
		mBaseView = inflater.inflate(R.layout.frament_chat, null);
		listview = (ListView) mBaseView.findViewById(R.id.chat_list);
		init();
		return mBaseView;
	}

	private void init() {
		// 本地生成最近会话
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Five entries are made, numbered 1 to 5. The number is appended as a single digit, which
		// only stays well formed while the loop ends below 10.
		for (int i = 1; i <= 5; i++) {
			RecentChat chat = new RecentChat();
			chat.setUserName("用户" + i);
			chat.setUserFeel("2015/07/0" + i);
			listdate.add(chat);
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", chat.getUserName());
			row.put("feel", chat.getUserFeel());
			rows.add(row);
		}
		// The "name" key maps to text1 and "feel" to text2 of the two-line layout.
		listview.setAdapter(new SimpleAdapter(getActivity(), rows,
				android.R.layout.simple_list_item_2, new String[] { "name", "feel" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(getActivity(), ChatsActivity.class);
				// The extra is put as a Serializable, which relies on RecentChat implementing
				// Serializable.
				intent.putExtra("user", listdate.get(arg2));
				startActivity(intent);
			}
		});
	}
}
