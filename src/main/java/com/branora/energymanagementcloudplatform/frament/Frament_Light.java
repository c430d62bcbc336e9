/*
 * Shows live ambient light readings. init obtains the default light sensor, onResume registers
 * this fragment as its listener at game rate and onPause unregisters it, so readings arrive only
 * while the fragment is resumed. Each light event writes its first value in lux and the event's
 * accuracy to the two text views.
 */
package com.branora.energymanagementcloudplatform.frament;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.energymanagementcloudplatformcustom.R;

/**
 * 监测界面
 *
 */
public class Frament_Light extends Fragment implements SensorEventListener{
	
	  private View mBaseView;
	
	 SensorManager sensorManager = null;
	  Sensor lightSensor = null;
	  private TextView textView1,textView2;
	  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.activity_light, null);
		
		init();
		return mBaseView;
	}
	@Override
	public void onPause() {
		sensorManager.unregisterListener(this, lightSensor);

		super.onPause();
	}
	@Override
	public void onResume() {
		  // onCreateView runs before onResume, so init has already set sensorManager and
		  // lightSensor by the time they are used here and in onPause.
		  sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_GAME);
		 super.onResume();
	    }
	
	private void init() {
		
		textView1 = (TextView) mBaseView.findViewById(R.id.textView1);
		textView2 = (TextView) mBaseView.findViewById(R.id.textView2);
		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		 lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
		
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_LIGHT) { //得到光量值，event对象values的单位是 lux
		    float[] values = event.values;
		    textView1.setText("实时值: " + values[0] + " lux");
		    textView2.setText("精度: " + event.accuracy + " lux");
		    
		}

		
	}
}
