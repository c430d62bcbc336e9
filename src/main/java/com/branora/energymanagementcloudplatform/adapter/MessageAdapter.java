/*
 * Lists messages by their date-time, one row each, with a footer row after the last; unread
 * messages get a marker icon.
 */
package com.branora.energymanagementcloudplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.bean.Message;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<Message> listdate;
	private Context mContext;

	public MessageAdapter(Context context, List<Message> listdate) {
		this.mContext = context;
		this.listdate = listdate;
	}

	@Override
	public int getCount() {
		// Adds one position for the footer row returned by getView.
		return listdate.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position after the last entry is the footer.
		if (listdate.size() == position) {
			return View.inflate(mContext, R.layout.item_below, null);
		}
		// A fresh row is inflated on each call, so no icon carries over from another message.
		View view = View.inflate(mContext, R.layout.message_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.user_picture);
		TextView user_time = (TextView) view.findViewById(R.id.user_time);
		user_time.setText(listdate.get(position).getDateTime());
		// Only unread messages (isread 0) get the weidu icon; read ones keep what the message_item
		// layout shows.
		if (listdate.get(position).getIsread() == 0) {
			img.setImageResource(R.drawable.weidu);
		}

		return view;
	}

}
