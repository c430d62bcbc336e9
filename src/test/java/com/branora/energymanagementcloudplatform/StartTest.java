/*
 * Drives the login screen under Robolectric and checks where each outcome leads. The launcher
 * intent must resolve to LoginActivity. A correct name and password must finish the login and open
 * a home screen chosen by account. A wrong password or an empty field must leave the login open.
 * The login helper fills both fields and clicks the button, and the home helper then waits for the
 * login to finish before reading the activity it started, so every home check depends on that
 * order.
 */
package com.branora.energymanagementcloudplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.example.energymanagementcloudplatformcustom.MainActivity3;
import com.example.energymanagementcloudplatformcustom.R;
import com.example.energymanagementcloudplatformcustom.RealTimeDateActivity3;

/** The start: the launcher, the login and where it leads. */
public class StartTest extends AppTestBase {

	/** Types the name and password into a new login screen and taps the button. */
	private static LoginActivity login(String name, String password) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.userId)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.button1).performClick();
		return login;
	}

	/** Logs in and returns the home the login opened. */
	private static Activity home(String name, String password) throws Exception {
		final LoginActivity login = login(name, password);
		// The reply to the login is not immediate, so the test waits until the login screen is
		// finishing before it asks which activity was started.
		waitFor(() -> login.isFinishing());
		return next(login);
	}

	@Test
	public void launcherOpensLogin() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(LoginActivity.class.getName(), app.getPackageManager()
				.getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
	}

	@Test
	public void supervisorLoginOpensCompanyList() throws Exception {
		Activity home = home("admin", "123456");
		assertTrue(home instanceof FacilitatorActivity);
		assertEquals("100", home.getIntent().getStringExtra("companyId"));
		// Besides choosing the screen, a supervisor login leaves the supervision flag "1" on the
		// shared application object.
		assertEquals("1", app().getIsSupervision());
	}

	@Test
	public void plainLoginOpensHomeOfItsType() throws Exception {
		Activity home = home("user1", "111111");
		assertTrue(home instanceof MainActivity);
		assertEquals("201", home.getIntent().getStringExtra("companyId"));
		assertEquals("李工", app().getName());
		// Three logins run in one test, and each account maps to its own home class and company:
		// 201, 202 and 203.
		home = home("user2", "222222");
		assertTrue(home instanceof MainActivity3);
		assertEquals("202", home.getIntent().getStringExtra("companyId"));
		home = home("user3", "333333");
		assertTrue(home instanceof RealTimeDateActivity3);
		assertEquals("203", home.getIntent().getStringExtra("companyId"));
	}

	@Test
	public void wrongPasswordShowsMessageAndStays() throws Exception {
		final LoginActivity login = login("admin", "654321");
		// The error toast is waited for rather than asserted at once, because the rejection comes
		// back later; by then the latest dialog must no longer be showing.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void emptyFieldSendsNothing() {
		// Each case blanks one field. The assertions run without waiting, so the empty check must
		// happen before anything is sent: no dialog is ever shown and no screen starts.
		String[][] cases = { { "", "123456" }, { "admin", "" } };
		for (String[] c : cases) {
			LoginActivity login = login(c[0], c[1]);
			assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
			assertTrue(ShadowDialog.getShownDialogs().isEmpty());
			assertNull(shadowOf(login).getNextStartedActivity());
			assertFalse(login.isFinishing());
		}
	}

	private static Appcation app() {
		return (Appcation) RuntimeEnvironment.getApplication();
	}
}
