/*
 * Shared base for the Robolectric tests. A class-level step starts one WebService for the whole
 * run and publishes its address and a free controller port as system properties. A per-test step
 * resets Appcation.type, and an after-step waits until no loading dialog is showing. The helpers
 * start activities with string extras, follow the intent an activity started, install a user from
 * the server's data as the logged-in one, and read texts, buttons, rows and icons out of view
 * trees. waitFor is how tests wait for replies: it idles the main looper again and again, since
 * replies arrive from other threads.
 */
package com.branora.energymanagementcloudplatform;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.WebService;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.appcation.Appcation;
import com.branora.energymanagementcloudplatform.bean.A_user;
import com.branora.energymanagementcloudplatform.view.CustomProgress;
import com.branora.energymanagementcloudplatform.view.CustomProgress1;
import com.example.energymanagementcloudplatformcustom.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Starts the web-service replacement once, points the app at it (and at a free port for the point controller), and gives the tests their common steps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static WebService server;

	@BeforeClass
	public static void startServer() throws IOException {
		if (server == null) {
			// Started with 0; the port it ends up on is read back with port() and put into the
			// server property.
			server = WebService.start(0);
			System.setProperty("server", "http://127.0.0.1:" + server.port());
			// A free port below those given to outgoing sockets (32768 on), so that a connect while the controller is stopped
			// is refused and never meets its own socket.
			for (int port = 20000;; port++) {
				// The bind succeeds only on a free port, and try-with-resources closes the socket
				// at once, so the port is free again before it is handed out. Example: if 20000 is
				// taken the bind throws, and the loop tries 20001.
				try (ServerSocket free = new ServerSocket(port)) {
					System.setProperty("controller", "127.0.0.1:" + port);
					// Stops at the first port that bound; the loop has no upper limit.
					break;
				} catch (IOException e) {
					// taken: the next one
				}
			}
		}
	}

	@Before
	public void resetType() {
		// Reset before every test because type is static on Appcation, so a test that changes it
		// would otherwise carry into the next one.
		Appcation.type = "1";
	}

	/** Lets the loading that the test started finish, so that its replies land in it and not in the next test. */
	@After
	public void settle() throws Exception {
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Only the two progress dialog types count; any other dialog left open does not
				// hold the test up.
				if ((d instanceof CustomProgress || d instanceof CustomProgress1) && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** Idles the main looper until the condition holds (replies land from other threads), 10 s at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 10000 ms from now; the condition is still checked once after it passes,
		// before the failure is thrown.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs the main-thread messages that background replies have posted, so the
			// condition then sees their effect.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// The 20 ms pause gives the reply threads time between rounds.
			Thread.sleep(20);
		}
	}

	/** Starts an activity with string extras given as name, value pairs. */
	protected static <T extends Activity> T start(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras are read in pairs, index i as the name and i+1 as the value, so an odd count
		// throws on the last name. Example: ("companyId", "201") gives the single extra
		// companyId=201.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup() takes the activity through create, start, resume and visible, so its first
		// loading has begun when this returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that the given activity asked to start. */
	protected static Activity next(Activity from) throws Exception {
		// Each call takes one intent from the activity's queue of started intents; with none left,
		// intent is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Keeps the account of that login name as the logged-in user, as a login does. */
	protected static A_user user(String loginName) {
		// Looks through the users array in the server's data for a matching Login_Name. The first
		// match is turned into an A_user by Gson and set on the application, and an unknown name
		// throws IllegalArgumentException.
		for (JsonElement element : server.data().getAsJsonArray("users")) {
			if (element.getAsJsonObject().get("Login_Name").getAsString().equals(loginName)) {
				A_user user = new Gson().fromJson(element, A_user.class);
				((Appcation) RuntimeEnvironment.getApplication()).setUser(user);
				return user;
			}
		}
		throw new IllegalArgumentException(loginName);
	}

	/** All visible texts under the view, one per line. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// Invisible and gone views are skipped together with their children. Every TextView
		// (Buttons included) adds its text plus a newline, so a row holding a name and a date
		// reads "name\ndate\n".
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				out.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out.toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The side menu (id list) once its rows have come, laid out whole. */
	protected static ListView menu(Activity a, int rows) throws Exception {
		ListView menu = (ListView) a.findViewById(R.id.list);
		// Waits for exactly rows items, then measures at the current width and 2000 px high and
		// lays the list out so its child rows exist.
		waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == rows);
		menu.measure(View.MeasureSpec.makeMeasureSpec(menu.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		menu.layout(0, 0, menu.getMeasuredWidth(), 2000);
		return menu;
	}

	/** The real-time point list (id listView1) once it has n rows. */
	protected static ListView points(Activity a, int n) throws Exception {
		ListView points = (ListView) a.findViewById(R.id.listView1);
		waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() == n);
		return points;
	}

	/** The button with that text under the view. */
	protected static Button button(View v, String name) {
		// Depth-first search: the view itself first, then its children in order; returns the first
		// Button whose text equals name, or null.
		if (v instanceof Button && ((Button) v).getText().toString().equals(name)) {
			return (Button) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), name);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	protected static View row(ListView list, int i) {
		// Builds a fresh row from the adapter with no view to reuse, whether or not the list has
		// been laid out.
		return list.getAdapter().getView(i, null, list);
	}

	/** The drawable resource an ImageView shows. */
	protected static int icon(View img) {
		// The resource id the ImageView's drawable was created from; the view must be an ImageView
		// that has a drawable.
		return shadowOf(((ImageView) img).getDrawable()).getCreatedFromResId();
	}
}
