/*
 * Shows one row per PointData with its name, current value and unit, update time and an icon.
 * getView reuses recycled rows through a ViewHolder and picks the icon by searching the point's
 * image URL for a keyword, testing a fixed list in order until one matches. Unlike the other list
 * adapters here, it adds no footer row and getItem returns the list entry.
 */
package com.branora.energymanagementcloudplatform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.bean.PointData;
import com.example.energymanagementcloudplatformcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class RealTimeDateAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PointData> listdate;
	private Context conetext;
	private DisplayImageOptions options;

	public RealTimeDateAdapter(Context context, List<PointData> listdate) {
		this.conetext = context;
		this.listdate = listdate;
		// Inflater kept so getView does not look it up for every row.
		this.inflater = LayoutInflater.from(conetext);

		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.error).showImageOnFail(R.drawable.error)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// No footer: positions match list indices one to one.
		return listdate.size();
	}

	@Override
	public Object getItem(int position) {
		return listdate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is none to recycle; its views are looked up once
		// and stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.real_time_date_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			// Recycled row: the cached views are reused, so every field below is set again for
			// this position.
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty value shows nothing, as in RealTimeDateAdapter1. Any other value is rounded to
		// at most one decimal (with a point whatever the locale), then goes back through Float so
		// whole numbers print with ".0". For example, "12.34" shows as "12.3" and "12.04" as
		// "12.0", followed by the unit.
		DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
		if (listdate.get(position).getCrrValue().equals("")) {
			holder.value.setText("");
		} else {
			// A value that is neither empty nor a number makes parseFloat throw
			// NumberFormatException, which getView does not catch.
			holder.value.setText(Float.parseFloat(df.format(Float.parseFloat(listdate.get(position)
					.getCrrValue()))) + listdate.get(position).getUnit());
		}
		holder.time.setText(listdate.get(position).getUpdateTime());
		// Name shown with a trailing colon before the value.
		holder.name.setText(listdate.get(position).getObjectName() + ":");
		// The first keyword found wins, so order matters where one contains another:
		// "electricpower" and "powerfactor" both contain "power" and are tested before the bare
		// "power" check, so a URL with "electricpower" gets the electricpower icon.
		if (listdate.get(position).getPointImgUrl().indexOf("carbon") != -1) {
			holder.img.setImageResource(R.drawable.carbon);
		}else if(listdate.get(position).getPointImgUrl().indexOf("communicationstatus")!= -1){
			holder.img.setImageResource(R.drawable.communicationstatus);
		}else if(listdate.get(position).getPointImgUrl().indexOf("electricenergy")!= -1){
			holder.img.setImageResource(R.drawable.electricenergy);
		}else if(listdate.get(position).getPointImgUrl().indexOf("electricity")!= -1){
			holder.img.setImageResource(R.drawable.electricity);
		}else if(listdate.get(position).getPointImgUrl().indexOf("electricpower")!= -1){
			holder.img.setImageResource(R.drawable.electricpower);
		}else if(listdate.get(position).getPointImgUrl().indexOf("electrictension")!= -1){
			holder.img.setImageResource(R.drawable.electrictension);
		}else if(listdate.get(position).getPointImgUrl().indexOf("frequency")!= -1){
			holder.img.setImageResource(R.drawable.frequency);
		}else if(listdate.get(position).getPointImgUrl().indexOf("harmonic")!= -1){
			holder.img.setImageResource(R.drawable.harmonic);
		}else if(listdate.get(position).getPointImgUrl().indexOf("humidity")!= -1){
			holder.img.setImageResource(R.drawable.humidity);
		}else if(listdate.get(position).getPointImgUrl().indexOf("illuminance")!= -1){
			holder.img.setImageResource(R.drawable.illuminance);
		}else if(listdate.get(position).getPointImgUrl().indexOf("powerfactor")!= -1){
			holder.img.setImageResource(R.drawable.powerfactor);
		}else if(listdate.get(position).getPointImgUrl().indexOf("temperature")!= -1){
			holder.img.setImageResource(R.drawable.temperature);
		}else if(listdate.get(position).getPointImgUrl().indexOf("waterconsumption")!= -1){
			holder.img.setImageResource(R.drawable.waterconsumption);
		}else if(listdate.get(position).getPointImgUrl().indexOf("ariconsumption")!= -1){
			holder.img.setImageResource(R.drawable.ariconsumption);
		}else if(listdate.get(position).getPointImgUrl().indexOf("power")!= -1){
			holder.img.setImageResource(R.drawable.power);
		}else if(listdate.get(position).getPointImgUrl().indexOf("jiaquan")!= -1){
			holder.img.setImageResource(R.drawable.jiaqun);
		}
		return convertView;
	}

	/**
	 * Holds the four views of one row so findViewById runs once per inflated row rather than on
	 * every bind.
	 */
	class ViewHolder {
		TextView time;
		TextView value;
		TextView name;
		ImageView img;
	}

}
