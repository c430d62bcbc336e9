/*
 * Starts one activity under Robolectric and reports what it shows instead of asserting anything.
 * launch picks the activity and starts it, then idles the main looper for about three seconds so
 * replies can land. It then prints every visible, non-empty text through print and draws the decor
 * view into target/screen.png.
 */
package com.branora.energymanagementcloudplatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (not a test: run by name, see README): the launcher activity of the manifest,
 * or -Dactivity=NAME, pointed at -Dserver; prints the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		// An empty activity property means the manifest's launcher intent for the package is used.
		String name = System.getProperty("activity", "");
		Intent intent;
		if (name.isEmpty()) {
			String pkg = RuntimeEnvironment.getApplication().getPackageName();
			intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		} else {
			// A bare class name is qualified: the listed names get the custom package, every other
			// name this package; for example AlarmActivity becomes
			// com.example.energymanagementcloudplatformcustom.AlarmActivity.
			if (!name.contains(".")) {
				name = (name.matches("MainActivity3|AlarmActivity|DaySystemMonitorActivity|DeviceMonitorActivity|HotWaterActivity|"
						+ "LightActivity|LineActivity1|LineSettingActivity|ReadAlarmActivity|RealTimeDateActivity3|"
						+ "SceneMonitorActivity|SystemCostActivity|SystemIncomeActivity|SystemMonitorActivity")
						? "com.example.energymanagementcloudplatformcustom." : "com.branora.energymanagementcloudplatform.") + name;
			}
			intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
			// A named activity gets companyId from the property of that name, defaulting to 1.
			intent.putExtra("companyId", System.getProperty("companyId", "1"));
		}
		@SuppressWarnings("unchecked")
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Thirty rounds of idling and sleeping 100 ms each give a fixed wait instead of a
		// condition, because the screen being launched is not known in advance.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("activity: " + activity.getClass().getName());
		print(root);
		// The bitmap takes the decor view's laid-out size, and the class runs in NATIVE graphics
		// mode so that drawing fills in real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the file is overwritten on each run.
		File file = new File("target/screen.png");
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + file.getAbsolutePath());
	}

	private void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Unlike texts in the tests, empty texts are skipped and each line is prefixed with "text:
		// ".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
