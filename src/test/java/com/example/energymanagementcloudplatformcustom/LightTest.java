/*
 * Checks that the light-meter screen shows each light reading and its accuracy as they arrive,
 * ignores events from other sensors, and drops its listener while paused. Events go through the
 * shadow sensor manager to whatever listeners are registered at that moment, so a send reaches the
 * screen only while it is registered.
 */
package com.example.energymanagementcloudplatformcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.AppTestBase;

/** 测光线 (LightActivity): 光照传感器读数随变化显示 */
public class LightTest extends AppTestBase {
	/**
	 * Events sent through this shadow go to the listeners registered on the application's sensor
	 * manager.
	 */
	private final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.SENSOR_SERVICE));

	private void send(Sensor sensor, float value, int accuracy) {
		// Builds an event with one value, the lux reading, and the given accuracy status.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] { value }).setAccuracy(accuracy).build());
	}

	@Test
	public void lightReadingsShowAsTheyChange() {
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		// The light sensor is added before the screen starts, so it already exists when the screen
		// registers.
		sensors.addSensor(light);
		LightActivity activity = start(LightActivity.class);
		assertEquals("测光线", ((TextView) activity.findViewById(R.id.title_txt)).getText());
		TextView value = (TextView) activity.findViewById(R.id.textView1);
		TextView accuracy = (TextView) activity.findViewById(R.id.textView2);
		send(light, 320.5f, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
		assertEquals("实时值: 320.5 lux", value.getText().toString());
		// Accuracy shows as the raw status constant: SENSOR_STATUS_ACCURACY_HIGH is 3 and
		// SENSOR_STATUS_ACCURACY_LOW is 1.
		assertEquals("精度: 3 lux", accuracy.getText().toString());
		send(light, 12f, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
		// 12f shows as 12.0, the way a float turns into text.
		assertEquals("实时值: 12.0 lux", value.getText().toString());
		assertEquals("精度: 1 lux", accuracy.getText().toString());
	}

	@Test
	public void otherSensorsAndPausedScreenLeaveReadingAlone() {
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		sensors.addSensor(light);
		ActivityController<LightActivity> controller = Robolectric.buildActivity(LightActivity.class).setup();
		TextView value = (TextView) controller.get().findViewById(R.id.textView1);
		send(light, 50f, 3);
		// An accelerometer event must leave the light value unchanged.
		send(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), 9.8f, 3);
		assertEquals("实时值: 50.0 lux", value.getText().toString());

		controller.pause();
		// Pausing must remove the listener and resuming must register it again, after which
		// readings update once more.
		assertTrue(sensors.getListeners().isEmpty());
		controller.resume();
		assertFalse(sensors.getListeners().isEmpty());
		send(light, 60f, 3);
		assertEquals("实时值: 60.0 lux", value.getText().toString());
	}
}
