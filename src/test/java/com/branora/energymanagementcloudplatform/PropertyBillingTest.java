/*
 * Tests the property menu MainActivity1 and the screens behind it, started directly or through
 * next: payment records with their month dialog, tenant bills, the month count pie chart and the
 * tenant list. The month dialog tests pin down how the arrows, the confirm button and cancelling
 * work with the year and month the screen shows. Expected months are computed with Calendar from
 * today, so the tests follow the date they run on.
 */
package com.branora.energymanagementcloudplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.energymanagementcloudplatformcustom.R;

/**
 * The property menu (MainActivity1) and its screens: payment records, tenant bills, month count, tenant list.
 */
public class PropertyBillingTest extends AppTestBase {

	private static View row(Activity a, int pos) {
		ListView list = (ListView) a.findViewById(R.id.listView1);
		// Builds the row at pos from listView1's adapter without laying the list out.
		return list.getAdapter().getView(pos, null, list);
	}

	private static String month(Calendar c) {
		// Four-digit year, a dash and a two-digit month, with %< reusing the same Calendar; a
		// third month gives YYYY-03.
		return String.format("%tY-%<tm", c);
	}

	@Test
	public void menuRowsOpenTheirScreens() throws Exception {
		MainActivity1 main = start(MainActivity1.class);
		assertEquals("菜单", text(main, R.id.title_txt));
		// Parallel arrays: each row opens a screen whose title sits at the same index, built from
		// its intent by next.
		int[] rows = { R.id.rl_PaymentRecords, R.id.rl_tenementBill, R.id.rl_yearCount, R.id.rl_monthCount, R.id.rl_message };
		String[] titles = { "缴费记录", "租户账单", "缴费年统计", "月统计", "消息" };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(titles[i], text(next(main), R.id.title_txt));
		}
	}

	@Test
	public void paymentRecordsListAndMonthDialog() {
		Activity a = start(PaymentRecordsActivity.class);
		assertEquals(11, ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount());
		// Ten records plus the footer; amounts drop by 2 a month from 1000, so the tenth is 1000 -
		// 2 * 9 = 982.
		assertEquals("2015/1/10 10:20:20\nxxxxxxxxxx租户\n已缴费 ¥ 1000\n", texts(row(a, 0)));
		assertEquals("2015/2/10 10:20:20\nxx租户\n已缴费 ¥ 998\n", texts(row(a, 1)));
		assertEquals("2015/10/10 10:20:20\nxx租户\n已缴费 ¥ 982\n", texts(row(a, 9)));
		assertEquals("没有更多了\n", texts(row(a, 10)));

		Calendar c = Calendar.getInstance();
		a.findViewById(R.id.date).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		TextView shown = (TextView) d.findViewById(R.id.area_text);
		// The dialog opens on the current year and an unpadded month, while after one right step
		// it shows the next month padded, as month() formats it.
		assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1), shown.getText().toString());
		d.findViewById(R.id.right_btn).performClick();
		c.add(Calendar.MONTH, 1);
		assertEquals(month(c), shown.getText().toString());
		d.findViewById(R.id.button1).performClick();
		assertFalse(d.isShowing());
		// Confirming writes the year and the month, unpadded, into separate fields on the screen.
		assertEquals(c.get(Calendar.YEAR) + "", text(a, R.id.year));
		assertEquals(c.get(Calendar.MONTH) + 1 + "", text(a, R.id.month));
	}

	/** The arrows step across the year and keep their place from one dialog to the next. */
	@Test
	public void monthDialogCrossesTheYearAndKeepsItsPlace() {
		Activity a = start(PaymentRecordsActivity.class);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		a.findViewById(R.id.date).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Presses left once more than the zero-based current month, which lands on December of
		// last year; in January that is a single press.
		for (int i = Calendar.getInstance().get(Calendar.MONTH); i >= 0; i--) {
			d.findViewById(R.id.left_Btn).performClick();
		}
		assertEquals((year - 1) + "-12", ((TextView) d.findViewById(R.id.area_text)).getText().toString());
		d.findViewById(R.id.button1).performClick();
		assertEquals((year - 1) + "", text(a, R.id.year));
		assertEquals("12", text(a, R.id.month));

		// Reopening starts from the confirmed December, and one right step crosses into January of
		// the current year, shown as 01.
		a.findViewById(R.id.date).performClick();
		d = ShadowDialog.getLatestDialog();
		assertEquals((year - 1) + "-12", ((TextView) d.findViewById(R.id.area_text)).getText().toString());
		d.findViewById(R.id.right_btn).performClick();
		assertEquals(year + "-01", ((TextView) d.findViewById(R.id.area_text)).getText().toString());
	}

	/** 没按确定就关掉的对话框里走过的月份不算: 再打开时确定和箭头都从显示的年月起 */
	@Test
	public void monthDialogClosedWithoutOkLeavesNoDrift() {
		Activity a = start(PaymentRecordsActivity.class);
		Calendar c = Calendar.getInstance();
		a.findViewById(R.id.date).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.right_btn).performClick();
		// The right step is cancelled, so confirming the reopened dialog at once gives back the
		// current year and month; one right step after that shows the month after the current one.
		d.cancel();
		a.findViewById(R.id.date).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertEquals(c.get(Calendar.YEAR) + "", text(a, R.id.year));
		assertEquals(c.get(Calendar.MONTH) + 1 + "", text(a, R.id.month));
		a.findViewById(R.id.date).performClick();
		d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.right_btn).performClick();
		c.add(Calendar.MONTH, 1);
		assertEquals(month(c), ((TextView) d.findViewById(R.id.area_text)).getText().toString());
	}

	@Test
	public void tenantBillsShowUnpaidInRed() {
		Activity a = start(TenementBillActivity.class);
		assertEquals("租户账单", text(a, R.id.title_txt));
		assertEquals(11, ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount());
		// Row 0 is unpaid with both texts red; row 1 is paid and neither text is red; their
		// amounts are 1000 and 1006.
		View unpaid = row(a, 0), paid = row(a, 1);
		assertEquals(" 未缴电费：¥ \n1000\n", texts(unpaid));
		assertEquals(Color.RED, ((TextView) unpaid.findViewById(R.id.isjiaofei)).getCurrentTextColor());
		assertEquals(Color.RED, ((TextView) unpaid.findViewById(R.id.money)).getCurrentTextColor());
		assertEquals(" 已缴电费：¥ \n1006\n", texts(paid));
		assertNotEquals(Color.RED, ((TextView) paid.findViewById(R.id.isjiaofei)).getCurrentTextColor());
		assertNotEquals(Color.RED, ((TextView) paid.findViewById(R.id.money)).getCurrentTextColor());
		// 最后一张账单也显示, 页脚在它之后
		assertEquals(" 已缴电费：¥ \n1054\n", texts(row(a, 9)));
		assertEquals("没有更多了\n", texts(row(a, 10)));
	}

	@Test
	public void monthCountDrawsThePieAndStepsTheMonth() throws Exception {
		Activity a = start(MonthCountActivity.class);
		assertEquals("月统计", text(a, R.id.title_txt));
		View chart = a.findViewById(R.id.chart1);
		// Measured and laid out at 480 by 260 to match the bitmap canvas it draws on.
		chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(260, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 480, 260);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 260, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		// The legacy canvas shadow records the arcs and texts drawn: two arcs, of 141 and 213
		// degrees, plus the percentage and legend labels.
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		assertEquals(2, drawn.getArcPaintHistoryCount());
		assertEquals(141f, drawn.getDrawnArc(0).sweepAngle, 0.01f);
		assertEquals(213f, drawn.getDrawnArc(1).sweepAngle, 0.01f);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			words.add(drawn.getDrawnTextEvent(i).text);
		}
		assertTrue(words.toString(), words.containsAll(Arrays.asList("40.0 %", "60.0 %", "月成本比例", "已缴", "未缴")));

		Calendar c = Calendar.getInstance();
		// date_text starts at month(c) for today; one left step and two right steps end one month
		// after today.
		assertEquals(month(c), text(a, R.id.date_text));
		a.findViewById(R.id.left_Btn).performClick();
		c.add(Calendar.MONTH, -1);
		assertEquals(month(c), text(a, R.id.date_text));
		a.findViewById(R.id.right_btn).performClick();
		a.findViewById(R.id.right_btn).performClick();
		c.add(Calendar.MONTH, 2);
		assertEquals(month(c), text(a, R.id.date_text));

		// Both weijiao and yijiao start TenantListActivity. The first intent is taken here, so
		// next builds the one from yijiao.
		a.findViewById(R.id.weijiao).performClick();
		assertEquals(TenantListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.yijiao).performClick();
		Activity list = next(a);
		assertEquals("租户列表", text(list, R.id.title_txt));
		assertEquals(16, ((ListView) list.findViewById(R.id.listView1)).getAdapter().getCount());
		// Sixteen items; row 0 is paid at 1000 and row 1 unpaid at 1003.
		assertEquals("租户0\n已缴\n1000\n", texts(row(list, 0)));
		assertEquals("租户1\n未缴\n1003\n", texts(row(list, 1)));
		// The back button finishes the list.
		list.findViewById(R.id.title_btn_left).performClick();
		assertTrue(list.isFinishing());
	}
}
