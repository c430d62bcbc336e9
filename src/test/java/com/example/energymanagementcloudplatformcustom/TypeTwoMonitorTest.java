/*
 * Covers the type-2 building screens RealTimeDateActivity1, SystemMonitorActivity,
 * DeviceMonitorActivity and HotWaterActivity, each started for a building id with company 202
 * after logging in as user2. Several tests change the shared server.data() JSON for one building
 * and put it back in a finally block, because every later test reads the same data. Charts are
 * checked by laying the view out at 2000×480, drawing it into a bitmap canvas and reading
 * Robolectric's ShadowCanvas record of the lines and text drawn.
 */
package com.example.energymanagementcloudplatformcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.AppTestBase;
import com.branora.energymanagementcloudplatform.LineActivity;
import com.branora.energymanagementcloudplatform.RealTimeDateActivity1;
import com.branora.energymanagementcloudplatform.view.HomeColumnar2;
import com.branora.energymanagementcloudplatform.view.HomeDiagram2;
import com.branora.energymanagementcloudplatform.view.HomeDiagram3;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Screens of MainActivity3's rows for the type-2 account user2 (company 202). */
public class TypeTwoMonitorTest extends AppTestBase {

	@Before
	public void login() {
		user("user2");
	}

	@Test
	public void realTimeDataListsObjectsPointsAndTrend() throws Exception {
		Activity a = realTime();
		ListView menu = (ListView) a.findViewById(R.id.list);
		ListView points = (ListView) a.findViewById(R.id.listView1);
		// Neither object has children, so each row lists itself as its own button, which gives
		// every name twice.
		assertEquals("热水系统\n热水系统\n供水系统\n供水系统\n", texts(menu));
		// 第一个对象自动载入: 状态点 (16) 不列出, 只定图标
		assertEquals(3, points.getAdapter().getCount());
		assertEquals(R.drawable.point1, icon((ImageView) a.findViewById(R.id.status)));
		// button(menu, 1) is the first button in row 1, 供水系统, whose list has two points.
		button(menu, 1).performClick();
		waitFor(() -> points.getAdapter().getCount() == 2);
		// getView builds the row fresh from the adapter, so no layout of the points list is
		// needed.
		View row = points.getAdapter().getView(1, null, points);
		assertEquals("回水温度:\n41.4℃\n" + LocalDate.now() + " 21:00:00\n", texts(row));
		assertEquals(R.drawable.temperature, icon((ImageView) row.findViewById(R.id.img)));
		assertEquals(R.drawable.waterconsumption,
				icon((ImageView) points.getAdapter().getView(0, null, points).findViewById(R.id.img)));

		points.performItemClick(row, 1, 1);
		Activity line = next(a);
		assertTrue(line instanceof LineActivity);
		// max is empty until the history reply has been shown.
		waitFor(() -> text(line, R.id.max).length() > 0);
		assertEquals("41.4 ℃|43.6℃|37.6℃|41℃", text(line, R.id.value) + "|" + text(line, R.id.max) + "|"
				+ text(line, R.id.min) + "|" + text(line, R.id.avg));
		assertEquals(7, chart(line, HomeDiagram2.class).getLinePaintHistoryCount());
	}

	/** A second real-time screen opened and closed again (a double tap on the row): the first one's loading still closes. */
	@Test
	public void realTimeLoadingClosesAfterASecondScreenWasOpened() throws Exception {
		Activity a = realTime();
		Activity b = realTime();
		// b's load is allowed to settle before b is closed; a's menu click afterwards must still
		// turn a's list from three rows to two.
		settle();
		b.finish();
		ListView points = (ListView) a.findViewById(R.id.listView1);
		button((ListView) a.findViewById(R.id.list), 1).performClick();
		waitFor(() -> points.getAdapter().getCount() == 2);
		settle();
	}

	@Test
	public void realTimeMenuRowShowsTheObjectsChildren() throws Exception {
		// Adds 供水泵 under 2120 to the live objects array for this test only, so the 供水系统 row lists
		// 供水泵 instead of itself. The finally block removes that same instance.
		JsonArray objects = server.data().getAsJsonArray("objects");
		JsonObject pump = new JsonObject();
		pump.addProperty("ObjectId", "2121");
		pump.addProperty("ParentId", "2120");
		pump.addProperty("ObjectName", "供水泵");
		objects.add(pump);
		try {
			// 有子对象的行列出子对象, 没有的行列出自己
			assertEquals("热水系统\n热水系统\n供水系统\n供水泵\n", texts(realTime().findViewById(R.id.list)));
		} finally {
			objects.remove(pump);
		}
	}

	@Test
	public void realTimeStatusPointZeroShowsStoppedIcon() throws Exception {
		// The live JSON of status point 21109 is set to 0.000, which must switch the icon to
		// point2 while the list keeps its three rows. It is set back to 1.000 afterwards.
		JsonObject status = point("21109");
		status.addProperty("CrrValue", "0.000");
		try {
			Activity a = realTime();
			assertEquals(3, ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount());
			assertEquals(R.drawable.point2, icon((ImageView) a.findViewById(R.id.status)));
		} finally {
			status.addProperty("CrrValue", "1.000");
		}
	}

	@Test
	public void systemMonitorShowsEightReadings() throws Exception {
		Activity a = open(SystemMonitorActivity.class, "2100");
		// The test waits until the eighth field has text, so that all eight assertions see filled
		// views.
		waitFor(() -> text(a, R.id.text8).length() > 0);
		// Only the eighth label uses an ASCII colon followed by a space; the others use a
		// full-width colon.
		assertEquals("①集热器温度：68.7℃|②产热水：8.4t|③补水流量：1.8m3/h|④温度：50.6℃|⑤热水箱温度：59.7℃"
				+ "|⑥系统供水：12.6t|⑦回水流量：3.2m3/h|⑧回水温度: 41.5℃", readings(a));
	}

	@Test
	public void systemMonitorWithoutHotWaterItemRenumbers() throws Exception {
		JsonObject rd = server.data().getAsJsonObject("realdata").getAsJsonObject("2200");
		// Removing key "20" from building 2200's realdata leaves seven readings. The removed
		// element is added back under the same key so other tests see the data unchanged.
		JsonElement hot = rd.remove("20");
		try {
			Activity a = open(SystemMonitorActivity.class, "2200");
			waitFor(() -> text(a, R.id.text8).length() > 0);
			// 七项时读数前移一位, 产热水一栏不写
			assertEquals("①集热器温度：55℃||②补水流量：1.4m3/h|③温度：41.6℃|④热水箱温度：49.3℃"
					+ "|⑤系统供水：10.1t|⑥回水流量：2.6m3/h|⑦回水温度: 33.2℃", readings(a));
		} finally {
			rd.add("20", hot);
		}
	}

	@Test
	public void systemMonitorWithSixReadingsShowsLabelsOnly() throws Exception {
		JsonObject rd = server.data().getAsJsonObject("realdata").getAsJsonObject("2200");
		// With keys "20" and "27" both removed, six readings remain; both are re-added in finally.
		JsonElement hot = rd.remove("20"), back = rd.remove("27");
		try {
			Activity a = open(SystemMonitorActivity.class, "2200");
			waitFor(() -> text(a, R.id.text8).length() > 0);
			// 不满七项时读数对不上栏目, 只显示栏目名
			assertEquals("①集热器温度：|②产热水：|③补水流量：|④温度：|⑤热水箱温度：|⑥系统供水：|⑦回水流量：|⑧回水温度: ", readings(a));
		} finally {
			rd.add("20", hot);
			rd.add("27", back);
		}
	}

	@Test
	public void systemMonitorWithoutReadingsSaysNoData() throws Exception {
		// Building 2300 has no readings, so the screen must show the 没有数据 toast and leave text1
		// empty.
		Activity a = open(SystemMonitorActivity.class, "2300");
		waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(a, R.id.text1));
	}

	@Test
	public void deviceStatusShowsStatesAndTemperatures() throws Exception {
		Activity a = open(DeviceMonitorActivity.class, "2100");
		// The test waits on both a temperature and the 开 state, so that no assertion runs before
		// its data is shown.
		waitFor(() -> text(a, R.id.jishui).length() > 0 && text(a, R.id.rebing).equals("开"));
		// assertState checks the label and the background resource; p2 goes with 开 and p1 with 关,
		// as in the 2200 test.
		assertState(a, R.id.rebing, "开", R.drawable.p2);
		assertState(a, R.id.xunhuang, "关", R.drawable.p1);
		assertEquals("50.6℃|59.7℃", text(a, R.id.jishui) + "|" + text(a, R.id.gongshui));
		// 两条曲线各 8 点, 各画 7 段; 两条线中最高的点到顶 (480 高, 底下留 30, 上面留 70)
		ShadowCanvas canvas = chart(a, HomeDiagram3.class);
		assertEquals(14, canvas.getLinePaintHistoryCount());
		// top starts at the canvas height of 480, so any drawn point lowers it; both ends of all
		// 14 segments are scanned for the smallest y.
		float top = 480;
		for (int i = 0; i < 14; i++) {
			top = Math.min(top, Math.min(canvas.getDrawnLine(i).startY, canvas.getDrawnLine(i).stopY));
		}
		assertEquals(70, top, 0.01);
	}

	@Test
	public void deviceStatusWithEmptySeriesBlanksTemperatures() throws Exception {
		Activity a = open(DeviceMonitorActivity.class, "2200");
		// The dialog is taken right after start, before the reply arrives, so the wait can see
		// this dialog close.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing() && text(a, R.id.xunhuang).equals("开"));
		assertState(a, R.id.rebing, "关", R.drawable.p1);
		assertState(a, R.id.xunhuang, "开", R.drawable.p2);
		assertEquals("|", text(a, R.id.jishui) + "|" + text(a, R.id.gongshui));
		// With empty series no chart view is added to linear at all.
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.linear)).getChildCount());
	}

	@Test
	public void hotWaterShowsTodayAndColumns() throws Exception {
		Activity a = open(HotWaterActivity.class, "2100");
		waitFor(() -> text(a, R.id.value).length() > 0);
		assertEquals("66.0 ℃|42.0 ℃|6.0 t", text(a, R.id.max) + "|" + text(a, R.id.min) + "|" + text(a, R.id.value));
		// 本月 1 号到今天每天一根柱, 各写日期和值, 最后写的是今天的值
		ShadowCanvas canvas = chart(a, HomeColumnar2.class);
		// Each day writes two texts, so on the 15th there are 2 × 15 = 30.
		assertEquals(2 * LocalDate.now().getDayOfMonth(), canvas.getTextHistoryCount());
		// The last text drawn is today's bar value, which matches the 6.0 t shown in value.
		assertEquals("6.0", canvas.getDrawnTextEvent(canvas.getTextHistoryCount() - 1).text);
	}

	@Test
	public void hotWaterWithoutDataFails() throws Exception {
		Activity a = open(HotWaterActivity.class, "2300");
		// Building 2300 has no hot-water data, and this screen reports that as 连接服务器失败, not 没有数据.
		waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(a, R.id.value));
	}

	private static <T extends Activity> T open(Class<T> cls, String building) {
		// Every screen here gets the building as Object_Id and company 202 as companyId.
		return start(cls, "Object_Id", building, "companyId", "202");
	}

	/** 打开楼 2100 的实时数据, 等侧菜单和第一个对象的点列表到齐 */
	private static Activity realTime() throws Exception {
		Activity a = open(RealTimeDateActivity1.class, "2100");
		ListView menu = (ListView) a.findViewById(R.id.list);
		ListView points = (ListView) a.findViewById(R.id.listView1);
		// The menu adapter is set only after the object list has loaded.
		waitFor(() -> menu.getAdapter() != null);
		// 排版让菜单建出各行 (第 0 行在 getView 里载入第一个对象)
		menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		menu.layout(0, 0, 480, 800);
		// Without the measure and layout above no row is built, so points would never get an
		// adapter and this wait would time out.
		waitFor(() -> points.getAdapter() != null);
		return a;
	}

	private static String readings(Activity a) {
		int[] ids = { R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6, R.id.text7, R.id.text8 };
		StringBuilder out = new StringBuilder();
		for (int id : ids) {
			// An empty field in the middle still keeps its slot, for example "a||b", as in the
			// seven-reading case.
			out.append(out.length() == 0 ? "" : "|").append(text(a, id));
		}
		return out.toString();
	}

	private static int icon(ImageView v) {
		// Drawables are compared by the resource id they were created from, read through
		// Robolectric's shadow.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static void assertState(Activity a, int id, String label, int background) {
		TextView v = (TextView) a.findViewById(id);
		assertEquals(label, v.getText().toString());
		assertEquals(background, shadowOf(v.getBackground()).getCreatedFromResId());
	}

	/** 画出 R.id.linear 里的图 (须是 type), 返回画布的记录 */
	private static ShadowCanvas chart(Activity a, Class<? extends View> type) {
		// Child 0 of linear is the chart. It is laid out at 2000×480 and drawn into a bitmap of
		// the same size, so ShadowCanvas records every line and text; the 70 top margin is
		// measured within this 480 height.
		View chart = ((ViewGroup) a.findViewById(R.id.linear)).getChildAt(0);
		assertTrue(type.isInstance(chart));
		chart.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 2000, 480);
		Canvas canvas = new Canvas(Bitmap.createBitmap(2000, 480, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		return shadowOf(canvas);
	}

	/** 侧菜单第 row 行的对象按钮 */
	private static View button(ListView menu, int row) {
		// Each menu row holds R.id.container, whose first child group holds the object buttons,
		// and index 0 is the first button. getChildAt only sees rows that have already been laid
		// out.
		ViewGroup container = (ViewGroup) menu.getChildAt(row).findViewById(R.id.container);
		return ((ViewGroup) container.getChildAt(0)).getChildAt(0);
	}

	private static JsonObject point(String id) {
		// This is a linear search of the live points array by ObjectId, so changes to the returned
		// object reach the server data. An unknown id throws IllegalArgumentException carrying
		// that id.
		for (JsonElement p : server.data().getAsJsonArray("points")) {
			if (p.getAsJsonObject().get("ObjectId").getAsString().equals(id)) {
				return p.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException(id);
	}
}
