/*
 * Exercises the bottom tab bar of the tab host activities: switching between the menu, chat and
 * "my" pages, the rule that the main tab closes a sub-screen only when it is already selected, the
 * page count after recreation, and the rows and photo popup of the "my" page. The tap helper
 * clicks a view and then idles the main looper, so work the click posted has run before the next
 * assertion. Screens are started through the test base, and each opened screen is read back from
 * the activity that launched it.
 */
package com.branora.energymanagementcloudplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.bean.PointData;
import com.example.energymanagementcloudplatformcustom.AlarmActivity;
import com.example.energymanagementcloudplatformcustom.DaySystemMonitorActivity;
import com.example.energymanagementcloudplatformcustom.DeviceMonitorActivity;
import com.example.energymanagementcloudplatformcustom.HotWaterActivity;
import com.example.energymanagementcloudplatformcustom.LightActivity;
import com.example.energymanagementcloudplatformcustom.LineActivity1;
import com.example.energymanagementcloudplatformcustom.LineSettingActivity;
import com.example.energymanagementcloudplatformcustom.MainActivity3;
import com.example.energymanagementcloudplatformcustom.R;
import com.example.energymanagementcloudplatformcustom.RealTimeDateActivity3;
import com.example.energymanagementcloudplatformcustom.SceneMonitorActivity;
import com.example.energymanagementcloudplatformcustom.SystemCostActivity;
import com.example.energymanagementcloudplatformcustom.SystemIncomeActivity;
import com.example.energymanagementcloudplatformcustom.SystemMonitorActivity;

/**
 * The three tabs of the tab hosts (activity_main): menu, chat (Frament_chat) and "my" (Frament_my).
 */
public class TabsTest extends AppTestBase {

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_txt)).getText().toString();
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Without idling, work the click posts to the main looper would not have run yet, and the
		// next check would still see the previous page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PopupWindow popup() {
		// The application's shadow tracks the latest popup window shown. It is fetched again after
		// every click, so the value is never stale.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the "my" tab of the menu host as user1. */
	private static Activity myTab() {
		// The account is set before the host starts, so the "my" page has a user name to show.
		user("user1");
		Activity a = start(MainActivity1.class);
		tap(a, R.id.buttom_my);
		return a;
	}

	@Test
	public void chatAndMyTabsSwitchTitleAndPage() {
		Activity a = start(MainActivity1.class);
		assertTrue(a.findViewById(R.id.rl_message).isShown());
		// The tab for the page on screen is disabled, and it becomes enabled again once another
		// tab is picked; the checks below follow that rule through all three tabs.
		assertFalse(a.findViewById(R.id.buttom_main).isEnabled());
		tap(a, R.id.buttom_chat);
		assertEquals("聊天", title(a));
		assertTrue(a.findViewById(R.id.chat_list).isShown());
		assertFalse(a.findViewById(R.id.rl_message).isShown());
		assertTrue(a.findViewById(R.id.buttom_main).isEnabled());
		tap(a, R.id.buttom_my);
		assertEquals("我的", title(a));
		assertTrue(a.findViewById(R.id.personal).isShown());
		assertFalse(a.findViewById(R.id.chat_list).isShown());
		assertTrue(a.findViewById(R.id.buttom_chat).isEnabled());
		tap(a, R.id.buttom_main);
		assertEquals("菜单", title(a));
		assertTrue(a.findViewById(R.id.rl_message).isShown());
		assertFalse(a.findViewById(R.id.personal).isShown());
		assertFalse(a.isFinishing());
	}

	/** In the sub-screens the main tab closes the screen when it is already on; from another tab it first comes back. */
	@Test
	public void mainTabClosesOnlyWhenAlreadyOnIt() {
		Activity a = start(TenementBillActivity.class);
		tap(a, R.id.buttom_chat);
		tap(a, R.id.buttom_main);
		assertEquals("租户账单", title(a));
		assertTrue(a.findViewById(R.id.listView1).isShown());
		assertFalse(a.isFinishing());
		// The previous tap only brought the bill list back from chat. This second tap, made while
		// already on the main tab, finishes the screen.
		tap(a, R.id.buttom_main);
		assertTrue(a.isFinishing());

		// A fresh screen already sits on the main tab, so a single tap closes it.
		Activity b = start(TenementBillActivity.class);
		tap(b, R.id.buttom_main);
		assertTrue(b.isFinishing());
	}

	/** A host that is made again (rotation, process restore) holds one set of pages, not the restored ones as well. */
	@Test
	public void recreatedHostHoldsOnePageEach() throws Exception {
		Class<?>[] hosts = { MainActivity.class, MainActivity1.class, MainActivity2.class, MonthCountActivity.class,
				TenementBillActivity.class, YearCountActivity.class, LineActivity.class, PaymentRecordsActivity.class,
				MessageActivity.class, RealTimeDateActivity.class, ElecCountActivity.class, RealTimeDateActivity1.class,
				PowerAnalysisActivity.class, BalanceActivity.class, FacilitatorActivity.class, BillActivity.class,
				DaySystemMonitorActivity.class, HotWaterActivity.class, SceneMonitorActivity.class,
				SystemIncomeActivity.class, DeviceMonitorActivity.class, LightActivity.class, SystemCostActivity.class,
				SystemMonitorActivity.class, LineActivity1.class, AlarmActivity.class, RealTimeDateActivity3.class,
				LineSettingActivity.class, MainActivity3.class };
		// Every host gets the same intent, a company id plus a point with a point type, so one
		// loop can start all of them.
		user("user1");
		PointData point = new PointData("31012", "3101", "温度设定", "26", "℃", "10:00:00", "");
		point.setPointtype("1002");
		for (Class<?> host : hosts) {
			@SuppressWarnings("unchecked")
			ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) host,
					new Intent(RuntimeEnvironment.getApplication(), host).putExtra("companyId", "201").putExtra("point", point)).setup();
			// Pending start-up work runs first, so the children of fl_content are counted in their
			// settled state.
			settle();
			int pages = ((ViewGroup) c.get().findViewById(R.id.fl_content)).getChildCount();
			// recreate destroys the activity and builds a new one from its saved state. If
			// restored pages were added next to freshly created ones, fl_content would hold more
			// children than before, and the assertion, labelled with the host's simple name, would
			// fail.
			c.recreate();
			assertEquals(host.getSimpleName(), pages, ((ViewGroup) c.get().findViewById(R.id.fl_content)).getChildCount());
			// Settling again stops work left by the recreated activity from spilling into the next
			// host's check.
			settle();
		}
	}

	@Test
	public void chatRowOpensTheChatAndBackCloses() throws Exception {
		Activity a = start(MainActivity1.class);
		tap(a, R.id.buttom_chat);
		ListView list = (ListView) a.findViewById(R.id.chat_list);
		// The chat list has five rows, and row 0 renders as the user name followed by the date.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("用户1\n2015/07/01\n", texts(list.getAdapter().getView(0, null, list)));
		// A click on position 2 must open a chat titled with the third row's user.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Activity chat = next(a);
		assertEquals(ChatsActivity.class, chat.getClass());
		assertEquals("用户3", title(chat));
		// The left title button finishes the chat.
		tap(chat, R.id.title_btn_left);
		assertTrue(chat.isFinishing());
	}

	@Test
	public void myRowsOpenTheirScreens() throws Exception {
		Activity a = myTab();
		assertEquals("李工", ((TextView) a.findViewById(R.id.username)).getText().toString());
		int[] rows = { R.id.personal, R.id.changepwd, R.id.setting, R.id.about, R.id.feedback };
		Class<?>[] screens = { MyActivity.class, ChangePwdActivity.class, SettingActivity.class, AboutMeActivity.class,
				FeedbackActivity.class };
		String[] titles = { "个人信息", "修改密码", "设置", "关于示例平台", "意见反馈" };
		// rows, screens and titles are parallel arrays: row i must open screens[i] showing
		// titles[i], so the three must keep the same length and order.
		for (int i = 0; i < rows.length; i++) {
			tap(a, rows[i]);
			// The started activity is read right after its own tap, so each row's launch is
			// checked in turn.
			Activity opened = next(a);
			assertEquals(screens[i], opened.getClass());
			assertEquals(titles[i], title(opened));
		}
	}

	@Test
	public void avatarOpensThePhotoPopup() {
		Activity a = myTab();
		tap(a, R.id.img);
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		// The popup must list its three choices in this order: take photo, choose from album,
		// cancel.
		assertEquals("拍照\n从相册选择\n取消\n", texts(popup.getContentView()));
	}

	/** Cancel just closes the popup; choosing from the album asks for a picture and closes it. */
	@Test
	public void photoPopupCancelAndAlbum() {
		Activity a = myTab();
		tap(a, R.id.img);
		// Cancel must close the popup without starting any activity.
		popup().getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(popup().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());

		tap(a, R.id.img);
		popup().getContentView().findViewById(R.id.btn_choose_photo).performClick();
		assertFalse(popup().isShowing());
		// The album choice starts an activity for a result, so the picked image can come back to
		// this screen. It must be an ACTION_PICK over external images.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
	}
}
