/*
 * Shared base for the app's Robolectric tests. Before each test it starts BackendServer on a free
 * port, loaded from stubs/backend/seed.json, and points the http.proxyHost and http.proxyPort
 * system properties at it, so the app's plain HTTP requests land there. After each test it clears
 * those properties and stops the server. TestApplication wipes static state before the real
 * application starts. The helpers let a test log in, drain the main looper and the AsyncTask pool,
 * start the activity another one requested, and read the visible text of a view tree.
 */
package net.nornenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

import backend.BackendServer;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.NornenexBindParam;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.service.dao.SharedPreferencesHelper;

/**
 * Base of the app's tests: each test gets a fresh replacement backend on a free port, and the app
 * reaches it through the standard proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTest.TestApplication.class)
public abstract class AppTest {

	/**
	 * The app on a fresh device: its singletons, which outlive a test in Robolectric's sandbox,
	 * start empty, and the device has an id and mounted storage.
	 */
	public static class TestApplication extends NewEventApplication {
		@Override
		public void onCreate() {
			// Set to null so the previous test's instances are not seen; the names must match the
			// declared fields exactly, spelling included, or reset throws IllegalStateException.
			reset(SessionModel.class, "sesionModel");
			reset(SharedPreferencesHelper.class, "instance");
			// Static flags of the application class, reset for the same reason.
			isMyselfResume = false;
			isNotificationResume = false;
			// ImageLoader is a singleton as well; destroying it means the application's own setup
			// starts from a loader that is not yet initialised.
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().destroy();
			}
			// The fixed ANDROID_ID and mounted external storage are set before super.onCreate, so
			// they are already in place when the application starts up.
			Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			super.onCreate();
		}

		private static void reset(Class<?> owner, String field) {
			try {
				Field f = owner.getDeclaredField(field);
				f.setAccessible(true);
				f.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		// Port 0 lets the server pick a free port; getPort then reports the port it chose.
		backend = BackendServer.start(0, new File("stubs/backend/seed.json"));
		// Only the plain-HTTP proxy properties are set, so only http URLs are routed to the
		// backend.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
	}

	@After
	public void stopBackend() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		backend.stop();
	}

	/** Logs in with a site account as the login screen does: the backend's user becomes the session user; its id. */
	protected static int login(String name, String password) throws Exception {
		// Sends the bind request with the account name and password, then passes the answer to
		// updateLocalUserInfo; the returned id is read back from the session user afterwards.
		NornenexBindParam p = new NornenexBindParam();
		p.setNornenex(name);
		p.setPassword(password);
		CommonService service = new CommonService();
		service.updateLocalUserInfo(service.nornenex(p));
		return SessionModel.getSessionModel().getData().getUser().getUserID();
	}

	/** Runs posted messages and background tasks until both are quiet (at most 10 s). */
	protected static void settle() {
		// The default AsyncTask executor is checked for running and queued tasks, since background
		// work the app starts may run there rather than on the main looper.
		ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		int quiet = 0;
		// Needs three quiet rounds in a row, each after running main-looper messages and pausing
		// 20 ms, because a finished task can post a message that starts another task. Any busy
		// round resets the count; for example, busy, quiet, quiet, busy, quiet, quiet, quiet stops
		// after the seventh round.
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
			boolean busy = executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()
					|| !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
		}
		// A last drain runs anything posted after the final check, and it also runs when the 10 s
		// limit ends the loop.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Settles until the condition holds (at most 10 s). */
	protected static boolean waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		// Each round settles first, so the condition sees the effects of all finished work. It
		// returns false instead of failing, and because settle can itself take up to 10 s, the
		// whole wait can run past the deadline.
		while (System.currentTimeMillis() < end) {
			settle();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(50);
		}
		return false;
	}

	/** Starts, as the system would, the activity that the given one asked for last. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent from the shadow's record, so each requested
		// start can be followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		// setup drives the new activity through create, start, resume and visible, using the same
		// intent that was requested.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Every text the view tree shows, one per line. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not visible is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so no blank lines appear in the output.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of dropping it, so callers can still see the
			// interrupt.
			Thread.currentThread().interrupt();
		}
	}
}
