/*
 * Robolectric tests for the account screens. They drive the real activities against the shared
 * server data from the base class and check toasts, stored JSON and the screens that are started
 * next. Tests that change stored data put it back in finally blocks so that later tests see the
 * starting values.
 */
package com.branora.energymanagementcloudplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.bean.A_user;
import com.branora.energymanagementcloudplatform.command.Command;
import com.example.energymanagementcloudplatformcustom.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

/** The account screens of the "my" tab: password, feedback, avatar, logout. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestBase {

	/**
	 * The new password has to be stored on the server and then accepted by the real login screen,
	 * which routes to MainActivity.
	 */
	@Test
	public void changedPasswordIsStoredAndLogsIn() throws Exception {
		user("user1");
		ChangePwdActivity pwd = start(ChangePwdActivity.class);
		try {
			submit(pwd, "111111", "abc123", "abc123");
			waitFor(() -> pwd.isFinishing());
			assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
			assertEquals("abc123", account("user1").get("Password").getAsString());
			LoginActivity login = start(LoginActivity.class);
			type(login, R.id.userId, "user1");
			type(login, R.id.password, "abc123");
			login.findViewById(R.id.button1).performClick();
			waitFor(() -> login.isFinishing());
			assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// The starting password is restored even when an assertion fails.
			account("user1").addProperty("Password", "111111");
		}
	}

	/**
	 * The first two refusals are checked without waiting, which means they happen on the device
	 * before any request is sent.
	 */
	@Test
	public void wrongCurrentMismatchAndRefusedChangeKeepThePassword() throws Exception {
		A_user me = user("user1");
		ChangePwdActivity pwd = start(ChangePwdActivity.class);
		submit(pwd, "000000", "abc123", "abc123");
		assertEquals("密码输入错误", ShadowToast.getTextOfLatestToast());
		submit(pwd, "111111", "abc123", "abc124");
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		// 服务器没有这个用户号: 回 "0"
		me.User_Id = 99;
		// The server refuses this request, the screen stays open and the stored password is
		// unchanged.
		submit(pwd, "111111", "abc123", "abc123");
		waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pwd.isFinishing());
		assertEquals("111111", account("user1").get("Password").getAsString());
	}

	@Test
	public void feedbackIsStoredWithTypeAndUser() throws Exception {
		user("user1");
		FeedbackActivity a = start(FeedbackActivity.class);
		a.findViewById(R.id.type3).performClick();
		// Picking type3 sends its label, and User_Id goes as text; send also removes the stored
		// entry again.
		assertEquals("{\"User_Id\":\"2\",\"type\":\"数据问题\",\"content\":\"报表缺一天\"}", send(a, "报表缺一天").toString());
	}

	@Test
	public void emptyFeedbackIsRefusedAndTypeDefaultsToTheFirst() throws Exception {
		user("user1");
		FeedbackActivity a = start(FeedbackActivity.class);
		// The count is taken first so the test can show nothing was left behind.
		int before = server.data().getAsJsonArray("feedback").size();
		a.findViewById(R.id.confirm).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// Whitespace-only content passes the check and is stored with the first type as the
		// default.
		assertEquals("功能建议", send(a, "  ").get("type").getAsString());
		assertEquals(before, server.data().getAsJsonArray("feedback").size());
	}

	@Test
	public void croppedPhotoIsUploadedAndLoadedUnderTheUserPhotoName() throws Exception {
		String name = user("user1").User_Photo;
		MainActivity main = start(MainActivity.class, "companyId", "201");
		// Waiting for the current photo keeps the first load from racing with the upload.
		waitFor(() -> cached(Command.DianXin1 + name));
		// 换头像: 从相册选一张, 系统裁剪后带回 Bitmap "data"
		main.findViewById(R.id.buttom_my).performClick();
		main.findViewById(R.id.img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_choose_photo).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 150×150 red bitmap is returned as the crop result's "data" extra.
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		JsonObject pictures = server.data().getAsJsonObject("pictures");
		JsonElement old = pictures.get(name);
		try {
			shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
			byte[] png = Base64.decode(pictures.get(name).getAsString(), Base64.DEFAULT);
			// The server keeps the upload as Base64 PNG under the same photo name, and its centre
			// pixel (75, 75) must be red.
			assertEquals(Color.RED, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(75, 75));
			// 新开的 "我的" 页 (缓存清空, 如新装) 从 DianXin1 + 照片名取到上传的图
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
			MainActivity again = start(MainActivity.class, "companyId", "201");
			ImageView shown = (ImageView) again.findViewById(R.id.touxiang);
			waitFor(() -> cached(Command.DianXin1 + name) && shown.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(10, 10) == Color.RED);
		} finally {
			// The previous picture is restored so other tests see the original avatar.
			pictures.add(name, old);
		}
	}

	/**
	 * Both the main screen and the settings screen must be finishing, and the next screen started
	 * must be login.
	 */
	@Test
	public void logoutClosesTheOpenScreensAndShowsLogin() throws Exception {
		user("user1");
		MainActivity main = start(MainActivity.class, "companyId", "201");
		main.findViewById(R.id.setting).performClick();
		Activity setting = next(main);
		setting.findViewById(R.id.out).performClick();
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
		assertTrue(next(setting) instanceof LoginActivity);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * The fields are filled in the order current, new, repeat, and then the form is submitted.
	 */
	private static void submit(Activity a, String now, String pwd, String again) {
		type(a, R.id.now_pwd, now);
		type(a, R.id.new_pwd, pwd);
		type(a, R.id.re_pwd, again);
		a.findViewById(R.id.button1).performClick();
	}

	/** 提交反馈, 等到成功, 取出 (并删去) 服务器存下的那条 */
	private static JsonObject send(Activity a, String content) throws Exception {
		type(a, R.id.feedback_content_edit, content);
		a.findViewById(R.id.confirm).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonArray all = server.data().getAsJsonArray("feedback");
		// Removing the last entry keeps repeated runs from adding up in the shared feedback data.
		return all.remove(all.size() - 1).getAsJsonObject();
	}

	/** 图片内存缓存里有这个地址的图 */
	private static boolean cached(String url) {
		return !MemoryCacheUtil.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty();
	}

	private static JsonObject account(String loginName) {
		for (JsonElement u : server.data().getAsJsonArray("users")) {
			if (u.getAsJsonObject().get("Login_Name").getAsString().equals(loginName)) {
				return u.getAsJsonObject();
			}
		}
		// An unknown login name fails at once instead of returning null.
		throw new IllegalArgumentException(loginName);
	}
}
