/*
 * Adapts a list of PointData readings to list rows, with one extra footer row (item_below) after
 * the last reading. getView inflates a new row for every position and ignores arg1, so no recycled
 * view is ever reused. Each reading row shows the current value rounded to one decimal with its
 * unit appended, plus the update time and the object name with a trailing colon. It also shows a
 * bundled icon chosen by matching words in the point's image URL.
 */
package com.branora.energymanagementcloudplatform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

public class RealTimeDateAdapter1 extends BaseAdapter{

	private List<PointData> listdate;
	private DisplayImageOptions options;
	private Context conetext;
	public RealTimeDateAdapter1(Context conetext,List<PointData> listdate){
		this.conetext=conetext;
		this.listdate=listdate;
	    options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.moren)
		.showImageForEmptyUri(R.drawable.error)
		.showImageOnFail(R.drawable.error)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	@Override
	public int getCount() {

		// Readings plus the footer. An empty list gives a count of 1, so only the footer shows.
		return listdate.size()+1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		
		View view ;
		// True only for a reading's own position. With 3 readings, positions 0 to 2 are rows and
		// position 3 is the footer. The size test adds nothing beyond the first test for
		// non-negative positions.
		if (position<=listdate.size()-1&&listdate.size()>=1) {
			 view=View.inflate(conetext, R.layout.real_time_date_item, null);
				TextView time=(TextView) view.findViewById(R.id.time);
				TextView value=(TextView) view.findViewById(R.id.value);
				TextView name=(TextView) view.findViewById(R.id.name);
				ImageView img = (ImageView) view.findViewById(R.id.img);
				// An empty value string skips the value text, leaving whatever the layout sets.
				// Any other string must parse as a float, or parseFloat throws.
				if(!listdate.get(position).getCrrValue().equals("")){
					// Locale.ROOT matters because the formatted text is parsed back by
					// Float.parseFloat, which only accepts '.'. Example: "12.345" formats to
					// "12.3", then parses to 12.3f. "5.0" formats to "5" and prints back as "5.0".
					DecimalFormat   df=new   DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ROOT)); // 小数点不随语言变成逗号
					value.setText(Float.parseFloat(df.format(Float.parseFloat(listdate.get(position).getCrrValue())))+listdate.get(position).getUnit());
				}
				time.setText(listdate.get(position).getUpdateTime());
				name.setText(listdate.get(position).getObjectName()+":");
				// The order of the tests matters. "power" is tested after "electricpower" and
				// "powerfactor", so those URLs get their own icons rather than the generic one. A
				// URL matching none of the words leaves the layout's default image.
				if(listdate.get(position).getPointImgUrl().indexOf("carbon") != -1){
					img.setImageResource(R.drawable.carbon);
				}else if(listdate.get(position).getPointImgUrl().indexOf("communicationstatus")!= -1){
					img.setImageResource(R.drawable.communicationstatus);
				}else if(listdate.get(position).getPointImgUrl().indexOf("electricenergy")!= -1){
					img.setImageResource(R.drawable.electricenergy);
				}else if(listdate.get(position).getPointImgUrl().indexOf("electricity")!= -1){
					img.setImageResource(R.drawable.electricity);
				}else if(listdate.get(position).getPointImgUrl().indexOf("electricpower")!= -1){
					img.setImageResource(R.drawable.electricpower);
				}else if(listdate.get(position).getPointImgUrl().indexOf("electrictension")!= -1){
					img.setImageResource(R.drawable.electrictension);
				}else if(listdate.get(position).getPointImgUrl().indexOf("frequency")!= -1){
					img.setImageResource(R.drawable.frequency);
				}else if(listdate.get(position).getPointImgUrl().indexOf("harmonic")!= -1){
					img.setImageResource(R.drawable.harmonic);
				}else if(listdate.get(position).getPointImgUrl().indexOf("humidity")!= -1){
					img.setImageResource(R.drawable.humidity);
				}else if(listdate.get(position).getPointImgUrl().indexOf("illuminance")!= -1){
					img.setImageResource(R.drawable.illuminance);
				}else if(listdate.get(position).getPointImgUrl().indexOf("powerfactor")!= -1){
					img.setImageResource(R.drawable.powerfactor);
				}else if(listdate.get(position).getPointImgUrl().indexOf("temperature")!= -1){
					img.setImageResource(R.drawable.temperature);
				}else if(listdate.get(position).getPointImgUrl().indexOf("waterconsumption")!= -1){
					img.setImageResource(R.drawable.waterconsumption);
				}else if(listdate.get(position).getPointImgUrl().indexOf("ariconsumption")!= -1){
					img.setImageResource(R.drawable.ariconsumption);
				}else if(listdate.get(position).getPointImgUrl().indexOf("power")!= -1){
					img.setImageResource(R.drawable.power);
				}
				
				else if(listdate.get(position).getPointImgUrl().indexOf("jiaquan")!= -1){
					img.setImageResource(R.drawable.jiaqun);
				}
		}else {
			// The footer position, and also the only row when the list is empty.
			view=View.inflate(conetext, R.layout.item_below, null);
		}
		return view;
	}

}
