/*
 * Drives the type-3 home screen RealTimeDateActivity3 and the screens its point rows open
 * (LineSettingActivity and LineActivity1) under Robolectric, with a Controller listening on
 * Command.ControllerPort. home logs in as user3 and starts the screen for company 203. tap clicks
 * a point row of the first circuit and returns the activity that click started. Setting tests
 * build LineSettingActivity straight from a PointData whose pointtype point sets, press button1
 * through send and read the reply off the newest alert dialog. One Controller serves the whole
 * class, so a test that stops it must start a new one before it ends.
 */
package com.example.energymanagementcloudplatformcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.Controller;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.AppTestBase;
import com.branora.energymanagementcloudplatform.bean.PointData;
import com.branora.energymanagementcloudplatform.frament.Frament_line2;
import com.branora.energymanagementcloudplatform.command.Command;
import com.branora.energymanagementcloudplatform.view.HomeDiagram2;

/** The home of a type-3 account (company 203): real-time data, point settings through the controller, point history. */
public class TypeThreeTest extends AppTestBase {
	/**
	 * Shared by every test. value(pointId) reads back what a setting screen sent, and a point that
	 * was never written, such as 39999, reads as null.
	 */
	private static Controller controller;

	@BeforeClass
	public static void startController() throws Exception {
		// Started once before the first test. settingFailsForAnUnknownPointAndWithoutController
		// replaces it, so stopController stops whichever instance is current at the end.
		controller = Controller.start(Command.ControllerPort);
	}

	@AfterClass
	public static void stopController() {
		controller.stop();
	}

	@Test
	public void realTimeMenuListsObjectsAndShowsPointsOfThePickedOne() throws Exception {
		RealTimeDateActivity3 a = home();
		ListView menu = menu(a, 2);
		// A row with children lists them (A座 lists 照明回路 and 空调回路), while B座 has none and lists
		// itself, which is why B座 appears twice.
		assertEquals("A座\n照明回路\n空调回路\nB座\nB座\n", texts(menu));
		// 第一个回路马上加载, 状态点 31019 (0.000) 不在列表里
		ListView points = points(a, 4);
		// Each row's time is today's date plus a fixed time of day, so the expected stamp is built
		// from LocalDate.now().
		String today = LocalDate.now() + " 10:00:00\n";
		assertEquals("照明开关:\n1.0\n" + today, texts(row(points, 0)));
		assertEquals("照度设定:\n300.0lx\n" + today, texts(row(points, 1)));
		// Icons are compared by the drawable resource they were created from, not by image
		// content.
		assertEquals(R.drawable.power, icon(row(points, 0).findViewById(R.id.img)));
		assertEquals(R.drawable.illuminance, icon(row(points, 1).findViewById(R.id.img)));
		assertEquals(R.drawable.electricity, icon(row(points, 2).findViewById(R.id.img)));
		ImageView status = (ImageView) a.findViewById(R.id.status);
		// The status icon is polled because it may be set after the list is filled; point2 matches
		// status point 31019 reading 0.000.
		waitFor(() -> icon(status) == R.drawable.point2);

		// 列表里没有状态点时图标来自行的状态 (CheckStatus1 3100: 0.000)
		button(menu, "空调回路").performClick();
		// The first circuit also had four rows, so the count alone cannot tell the new list apart;
		// the 温度设定 title can.
		waitFor(() -> points.getAdapter().getCount() == 4 && texts(row(points, 1)).startsWith("温度设定"));
		waitFor(() -> icon(status) == R.drawable.point2);
		// 没有子对象的行: 自身是按钮, 没有状态点
		button(menu, "B座").performClick();
		// B座's list has three rows, unlike the four before, so the count alone shows the new list
		// has arrived.
		waitFor(() -> points.getAdapter().getCount() == 3);
		assertEquals("室内湿度:\n52.5%\n" + LocalDate.now() + " 21:00:00\n", texts(row(points, 0)));
		assertEquals(R.drawable.electricenergy, icon(row(points, 1).findViewById(R.id.img)));
		// point1 here and point2 before show that the status icon follows the object just picked.
		waitFor(() -> icon(status) == R.drawable.point1);
	}

	/** A second home opened and closed again (a double tap): the first one's loading still closes. */
	@Test
	public void realTimeLoadingClosesAfterASecondScreenWasOpened() throws Exception {
		RealTimeDateActivity3 a = home();
		ListView menu = menu(a, 2);
		ListView points = points(a, 4);
		RealTimeDateActivity3 b = home();
		menu(b, 2);
		points(b, 4);
		// b's own load is allowed to finish before b is closed; after that, a's menu click must
		// still turn a's list from four rows to three.
		settle();
		b.finish();
		button(menu, "B座").performClick();
		waitFor(() -> points.getAdapter().getCount() == 3);
		settle();
	}

	@Test
	public void tappingTheLastRowStartsNothing() throws Exception {
		RealTimeDateActivity3 a = home();
		menu(a, 2);
		ListView points = points(a, 4);
		// Index 3 is the last of the four rows; clicking it must start no activity at all.
		points.performItemClick(row(points, 3), 3, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void numberPointSendsTheTypedValueToTheController() throws Exception {
		// Row 1 of the first circuit is 照度设定, a number point, so it opens LineSettingActivity with
		// mTogBtn hidden and the value typed into editText1.
		Activity s = tap(home(), 1);
		assertTrue(s instanceof LineSettingActivity);
		assertEquals("照度设定", ((TextView) s.findViewById(R.id.title_txt)).getText().toString());
		assertEquals(View.GONE, s.findViewById(R.id.mTogBtn).getVisibility());
		((EditText) s.findViewById(R.id.editText1)).setText("280");
		assertEquals("设置成功", send(s));
		// The typed text "280" reaches the controller as the Integer 280.
		assertEquals(Integer.valueOf(280), controller.value(31012));
	}

	@Test
	public void switchPointSendsZeroWhenOnAndOneWhenOff() throws Exception {
		// Type "1001" shows mTogBtn and hides lineard. The point's current value is "0".
		Activity s = setting(new PointData("31021", "3102", "空调开关", "0", "", "10:00:00", "/images/power.png"), "1001");
		assertEquals(View.VISIBLE, s.findViewById(R.id.mTogBtn).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.lineard).getVisibility());
		// With the value at "0", the first send writes 1; one tap on the toggle flips it, and the
		// next send writes 0.
		assertEquals("设置成功", send(s));
		assertEquals(Integer.valueOf(1), controller.value(31021));
		s.findViewById(R.id.mTogBtn).performClick();
		assertEquals("设置成功", send(s));
		assertEquals(Integer.valueOf(0), controller.value(31021));
	}

	@Test
	public void settingFailsForAnUnknownPointAndWithoutController() throws Exception {
		// The controller does not know 39999, so the reply is 设置失败 and nothing is stored for it.
		Activity s = setting(new PointData("39999", "3200", "未知", "0", "", "10:00:00", ""), "1002");
		((EditText) s.findViewById(R.id.editText1)).setText("5");
		assertEquals("设置失败", send(s));
		assertNull(controller.value(39999));
		// With the controller stopped, the same screen reports 连接超时. The finally block starts a
		// new one on the same port so later tests and stopController still have one.
		controller.stop();
		try {
			assertEquals("连接超时", send(s));
		} finally {
			controller = Controller.start(Command.ControllerPort);
		}
	}

	/** An empty value field sends nothing and gives the button back. */
	@Test
	public void emptyValueSendsNothing() throws Exception {
		// editText1 is left empty. send() expects button1 to go GONE while a request is out; here
		// it must stay visible and progressBar1 hidden.
		Activity s = setting(new PointData("31012", "3101", "照度设定", "300", "lx", "10:00:00", "/images/illuminance.png"), "1002");
		Button button = (Button) s.findViewById(R.id.button1);
		button.performClick();
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.progressBar1).getVisibility());
	}

	/** The controller's reply lands after the setting screen is closed: it is dropped without a failure. */
	@Test
	public void replyAfterTheSettingScreenClosedIsDropped() throws Exception {
		user("user3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineSettingActivity.class);
		intent.putExtra("point", point(new PointData("31012", "3101", "照度设定", "300", "lx", "10:00:00", "/images/illuminance.png"), "1002"));
		ActivityController<LineSettingActivity> c = Robolectric.buildActivity(LineSettingActivity.class, intent).setup();
		((EditText) c.get().findViewById(R.id.editText1)).setText("300");
		// The Frament_line2 field's handler is read by reflection so the test can watch the reply
		// queue as message 4 without running it.
		Handler replies = ReflectionHelpers.<Frament_line2>getField(c.get(), "frament_main").handler;
		c.get().findViewById(R.id.button1).performClick();
		// 回复在队列里等到界面关掉 (其间不跑主线程)
		for (long end = System.currentTimeMillis() + 10000; !replies.hasMessages(4);) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// After destroy, idling the main looper must handle the queued reply without throwing and
		// leave no message 4 behind.
		c.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(replies.hasMessages(4));
	}

	@Test
	public void otherPointOpensItsHistoryWithStatsAndChart() throws Exception {
		// Row 2, 照明电流, is neither a switch nor a setting point, so it opens LineActivity1 with the
		// point's history.
		Activity l = tap(home(), 2);
		assertTrue(l instanceof LineActivity1);
		assertEquals("照明电流", ((TextView) l.findViewById(R.id.title_txt)).getText().toString());
		waitFor(() -> l.findViewById(R.id.lineard).getVisibility() == View.VISIBLE);
		// The fields are value, max, min and avg; only the current value has a space before its
		// unit.
		assertEquals("15.00 A|15.80A|7.50A|12.01A", stats(l));
		assertEquals(View.GONE, l.findViewById(R.id.progressBar1).getVisibility());
		// A HomeDiagram2 is added to linear only when there are readings; compare
		// historyWithoutReadingsShowsNoStats, where linear stays empty.
		assertTrue(((ViewGroup) l.findViewById(R.id.linear)).getChildAt(0) instanceof HomeDiagram2);
	}

	/** With a decimal comma (German) the history is still read. */
	@Test
	public void historyUnderADecimalCommaLocale() throws Exception {
		Locale before = Locale.getDefault();
		// The German default locale writes decimals with a comma, and the stats must still match.
		// The default locale is JVM-wide, so it is restored in finally.
		Locale.setDefault(Locale.GERMANY);
		try {
			Activity l = tap(home(), 2);
			waitFor(() -> l.findViewById(R.id.lineard).getVisibility() == View.VISIBLE);
			assertEquals("15.00 A|15.80A|7.50A|12.01A", stats(l));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void historyWithoutReadingsShowsNoStats() throws Exception {
		user("user3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineActivity1.class);
		// The switch point 31011 is opened straight into LineActivity1; its history holds no
		// readings.
		intent.putExtra("point", point(new PointData("31011", "3101", "照明开关", "1", "", "10:00:00", "/images/power.png"), "1001"));
		Activity l = Robolectric.buildActivity(LineActivity1.class, intent).setup().get();
		// Nothing becomes visible when there is no data, so the test waits for the loading dialog
		// to close instead.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("|||", stats(l));
		assertEquals(View.GONE, l.findViewById(R.id.lineard).getVisibility());
		assertEquals(0, ((ViewGroup) l.findViewById(R.id.linear)).getChildCount());
	}

	/** 类型 3 的账户打开首页 (登录后的去处) */
	private static RealTimeDateActivity3 home() {
		user("user3");
		// companyId "203" is passed as an intent extra.
		return start(RealTimeDateActivity3.class, "companyId", "203");
	}

	/** 点首页第一个回路的第 i 个测点, 打开它去的页面 */
	private static Activity tap(RealTimeDateActivity3 a, int i) throws Exception {
		menu(a, 2);
		ListView points = points(a, 4);
		points.performItemClick(row(points, i), i, 0);
		return next(a);
	}

	private static PointData point(PointData p, String type) {
		// Sets pointtype on the given object and returns that same object, so a PointData can be
		// built and typed in one expression.
		p.setPointtype(type);
		return p;
	}

	private static Activity setting(PointData p, String type) {
		user("user3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineSettingActivity.class);
		intent.putExtra("point", point(p, type));
		return Robolectric.buildActivity(LineSettingActivity.class, intent).setup().get();
	}

	/** 点发送, 等控制器的回复, 返回提示框的文字 */
	private static String send(Activity s) throws Exception {
		// The latest dialog stays set from earlier sends, so the reply is recognised by being a
		// different dialog from this one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Button button = (Button) s.findViewById(R.id.button1);
		button.performClick();
		// button1 hides while the request is out and must be visible again by the time the reply
		// dialog appears.
		assertEquals(View.GONE, button.getVisibility());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals(View.VISIBLE, button.getVisibility());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String stats(Activity a) {
		// Empty fields give "|||", which historyWithoutReadingsShowsNoStats relies on.
		return text(a, R.id.value) + "|" + text(a, R.id.max) + "|" + text(a, R.id.min) + "|" + text(a, R.id.avg);
	}

}
