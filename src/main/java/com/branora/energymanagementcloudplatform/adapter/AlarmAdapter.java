/*
 * Turns each Alarm in the caller's list into an alarm_item row showing its info, its value with
 * unit, its abnormal time and a read state. Positions index straight into that list.
 */
package com.branora.energymanagementcloudplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.bean.Alarm;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.List;

/**
 * 报警列表：每行一条报警（信息、异常值、时间、已读/未读）。
 * 直接持有调用方的 List，翻页、刷新、标记已读后 notifyDataSetChanged 即可。
 */
public class AlarmAdapter extends BaseAdapter {
	private List<Alarm> listdate;
	private Context mContext;

	public AlarmAdapter(Context context, List<Alarm> listdate) {
		this.mContext = context;
		this.listdate = listdate;
	}

	@Override
	public int getCount() {
		return listdate.size();
	}

	@Override
	public Object getItem(int position) {
		return listdate.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list is reordered or items are
		// inserted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the previous alarm's texts and colour, which is why every field,
		// including the status colour, is set again below.
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.alarm_item, null);
		Alarm alarm = listdate.get(position);
		((TextView) view.findViewById(R.id.name)).setText(alarm.getAlarm_Info());
		((TextView) view.findViewById(R.id.value)).setText(alarm.getAlarm_Value() + " " + alarm.getUnit());
		((TextView) view.findViewById(R.id.time)).setText(alarm.getAbnormal_Time());
		// Any Status_Id other than 1, such as 0, shows as unread in blue.
		TextView status = (TextView) view.findViewById(R.id.status);
		// Status_Id 1 = 已读
		if (alarm.getStatus_Id() == 1) {
			status.setText("已读");
			status.setTextColor(mContext.getResources().getColor(R.color.black));
		} else {
			status.setText("未读");
			status.setTextColor(mContext.getResources().getColor(R.color.blue));
		}
		return view;
	}
}
