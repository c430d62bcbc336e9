/*
 * Tests the owner menu MainActivity2 and the screens it opens: the bill list with its year dialog,
 * the balance tabs leading to payment, the year count chart and the message list. Most tests go
 * through open, which starts the menu, clicks one row and builds the started screen with next, so
 * each screen is reached the way a user reaches it. Rows are read from a list laid out at 480 by
 * 4000 px. Chart drawing is checked with Recorder, a Canvas that keeps the bars, colours and texts
 * a chart draws.
 */
package com.branora.energymanagementcloudplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.bean.Score;
import com.branora.energymanagementcloudplatform.view.HomeColumnar;
import com.example.energymanagementcloudplatformcustom.R;

/** 业主端 (MainActivity2): 菜单, 账单, 结算与支付, 年统计, 消息 */
public class OwnerBillingTest extends AppTestBase {
	/**
	 * The current year, read when the class loads; the expected year labels and dialog values are
	 * all counted from it.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	/** Opens MainActivity2 and taps one of its menu rows; returns the screen it starts. */
	private static Activity open(int row) throws Exception {
		Activity main = start(MainActivity2.class);
		main.findViewById(row).performClick();
		return next(main);
	}

	/** The rows the list shows, laid out as on a tall screen. */
	private static View row(Activity a, int listId, int pos) {
		ListView list = (ListView) a.findViewById(listId);
		// A fixed tall layout creates the child views; getChildAt returns null for a position past
		// the rows that fit.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(pos);
	}

	private static int count(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	private static int drawableOf(View row, int id) {
		// The resource id the row's image was created from, compared with R.drawable values.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void menuRowsOpenBillsBalancesYearCountAndMessages() throws Exception {
		assertEquals("菜单", text(start(MainActivity2.class), R.id.title_txt));
		int[] rows = { R.id.rl_bill, R.id.rl_balance, R.id.rl_billCount, R.id.rl_message };
		Class<?>[] screens = { BillActivity.class, BalanceActivity.class, YearCountActivity.class, MessageActivity.class };
		String[] titles = { "账单", "结算", "缴费年统计", "消息" };
		// rows, screens and titles are parallel: row i opens screens[i], titled titles[i].
		for (int i = 0; i < rows.length; i++) {
			Activity screen = open(rows[i]);
			assertEquals(screens[i], screen.getClass());
			assertEquals(titles[i], text(screen, R.id.title_txt));
		}
	}

	@Test
	public void billListsTenMonthsAndYearDialogStepsAndSetsYear() throws Exception {
		Activity bill = open(R.id.rl_bill);
		// Eleven items: ten bills plus the footer row at position 10.
		assertEquals(11, count(bill, R.id.list));
		// Bills run from month 12 at position 0 down to month 3 at position 9; each row shows its
		// amount twice, with 1 between.
		assertEquals("12月\n10000\n电价：\n1\n电量：\n10000\n", texts(row(bill, R.id.list, 0)));
		assertEquals("4月\n6000\n电价：\n1\n电量：\n6000\n", texts(row(bill, R.id.list, 8)));
		assertEquals("3月\n5500\n电价：\n1\n电量：\n5500\n", texts(row(bill, R.id.list, 9)));
		assertEquals("没有更多了\n", texts(row(bill, R.id.list, 10)));
		assertEquals(YEAR + "", text(bill, R.id.year_text));

		bill.findViewById(R.id.year_text).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TypedValue background = new TypedValue();
		dialog.getContext().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
		// The dialog's theme must resolve windowBackground to the bg colour resource.
		assertEquals(R.color.bg, background.resourceId);
		TextView shown = (TextView) dialog.findViewById(R.id.area_text);
		assertEquals(YEAR + "", shown.getText().toString());
		// Two left steps from YEAR show YEAR-2 and one right step shows YEAR-1. button1 then
		// closes the dialog and writes YEAR-1 into year_text.
		dialog.findViewById(R.id.left_Btn).performClick();
		dialog.findViewById(R.id.left_Btn).performClick();
		assertEquals(YEAR - 2 + "", shown.getText().toString());
		dialog.findViewById(R.id.right_btn).performClick();
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(YEAR - 1 + "", text(bill, R.id.year_text));
	}

	@Test
	public void billYearDialogClosedWithoutOkKeepsTheYear() throws Exception {
		Activity bill = open(R.id.rl_bill);
		bill.findViewById(R.id.year_text).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.right_btn).performClick();
		// cancel closes the dialog without button1, so year_text keeps YEAR. On reopening, the
		// dialog starts from the shown YEAR, so one right step shows YEAR+1, not YEAR+2.
		dialog.cancel();
		assertEquals(YEAR + "", text(bill, R.id.year_text));
		// 再打开, 箭头从显示的年份走
		bill.findViewById(R.id.year_text).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.right_btn).performClick();
		assertEquals(YEAR + 1 + "", ((TextView) dialog.findViewById(R.id.area_text)).getText().toString());
	}

	@Test
	public void balanceTabsShowTheirRowsAndAwaitingRowOpensPayment() throws Exception {
		Activity balance = open(R.id.rl_balance);
		assertEquals(11, count(balance, R.id.list));
		// The first tab has eleven items: month 1 settled at 2000, month 2 awaiting at 1980, each
		// month 20 lower than the one before.
		assertEquals("2015年1月电费\n¥2000\n已结算\n", texts(row(balance, R.id.list, 0)));
		assertEquals("2015年2月电费\n¥1980\n待结算\n", texts(row(balance, R.id.list, 1)));

		// The awaiting tab has six items; its row 1 is month 4 at 1940 with the weijiao icon.
		balance.findViewById(R.id.wait_banlance).performClick();
		assertEquals(6, count(balance, R.id.list));
		View awaiting = row(balance, R.id.list, 1);
		assertEquals("2015年4月电费\n¥1940\n待结算\n", texts(awaiting));
		assertEquals(R.drawable.weijiao, drawableOf(awaiting, R.id.isjiao));
		// Clicking an awaiting row starts PayActivity, with the row's amount, ¥ sign included, in
		// the money extra.
		awaiting.performClick();
		Activity pay = next(balance);
		assertEquals(PayActivity.class, pay.getClass());
		assertEquals("¥1940", pay.getIntent().getStringExtra("money"));

		int[] radios = { R.id.radioButton1, R.id.radioButton2, R.id.radioButton3 };
		// After click c, only radio (c+1) mod 3 may be checked: zhifu2 checks radioButton2,
		// radioButton3 checks itself, and zhifu1 checks radioButton1.
		int[] clicks = { R.id.zhifu2, R.id.radioButton3, R.id.zhifu1 };
		for (int c = 0; c < clicks.length; c++) {
			pay.findViewById(clicks[c]).performClick();
			for (int r = 0; r < radios.length; r++) {
				assertEquals(r == (c + 1) % 3, ((RadioButton) pay.findViewById(radios[r])).isChecked());
			}
		}
		// The title's back button finishes the payment screen.
		pay.findViewById(R.id.title_btn_left).performClick();
		assertTrue(pay.isFinishing());
	}

	@Test
	public void settledRowsOpenNothing() throws Exception {
		Activity balance = open(R.id.rl_balance);
		balance.findViewById(R.id.already_banlance).performClick();
		assertEquals(6, count(balance, R.id.list));
		View settled = row(balance, R.id.list, 1);
		assertEquals("2015年3月电费\n¥1960\n已结算\n", texts(settled));
		settled.performClick();
		// A settled row starts no screen, and the settled tab's button is disabled while that tab
		// is selected.
		assertNull(shadowOf(balance).getNextStartedActivity());
		assertFalse(balance.findViewById(R.id.already_banlance).isEnabled());
	}

	/** Records what a chart draws. */
	private static class Recorder extends Canvas {
		/**
		 * Each drawRect adds its rectangle to bars and the paint's colour to colors at the same
		 * index, so bars and colours line up by position.
		 */
		final List<RectF> bars = new ArrayList<RectF>();
		final List<Integer> colors = new ArrayList<Integer>();
		final List<String> dates = new ArrayList<String>();

		@Override
		public void drawRect(RectF r, Paint p) {
			bars.add(r);
			colors.add(p.getColor());
		}

		@Override
		public void drawText(String text, float x, float y, Paint p) {
			dates.add(text);
		}

		/**
		 * Paths are ignored: neither drawn nor recorded.
		 */
		@Override
		public void drawPath(android.graphics.Path path, Paint p) {
		}
	}

	@Test
	public void yearCountDrawsTwelveColumnsWithMaxAndMinAndStepsYear() throws Exception {
		Activity count = open(R.id.rl_billCount);
		ViewGroup pillars = (ViewGroup) count.findViewById(R.id.pillars);
		assertEquals(1, pillars.getChildCount());
		HomeColumnar chart = (HomeColumnar) pillars.getChildAt(0);
		// The chart's private score list is read by reflection to compute the expected figures.
		List<Score> scores = ReflectionHelpers.getField(chart, "score");
		int max = 0, min = Integer.MAX_VALUE, top = 0;
		for (int i = 0; i < 12; i++) {
			// top keeps the first index with the strictly largest score, because a tie does not
			// move it; min starts at Integer.MAX_VALUE, so the first score sets it.
			top = scores.get(i).score > max ? i : top;
			max = Math.max(max, scores.get(i).score);
			min = Math.min(min, scores.get(i).score);
		}
		assertEquals(max + "", text(count, R.id.max_text));
		assertEquals(min + "", text(count, R.id.min_text));

		// Laid out 445 px high at its own width, so each bar top is 445 minus 25 minus the score
		// scaled so that the maximum reaches 400 px. Example: with max 8000, a score of 4000 gives
		// top 445 - 25 - 200 = 220.
		chart.layout(0, 0, chart.getLayoutParams().width, 445);
		Recorder canvas = new Recorder();
		chart.draw(canvas);
		assertEquals(12, canvas.bars.size());
		assertEquals("[1月, 2月, 3月, 4月, 5月, 6月, 7月, 8月, 9月, 10月, 11月, 12月]", canvas.dates.toString());
		for (int i = 0; i < 12; i++) {
			int score = scores.get(i).score;
			assertEquals(445 - 25 - score * 400f / max, canvas.bars.get(i).top, 0.01f);
			// The top bar is 0xffe47323, bars equal to min are 0xff00b13d and the rest 0xff44cffa;
			// a later bar that ties the maximum gets the plain colour.
			assertEquals(i == top ? 0xffe47323 : score == min ? 0xff00b13d : 0xff44cffa, (int) canvas.colors.get(i));
		}

		// The label begins with YEAR and a dash. One left step shows just YEAR-1, and two right
		// steps show YEAR+1.
		assertTrue(text(count, R.id.area_text).startsWith(YEAR + "-"));
		count.findViewById(R.id.left_Btn).performClick();
		assertEquals(YEAR - 1 + "", text(count, R.id.area_text));
		count.findViewById(R.id.right_btn).performClick();
		count.findViewById(R.id.right_btn).performClick();
		assertEquals(YEAR + 1 + "", text(count, R.id.area_text));
	}

	@Test
	public void messagesListTenWithUnreadMarked() throws Exception {
		Activity message = open(R.id.rl_message);
		// Ten messages plus the footer. Dates run 2015/07/00 to 2015/07/09 by position, and only
		// the first two rows carry the weidu icon; the rest carry point2.
		assertEquals(11, count(message, R.id.listView1));
		for (int i = 0; i < 10; i++) {
			View row = row(message, R.id.listView1, i);
			assertEquals("系统消息\n2015/07/0" + i + "\n", texts(row));
			assertEquals(i < 2 ? R.drawable.weidu : R.drawable.point2, drawableOf(row, R.id.user_picture));
		}
		assertEquals("没有更多了\n", texts(row(message, R.id.listView1, 10)));
	}
}
