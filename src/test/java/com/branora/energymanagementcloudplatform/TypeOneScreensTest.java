/*
 * Exercises the screens a type-1 account reaches for company 201: the real-time point list with
 * its slide-out object menu, the point trend chart, the daily power analysis and the monthly
 * electricity cost. Each screen reloads when another menu child is picked or the date is stepped.
 * Every test sets user1 first, and the waitFor calls cover replies that arrive after a click. Two
 * tests switch the default locale to German to check that the values are still read and shown, and
 * they restore the locale in finally blocks. The point helper finds an entry in the server's data,
 * so a test can change its current value and then put it back.
 */
package com.branora.energymanagementcloudplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.branora.energymanagementcloudplatform.bean.PointData;
import com.branora.energymanagementcloudplatform.view.HomeColumnar1;
import com.branora.energymanagementcloudplatform.view.HomeDiagram2;
import com.example.energymanagementcloudplatformcustom.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The screens MainActivity's rows open for a type-1 account (company 201). */
public class TypeOneScreensTest extends AppTestBase {

	@Before
	public void login() {
		// Runs before every test, so each screen here starts with user1 set.
		user("user1");
	}

	@Test
	public void realTimeMenuListsObjectsAndLoadsThePickedChild() throws Exception {
		RealTimeDateActivity a = start(RealTimeDateActivity.class, "companyId", "201");
		ListView menu = menu(a, 3);
		View left = a.findViewById(R.id.leftmenu);
		// The left menu starts translated fully off screen by its own width, and the title's left
		// button slides it in to zero translation.
		assertEquals(-left.getWidth(), left.getTranslationX(), 0);
		a.findViewById(R.id.title_btn_left).performClick();
		assertEquals(0, left.getTranslationX(), 0);
		assertEquals("1号配电房\n1#进线\n2#出线\n照明回路\n2号配电房\n空调回路\n动力回路\n办公楼\n办公楼\n", texts(menu));
		// 第一个回路马上加载, 状态点不在列表里
		ListView points = points(a, 6);
		// The time line joins today's date to the served time, so the expected text is built from
		// LocalDate.now() and holds on any day.
		assertEquals("有功功率:\n110.7kW\n" + LocalDate.now() + " 23:00:00\n", texts(row(points, 0)));
		assertEquals(R.drawable.electricpower, icon(row(points, 0).findViewById(R.id.img)));
		assertEquals(R.drawable.electrictension, icon(row(points, 1).findViewById(R.id.img)));
		// The energy total loads separately from the point rows, so it is waited for rather than
		// asserted straight away.
		waitFor(() -> text(a, R.id.dian).equals("1525489 kWh"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.text1).getVisibility());

		// Picking a child must close the menu again and reload the points; this circuit gives
		// three rows and its own total.
		button(menu, "2#出线").performClick();
		assertEquals(-left.getWidth(), left.getTranslationX(), 0);
		waitFor(() -> points.getAdapter().getCount() == 3 && text(a, R.id.dian).equals("835244.5 kWh"));
		assertEquals("有功功率:\n62.3kW\n" + LocalDate.now() + " 23:00:00\n", texts(row(points, 0)));
		assertEquals(R.drawable.harmonic, icon(row(points, 1).findViewById(R.id.img)));
	}

	/** 小数点是逗号的地区 (德语): 点值照样显示 */
	@Test
	public void realTimeValuesShowUnderADecimalCommaLocale() throws Exception {
		// The default locale is JVM-wide, so it is saved here and restored in finally to keep the
		// change from reaching other tests.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			RealTimeDateActivity a = start(RealTimeDateActivity.class, "companyId", "201");
			menu(a, 3);
			// Under Locale.GERMANY, formatting with the default locale writes a decimal comma, yet
			// the row must still read 110.7kW.
			assertEquals("有功功率:\n110.7kW\n" + LocalDate.now() + " 23:00:00\n", texts(row(points(a, 6), 0)));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void realTimeStatusIconAndValueLineFollowTheReplies() throws Exception {
		RealTimeDateActivity a = start(RealTimeDateActivity.class, "companyId", "201");
		ListView menu = menu(a, 3);
		points(a, 6);
		waitFor(() -> text(a, R.id.dian).equals("1525489 kWh"));
		// 没有子对象的行: 状态、分类值都回 null
		button(menu, "办公楼").performClick();
		ListView points = points(a, 3);
		// With no child object, the energy line is hidden, the total stays empty, the status shows
		// point1, and each point row still gets its own type icon.
		waitFor(() -> a.findViewById(R.id.text1).getVisibility() == View.GONE);
		assertEquals("", text(a, R.id.dian));
		ImageView img = (ImageView) a.findViewById(R.id.status);
		assertEquals(R.drawable.point1, icon(img));
		assertEquals(R.drawable.temperature, icon(row(points, 0).findViewById(R.id.img)));
		assertEquals(R.drawable.ariconsumption, icon(row(points, 1).findViewById(R.id.img)));
		assertEquals(R.drawable.waterconsumption, icon(row(points, 2).findViewById(R.id.img)));
		// 状态点 "0.000" 为停止
		JsonObject status = point("11019");
		// The served entry is changed in place, so the finally block puts "1.000" back whether or
		// not the wait succeeds.
		status.addProperty("CrrValue", "0.000");
		try {
			button(menu, "1#进线").performClick();
			// Tapping 1#进线 reloads its points, and the status icon must switch to point2 once the
			// stopped value is read.
			waitFor(() -> icon(img) == R.drawable.point2);
		} finally {
			status.addProperty("CrrValue", "1.000");
		}
	}

	/** A second real-time screen opened and closed again (a double tap on the menu row): the first one's loading still closes. */
	@Test
	public void realTimeLoadingClosesAfterASecondScreenWasOpened() throws Exception {
		RealTimeDateActivity a = start(RealTimeDateActivity.class, "companyId", "201");
		ListView menu = menu(a, 3);
		ListView points = points(a, 6);
		// A second screen is opened, loaded and finished, as a double tap on the menu row would
		// do; afterwards the first screen must still load a newly picked child.
		RealTimeDateActivity b = start(RealTimeDateActivity.class, "companyId", "201");
		points(b, 6);
		settle();
		b.finish();
		button(menu, "2#出线").performClick();
		waitFor(() -> points.getAdapter().getCount() == 3);
		// The last settle drains work still queued after the reload, so it runs inside this test.
		settle();
	}

	@Test
	public void trendOfTappedPointShowsItsHistory() throws Exception {
		RealTimeDateActivity a = start(RealTimeDateActivity.class, "companyId", "201");
		menu(a, 3);
		ListView points = points(a, 6);
		// Tapping the first point opens its trend screen. Max, min and average arrive later, so
		// the wait is for max to become non-empty.
		points.performItemClick(row(points, 0), 0, 0);
		Activity line = next(a);
		waitFor(() -> !text(line, R.id.max).isEmpty());
		assertEquals("有功功率", text(line, R.id.title_txt));
		// The current value keeps a space before its unit, while the three statistics do not; the
		// expected string joins all four with "|".
		assertEquals("110.7 kW|163.4kW|76.5kW|120.3kW", text(line, R.id.value) + "|" + text(line, R.id.max) + "|"
				+ text(line, R.id.min) + "|" + text(line, R.id.avg));
		assertTrue(chart(line, R.id.linear) instanceof HomeDiagram2);
		// 重画一次, 填充区域的路径不变 (不叠加上一次的点)
		View chart = chart(line, R.id.linear);
		// The chart is laid out at its requested width and a fixed height of 480, so draw has a
		// size to work with.
		chart.layout(0, 0, chart.getLayoutParams().width, 480);
		// The private path field is read by reflection, and its shadow records the points added.
		// The count after one draw must equal the count after a second draw, so a draw must not
		// keep the previous draw's points.
		ShadowLegacyPath fill = Shadow.extract(ReflectionHelpers.getField(chart, "path"));
		chart.draw(new Canvas());
		int once = fill.getPoints().size();
		chart.draw(new Canvas());
		assertEquals(once, fill.getPoints().size());
	}

	/** With a decimal comma (German) the history is still read. */
	@Test
	public void trendUnderADecimalCommaLocale() throws Exception {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// LineActivity is built directly with a point whose value has a decimal point,
			// skipping the menu.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineActivity.class);
			intent.putExtra("point", new PointData("11011", "1101", "有功功率", "110.700", "kW", "23:00:00", "/images/electricpower.png"));
			Activity line = Robolectric.buildActivity(LineActivity.class, intent).setup().get();
			waitFor(() -> !text(line, R.id.max).isEmpty());
			assertEquals("163.4kW|76.5kW|120.3kW", text(line, R.id.max) + "|" + text(line, R.id.min) + "|" + text(line, R.id.avg));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void powerAnalysisShowsTheDayOfThePickedChild() throws Exception {
		PowerAnalysisActivity a = start(PowerAnalysisActivity.class, "companyId", "201");
		ListView menu = menu(a, 3);
		waitFor(() -> !text(a, R.id.max).isEmpty());
		// The date label opens on today in ISO form, the same text LocalDate.toString gives.
		assertEquals(LocalDate.now().toString(), text(a, R.id.area_text));
		// The power helper reads max, min, average and the real-time value, joined by "|".
		assertEquals("163.4kW|76.5kW|120.26kW|110.7 kW", power(a));
		assertTrue(chart(a, R.id.linear) instanceof HomeDiagram2);

		button(menu, "2#出线").performClick();
		waitFor(() -> power(a).equals("81.4kW|38.2kW|59.85kW|62.3 kW"));
		// left_Btn steps back one day and right_btn forward one, and each step reloads the picked
		// child for that day; for example, yesterday gives 77.5, 32.3 and 55.06.
		a.findViewById(R.id.left_Btn).performClick();
		assertEquals(LocalDate.now().minusDays(1).toString(), text(a, R.id.area_text));
		waitFor(() -> power(a).equals("77.5kW|32.3kW|55.06kW|64.3 kW"));
		a.findViewById(R.id.right_btn).performClick();
		assertEquals(LocalDate.now().toString(), text(a, R.id.area_text));
		waitFor(() -> power(a).equals("81.4kW|38.2kW|59.85kW|62.3 kW"));
	}

	@Test
	public void powerAnalysisDayWithoutDataSaysSo() throws Exception {
		PowerAnalysisActivity a = start(PowerAnalysisActivity.class, "companyId", "201");
		menu(a, 3);
		waitFor(() -> !text(a, R.id.max).isEmpty());
		// One step forward from today reaches tomorrow, a day with no data, which brings the
		// "没有数据" toast instead of values.
		a.findViewById(R.id.right_btn).performClick();
		assertEquals(LocalDate.now().plusDays(1).toString(), text(a, R.id.area_text));
		waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void elecCountShowsTheMonthOfThePickedChild() throws Exception {
		ElecCountActivity a = start(ElecCountActivity.class, "companyId", "201");
		ListView menu = menu(a, 3);
		// The month label is yyyy-MM, the first seven characters of an ISO date, and the screen
		// opens on last month.
		String last = LocalDate.now().minusMonths(1).toString().substring(0, 7);
		// The fee helper joins cost, last reading, current reading, price and usage.
		waitFor(() -> fee(a).equals("¥ 70145.4|1353161KWh|1435685KWh|¥ 0.85|82524KWh"));
		assertEquals(last, text(a, R.id.data_text));
		assertTrue(chart(a, R.id.pillars) instanceof HomeColumnar1);

		button(menu, "2#出线").performClick();
		waitFor(() -> fee(a).equals("¥ 33537.6|752532KWh|791988KWh|¥ 0.85|39456KWh"));
		// right_btn moves to the current month and left_Btn back to last month, and the values
		// follow the month shown.
		a.findViewById(R.id.right_btn).performClick();
		assertEquals(LocalDate.now().toString().substring(0, 7), text(a, R.id.data_text));
		waitFor(() -> fee(a).equals("¥ 35710.2|791988KWh|834000KWh|¥ 0.85|42012KWh"));
		a.findViewById(R.id.left_Btn).performClick();
		assertEquals(last, text(a, R.id.data_text));
		waitFor(() -> fee(a).equals("¥ 33537.6|752532KWh|791988KWh|¥ 0.85|39456KWh"));
	}

	@Test
	public void elecCountMonthWithoutReportShowsZeros() throws Exception {
		ElecCountActivity a = start(ElecCountActivity.class, "companyId", "201");
		button(menu(a, 3), "空调回路").performClick();
		waitFor(() -> fee(a).equals("¥ 42808.74|500334KWh|555217KWh|¥ 0.78|54883KWh"));
		a.findViewById(R.id.left_Btn).performClick();
		// A month without a report shows zero cost and readings and an empty price, not the
		// previous month's figures.
		waitFor(() -> fee(a).equals("¥ 0|0 KWh|0 KWh||0 KWh"));
	}

	@Test
	public void galleryPhotoWithoutExtrasIsCropped() throws Exception {
		// Both screens take the same path: the "my" tab, then the avatar popup, then the album
		// choice.
		List<Class<? extends Activity>> screens = List.of(ElecCountActivity.class, PowerAnalysisActivity.class);
		for (Class<? extends Activity> screen : screens) {
			Activity a = start(screen, "companyId", "201");
			menu(a, 3);
			a.findViewById(R.id.buttom_my).performClick();
			a.findViewById(R.id.img).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.btn_choose_photo).performClick();
			Intent pick = shadowOf(a).getNextStartedActivity();
			// 相册只带回图片地址, 没有 extras
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
			// The result carries only the image URI with no extras, and the screen must still go
			// on to a crop request.
			assertEquals("com.android.camera.action.CROP", shadowOf(a).getNextStartedActivity().getAction());
		}
	}

	private static View chart(Activity a, int id) {
		// Each chart is the first child view of its container.
		return ((ViewGroup) a.findViewById(id)).getChildAt(0);
	}

	private static String power(Activity a) {
		return text(a, R.id.max) + "|" + text(a, R.id.min) + "|" + text(a, R.id.avg) + "|" + text(a, R.id.realtime);
	}

	private static String fee(Activity a) {
		return text(a, R.id.count) + "|" + text(a, R.id.lsatmonth) + "|" + text(a, R.id.nowmonth) + "|" + text(a, R.id.price)
				+ "|" + text(a, R.id.shiyong);
	}

	private static JsonObject point(String id) {
		// A linear search through the server's points by ObjectId. An unknown id throws, so a
		// wrong id fails at once instead of giving null.
		for (JsonElement p : server.data().getAsJsonArray("points")) {
			if (p.getAsJsonObject().get("ObjectId").getAsString().equals(id)) {
				return p.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException(id);
	}
}
