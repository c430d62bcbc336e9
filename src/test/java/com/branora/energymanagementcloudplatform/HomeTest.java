/*
 * Tests the home screens against the server data. The supervisor's company list must open the home
 * that matches the user's System_Type, the company homes must show the company's name, profile and
 * logo, and their rows must start screens carrying the company id. Each test installs a user with
 * user(login) before starting an activity, because what the homes show depends on that user. Waits
 * go through waitFor, since the company reply and the logo arrive from other threads.
 */
package com.branora.energymanagementcloudplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.A_user;
import com.example.energymanagementcloudplatformcustom.AlarmActivity;
import com.example.energymanagementcloudplatformcustom.DeviceMonitorActivity;
import com.example.energymanagementcloudplatformcustom.HotWaterActivity;
import com.example.energymanagementcloudplatformcustom.MainActivity3;
import com.example.energymanagementcloudplatformcustom.R;
import com.example.energymanagementcloudplatformcustom.RealTimeDateActivity3;
import com.example.energymanagementcloudplatformcustom.SceneMonitorActivity;
import com.example.energymanagementcloudplatformcustom.SystemCostActivity;
import com.example.energymanagementcloudplatformcustom.SystemIncomeActivity;
import com.example.energymanagementcloudplatformcustom.SystemMonitorActivity;

/** The homes: the supervisor's company list and the two company homes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTestBase {

	/** The main fragment's view (the first in fl_content). */
	private static View page(Activity home) {
		// The home puts its page as the first child of fl_content; the other helpers search only
		// inside this page.
		return ((ViewGroup) home.findViewById(R.id.fl_content)).getChildAt(0);
	}

	/** Waits until the company's name, profile and logo (its colour in data.json) are shown. */
	private static void company(Activity home, String name, String profile, final int logo) throws Exception {
		final View page = page(home);
		// Name and profile must be adjacent texts in that order, because texts joins them with a
		// newline.
		waitFor(() -> texts(page).contains(name + "\n" + profile));
		final ImageView photo = (ImageView) page.findViewById(R.id.photo);
		// The logo is checked by the colour of one pixel, because the image comes from the reply
		// and has no resource id; Color.parseColor gives the expected ARGB value.
		waitFor(() -> colour(photo.getDrawable()) == logo);
	}

	private static int colour(Drawable d) {
		// Samples pixel (1,1) of a bitmap drawable. Any other drawable, or none, gives 0, which
		// never equals the opaque colours expected, so waitFor keeps waiting.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(1, 1) : 0;
	}

	/** Clicks the row and checks the screen it asks for and the extras. */
	private static Intent open(Activity home, int row, Class<?> screen, String companyId) {
		// Clicks the row inside the page and takes the intent it started; the started screen
		// itself is never created.
		page(home).findViewById(row).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(companyId, intent.getStringExtra("companyId"));
		return intent;
	}

	@Test
	public void companyListTapOpensHomeOfUserType() throws Exception {
		A_user admin = user("admin");
		// Indexed by System_Type minus one: type 1 opens MainActivity, 2 opens MainActivity3 and 3
		// opens RealTimeDateActivity3.
		Class<?>[] homes = { MainActivity.class, MainActivity3.class, RealTimeDateActivity3.class };
		for (int type = 1; type <= 3; type++) {
			admin.System_Type = type;
			((Appcation) RuntimeEnvironment.getApplication()).setUser(admin);
			FacilitatorActivity list = start(FacilitatorActivity.class, "companyId", "100");
			final ListView view = (ListView) list.findViewById(R.id.listView1);
			// Company 100's list has three rows; row 1 is company 202, which the assertions below
			// expect.
			waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == 3);
			String row = texts(view.getAdapter().getView(1, null, view));
			assertTrue(row.contains("阳光中学") && row.contains("王老师") && row.contains("0551-65550000"));
			// Clicks position 1 with id 1; the intent must carry company id 202 and the logo file
			// name.
			view.performItemClick(view.getAdapter().getView(1, null, view), 1, 1);
			Intent intent = shadowOf(list).getNextStartedActivity();
			assertEquals(homes[type - 1].getName(), intent.getComponent().getClassName());
			assertEquals("202", intent.getStringExtra("companyId"));
			assertEquals("logo202.png", intent.getStringExtra("companyphoto"));
		}
	}

	@Test
	public void companyHomeShowsCompanyAndOpensItsRows() throws Exception {
		user("user1");
		// Passing companyphoto starts the home with the logo name already known, unlike the login
		// path tested below.
		MainActivity home = start(MainActivity.class, "companyId", "201", "companyphoto", "logo201.png");
		company(home, "华东电子厂", "电子元件制造企业，两个配电房、一栋办公楼接入电能监测。", Color.parseColor("#d0021b"));
		open(home, R.id.rl_realtime, RealTimeDateActivity.class, "201");
		open(home, R.id.rl_powerAnalysis, PowerAnalysisActivity.class, "201");
		open(home, R.id.rl_electricitybill, ElecCountActivity.class, "201");
	}

	@Test
	public void homesFromLoginLoadLogoFromCompanyReply() throws Exception {
		// Without companyphoto the logo has to come from the company reply, and the wait on its
		// colour shows that it did.
		user("user1");
		company(start(MainActivity.class, "companyId", "201"), "华东电子厂",
				"电子元件制造企业，两个配电房、一栋办公楼接入电能监测。", Color.parseColor("#d0021b"));
		user("user2");
		company(start(MainActivity3.class, "companyId", "202"), "阳光中学", "寄宿制学校，宿舍楼使用太阳能热水系统。",
				Color.parseColor("#f8b500"));
	}

	@Test
	public void backButtonForSupervisorOnly() {
		user("user1");
		// title_btn_left is gone for user1 and visible for admin, the supervisor.
		assertEquals(View.GONE, start(MainActivity.class, "companyId", "201").findViewById(R.id.title_btn_left).getVisibility());
		user("admin");
		assertEquals(View.VISIBLE, start(MainActivity.class, "companyId", "201").findViewById(R.id.title_btn_left).getVisibility());
	}

	@Test
	public void volumeKeyIsLeftToTheSystemOnTheHomes() {
		// dispatchKeyEvent returning false means none of the three homes consumes volume-up.
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		user("user1");
		assertFalse(start(MainActivity.class, "companyId", "201").dispatchKeyEvent(volume));
		user("user2");
		assertFalse(start(MainActivity3.class, "companyId", "202").dispatchKeyEvent(volume));
		user("user3");
		assertFalse(start(RealTimeDateActivity3.class, "companyId", "203").dispatchKeyEvent(volume));
	}

	@Test
	public void buildingHomeOpensRowsForChosenBuilding() throws Exception {
		user("user2");
		MainActivity3 home = start(MainActivity3.class, "companyId", "202", "companyphoto", "logo202.png");
		company(home, "阳光中学", "寄宿制学校，宿舍楼使用太阳能热水系统。", Color.parseColor("#f8b500"));
		final Spinner spinner = (Spinner) page(home).findViewById(R.id.spinner);
		// Three buildings are expected. After selecting index 1, the test waits for the second
		// building's name to show, so the choice has reached the page before any row is clicked.
		waitFor(() -> spinner.getCount() == 3);
		spinner.setSelection(1);
		waitFor(() -> texts(spinner.getSelectedView()).equals("2号宿舍楼\n"));
		// rows and screens are parallel: row i must start screens[i].
		int[] rows = { R.id.rl_realtime, R.id.rl_Sysmonitor, R.id.rl_statusmonitor, R.id.rl_sysCost, R.id.rl_alarm,
				R.id.rl_scenemonitor, R.id.rl_hotOutput, R.id.rl_sysincome };
		Class<?>[] screens = { RealTimeDateActivity1.class, SystemMonitorActivity.class, DeviceMonitorActivity.class,
				SystemCostActivity.class, AlarmActivity.class, SceneMonitorActivity.class, HotWaterActivity.class,
				SystemIncomeActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// Every intent carries company id 202 and the chosen building's Object_Id 2200.
			assertEquals("2200", open(home, rows[i], screens[i], "202").getStringExtra("Object_Id"));
		}
	}
}
