/*
 * Base for Robolectric screen tests. Each test class starts one StandInServer from stubs/data, and
 * the server is restarted after every test so replies set by one test don't carry over. Helpers
 * start activities, click views, and read texts, preferences, toasts and the next started intent.
 * Helpers that can trigger network work call settle(), so HTTP threads and main-looper callbacks
 * finish before assertions run.
 */
package com.garvatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garvatia.standin.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Runs screens under Robolectric against the stand-in server loaded with stubs/data. Conscrypt is off so that
 * the JDK's own TLS serves the https requests (Conscrypt cannot initialise the JDK's TLS sessions).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class ScreenTestBase {

	/**
	 * Replaced after each test, so subclasses should read it afresh rather than keep a reference
	 * across tests.
	 */
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() {
		server = StandInServer.start(new File("stubs/data"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void resetReplies() {
		// A new instance drops the replies and requests left by the test that just ended.
		server.stop();
		server = StandInServer.start(new File("stubs/data"));
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * commit() writes synchronously, so a screen started next reads the value.
	 */
	protected static void pref(String file, String key, String value) {
		context().getSharedPreferences(file, 0).edit().putString(key, value).commit();
	}

	protected static String pref(String file, String key) {
		return context().getSharedPreferences(file, 0).getString(key, null);
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(context(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() moves the activity through create, start and resume before the looper is
		// settled.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Runs the main looper until no HttpUtils request is in flight and every callback has run. */
	public static void settle() {
		// Up to 300 rounds of 20 ms, about six seconds. If work is still busy after that, it
		// returns without failing.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// Any live thread named HttpUtils counts as a request in flight.
				busy |= thread.getName().equals("HttpUtils") && thread.isAlive();
			}
			if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	/**
	 * Does not settle. Work started by text listeners is only awaited by a later click or settle
	 * call.
	 */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view != null && view.isShown();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String nextName(Activity activity) {
		Intent intent = next(activity);
		// Null when nothing was started. Each call takes the next queued intent, so two calls in a
		// row see different intents.
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
