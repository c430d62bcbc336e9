/*
 * Exercises the type-2 report screens for cost, income, alarms and scene pictures, each opened for
 * a building after logging in as user2, against the shared server data. Cost and income go through
 * report, which checks the seven-day chart, presses button30 and waits for thirty bars; the
 * chart's values and dates lists are read by reflection from the first child of pillars. Alarm
 * tests drive the pull-down list, where row 0 is the header, so alarm(list, pos) reads row pos + 1
 * and rows also counts the header and footer. Scene tests match pictures to URLs through Universal
 * Image Loader's memory cache.
 */
package com.example.energymanagementcloudplatformcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.AppTestBase;
import com.branora.energymanagementcloudplatform.bean.Alarm;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

/** 类型 2 楼宇的报表页: 系统成本、系统收益、报警、现场图片 */
public class TypeTwoReportsTest extends AppTestBase {
	/**
	 * Today's ISO date, yyyy-MM-dd, fixed once when the class loads.
	 */
	static final String TODAY = LocalDate.now().toString();

	/** 以 user2 登录后, 像 Frament_main3 那样打开楼宇的子页面 */
	private static <T extends Activity> T open(Class<T> cls, String building) {
		user("user2");
		return start(cls, "Object_Id", building, "companyId", "202");
	}

	/** 柱状图 (HomeDiagram2) 的 values (值) 或 dates (日期), 没有图时为 null */
	private static <T> List<T> chart(Activity a, String field) {
		ViewGroup pillars = (ViewGroup) a.findViewById(R.id.pillars);
		// Returns null when pillars has no child, meaning no chart was added. The cast to List<T>
		// is unchecked, so callers must ask for the element type the field really holds.
		return pillars.getChildCount() == 0 ? null : ReflectionHelpers.<List<T>>getField(pillars.getChildAt(0), field);
	}

	private static List<Float> bars(Activity a) {
		return chart(a, "values");
	}

	private static String day(int daysAgo, String pattern) {
		// For example, day(6, "MM-dd") gives the month and day six days before today.
		return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern(pattern));
	}

	/** 打开成本或收益页: 7 天的数字和图; 点 30 天重新取 30 天 */
	private static Activity report(Class<? extends Activity> cls) throws Exception {
		final Activity a = open(cls, "2100");
		waitFor(() -> bars(a) != null);
		assertEquals(7, bars(a).size());
		// The first date is today and the seventh is six days ago, so the dates run backwards from
		// today.
		assertEquals(day(0, "MM-dd"), chart(a, "dates").get(0));
		assertEquals(day(6, "MM-dd"), chart(a, "dates").get(6));
		// button7 is disabled while the seven-day view is shown and becomes enabled once the
		// thirty-day view is picked.
		assertFalse(a.findViewById(R.id.button7).isEnabled());
		a.findViewById(R.id.button30).performClick();
		waitFor(() -> bars(a).size() == 30);
		assertTrue(a.findViewById(R.id.button7).isEnabled());
		return a;
	}

	@Test
	public void systemCostShowsSevenDaysThenThirty() throws Exception {
		Activity a = report(SystemCostActivity.class);
		assertEquals("¥ 60.0", text(a, R.id.realtime));
		assertEquals(TODAY + " 成本", text(a, R.id.date));
		assertEquals("5.0m3", text(a, R.id.bushui));
		assertEquals("5.5m3", text(a, R.id.huishui));
		assertEquals("¥ 18", text(a, R.id.waterprice));
		assertEquals("¥ 51", text(a, R.id.price));
		// Bar 0 is today and holds the same 60 that realtime shows.
		assertEquals(60f, bars(a).get(0), 0);
	}

	@Test
	public void systemIncomeShowsSevenDaysThenThirty() throws Exception {
		Activity a = report(SystemIncomeActivity.class);
		assertEquals("¥ 100.0", text(a, R.id.realtime));
		assertEquals(TODAY + " 收益", text(a, R.id.date));
		assertEquals("8.0m3", text(a, R.id.gongshui));
		assertEquals("4.0m3", text(a, R.id.huishui));
		assertEquals("¥ 12.5", text(a, R.id.price));
		assertEquals(100f, bars(a).get(0), 0);
	}

	/** 第二个成本页打开又关掉 (行上点了两下): 第一页点 30 天时显示的加载框, 回复到了就关掉 */
	@Test
	public void costPeriodLoadingClosesAfterASecondScreenWasOpened() throws Exception {
		final Activity first = open(SystemCostActivity.class, "2100");
		waitFor(() -> bars(first) != null);
		Activity second = open(SystemCostActivity.class, "2100");
		waitFor(() -> bars(second) != null);
		second.finish();
		first.findViewById(R.id.button30).performClick();
		waitFor(() -> bars(first).size() == 30);
		settle();
	}

	/** 没有读数的楼 ({"d":null}): 成本和收益都是空白、没有图、不报错 */
	@Test
	public void reportsWithoutDataStayBlank() throws Exception {
		// A raw Class array is used, so the loop variable is an unchecked conversion; both screens
		// are run against building 2300.
		for (Class<? extends Activity> cls : new Class[] { SystemCostActivity.class, SystemIncomeActivity.class }) {
			final Activity a = open(cls, "2300");
			// Waiting for the loading dialog to close is the only sign that the empty reply was
			// handled.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("", text(a, R.id.realtime) + text(a, R.id.date) + text(a, R.id.price));
			assertNull(bars(a));
			// No toast appears either: an empty building is not reported as an error.
			assertNull(ShadowToast.getTextOfLatestToast());
		}
	}

	/** 报警列表第 pos 条 (第 0 行是下拉头) 显示的文字 */
	private static String alarm(ListView list, int pos) {
		return texts(row(list, pos + 1));
	}

	/** 列表行数 (含下拉头和加载更多), 还没有适配器时为 0 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** 服务器上 2100 楼第 i 条报警 */
	private static JsonObject alarm(int i) {
		// Returns the live JSON object, so writing to it changes what the server answers.
		return server.data().getAsJsonObject("alarms").getAsJsonArray("2100").get(i).getAsJsonObject();
	}

	/** 在列表上下拉再松手 */
	private static void pull(ListView list) {
		// All three events share one timestamp; the list is pressed, dragged 390 px down and
		// released there.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void alarmsPageRefreshAndRead() throws Exception {
		new Instrumentation().setInTouchMode(true); // 用手指操作的屏幕
		final Activity a = open(AlarmActivity.class, "2100");
		final ListView list = (ListView) a.findViewById(R.id.alarm_listView);
		View more = a.findViewById(R.id.xlistview_footer_content);
		// 12 rows are the header, ten alarms and the footer; clicking more adds the last two, for
		// 14.
		waitFor(() -> rows(list) == 12);
		assertEquals("水箱温度过高\n未读\n85.2 ℃\n" + TODAY + " 22:00:00\n", alarm(list, 0));
		assertTrue(alarm(list, 2).contains("已读"));
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> rows(list) == 14);
		assertTrue(alarm(list, 11).startsWith("循环泵过载\n已读\n12.8 A\n"));
		// The second page came back shorter than ten, so the footer content hides.
		assertEquals(View.GONE, more.getVisibility());
		pull(list);
		// The pull reloads only the first page, bringing the list back to 12 rows with the footer
		// shown again.
		waitFor(() -> rows(list) == 12);
		assertTrue(alarm(list, 0).startsWith("水箱温度过高\n未读\n"));
		assertEquals(View.VISIBLE, more.getVisibility());
		try {
			// Position 1 is the first alarm, just under the header.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			// The alarm screen is started for a result; the same intent is later answered with
			// RESULT_CANCELED.
			Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
			// 真机在 startActivity 时就把 Intent 写进 Parcel, 那时这条还是未读; Robolectric 交出的是同一个
			// Alarm 对象, 点击随后把它标成已读, 所以这里按启动时的样子复制一份再打开
			Parcel p = Parcel.obtain();
			asked.writeToParcel(p, 0);
			p.setDataPosition(0);
			Intent sent = Intent.CREATOR.createFromParcel(p);
			((Alarm) sent.getSerializableExtra("alarm")).setStatus_Id(0);
			Activity read = Robolectric.buildActivity(ReadAlarmActivity.class, sent).setup().get();
			assertEquals("水箱温度过高|85.2|" + TODAY + " 22:00:00", text(read, R.id.textView1) + "|" + text(read, R.id.value) + "|" + text(read, R.id.time));
			// Opening the read screen must mark alarm 0 read on the server by setting Status_Id to
			// 1.
			waitFor(() -> alarm(0).get("Status_Id").getAsInt() == 1);
			read.finish();
			// After the cancelled result is delivered and the main looper idles, the first alarm
			// row must show 已读.
			shadowOf(a).receiveResult(asked, Activity.RESULT_CANCELED, null);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(texts(list.getChildAt(1)).startsWith("水箱温度过高\n已读\n"));
		} finally {
			// Resets the shared record so the other tests see the alarm unread again.
			alarm(0).addProperty("Status_Id", 0);
		}
	}

	/** 只有不到十条报警的楼: 第一页就关掉加载更多; 已读、未读各自标出 */
	@Test
	public void shortFirstAlarmPageEndsLoading() throws Exception {
		final Activity a = open(AlarmActivity.class, "2200");
		final ListView list = (ListView) a.findViewById(R.id.alarm_listView);
		// Building 2200 has two alarms, so the list holds the header, two alarms and the footer,
		// and the footer content is hidden from the first page on.
		waitFor(() -> rows(list) == 4);
		assertEquals(View.GONE, a.findViewById(R.id.xlistview_footer_content).getVisibility());
		assertTrue(alarm(list, 0).startsWith("水箱温度过高\n未读\n83.0 ℃\n"));
		assertTrue(alarm(list, 1).startsWith("循环泵过载\n已读\n"));
	}

	private static String picture(String name) {
		// The address points at the local server's port, from which pictures are loaded over HTTP.
		return "http://127.0.0.1:" + server.port() + "/webECOCP/system/layout/" + name;
	}

	/** 图片框里是 Universal Image Loader 从这个地址载入的图 */
	private static boolean shows(ImageView view, String uri) {
		// True only when the view holds a BitmapDrawable whose bitmap is among those the loader's
		// memory cache keeps for this URI, which means the view was filled from that URL.
		return view.getDrawable() instanceof BitmapDrawable && MemoryCacheUtil.findCachedBitmapsForImageUri(uri,
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	@Test
	public void scenePicturesByMonthDayAndFullSize() throws Exception {
		final Activity a = open(SceneMonitorActivity.class, "2100");
		final GridView grid = (GridView) a.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		// There is one cell per day from the 1st to today, running backwards: cell 0 is today,
		// showing today's day number and s1.png.
		int today = LocalDate.now().getDayOfMonth();
		assertEquals(day(0, "yyyy-MM-"), text(a, R.id.yearmonth));
		assertEquals(today, grid.getAdapter().getCount());
		assertEquals(picture("s1.png"), grid.getAdapter().getItem(0));
		final View cell = grid.getChildAt(0);
		assertEquals(String.valueOf(today), ((TextView) cell.findViewById(R.id.text)).getText().toString());
		waitFor(() -> shows((ImageView) cell.findViewById(R.id.img), picture("s1.png")));

		grid.performItemClick(cell, 0, 0);
		Activity d = next(a);
		// The day screen receives the date, building and company as the date, objectid and
		// companyid extras.
		assertEquals(TODAY + " 2100 202", d.getIntent().getStringExtra("date") + " " + d.getIntent().getStringExtra("objectid") + " "
				+ d.getIntent().getStringExtra("companyid"));
		final GridView pics = (GridView) d.findViewById(R.id.gridview);
		waitFor(() -> pics.getAdapter() != null);
		assertEquals(2, pics.getAdapter().getCount());
		assertEquals(picture("s2.png"), pics.getAdapter().getItem(1));
		waitFor(() -> shows((ImageView) pics.getChildAt(1).findViewById(R.id.image), picture("s2.png")));

		// Tapping a picture shows it full size in an AlertDialog whose view is the ImageView
		// checked below.
		pics.performItemClick(pics.getChildAt(1), 1, 1);
		final AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(full.isShowing());
		waitFor(() -> shows((ImageView) shadowOf(full).getView(), picture("s2.png")));
	}

	/** 个位数的日子补 0 (如 -01); 没有图片的日子是空网格, 不报错 */
	@Test
	public void sceneDayDatesArePaddedAndEmptyDaysShowNothing() throws Exception {
		final Activity a = open(SceneMonitorActivity.class, "2100");
		final GridView grid = (GridView) a.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, last, last);
		// The last cell is the 1st of the month, whose date must end in "-01", not "-1".
		assertEquals(day(0, "yyyy-MM-") + "01", shadowOf(a).getNextStartedActivity().getStringExtra("date"));

		// The day three days ago has no pictures, so its grid gets an adapter with zero items and
		// no toast is shown.
		final Activity d = start(DaySystemMonitorActivity.class, "date", day(3, "yyyy-MM-dd"), "objectid", "2100", "companyid", "202");
		final GridView pics = (GridView) d.findViewById(R.id.gridview);
		waitFor(() -> pics.getAdapter() != null);
		assertEquals(0, pics.getAdapter().getCount());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
