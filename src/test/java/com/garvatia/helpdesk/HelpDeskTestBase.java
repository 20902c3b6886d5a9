/*
 * Common setup for the help-desk tests: before each test the help-desk address, appid and user
 * jwttoken are saved. Helpers open a screen and then wait until its network work is over. open()
 * starts the activity and then calls load(). load() repeats settle(), 20 ms of main-looper time
 * and a 10 ms sleep, and stops after five quiet rounds in a row. Other helpers read the latest
 * dialog's text and count the recorded requests whose URL contains a given part.
 */
package com.garvatia.helpdesk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.cyvelix.utils.SDKPreference;
import com.garvatia.R;
import com.garvatia.ScreenTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The host's settings saved, and a wait for Volley's dispatchers and attachment downloads. */
public abstract class HelpDeskTestBase extends ScreenTestBase {

	/**
	 * The saved host plus /api/; tests add a path such as "categories?" to set a reply.
	 */
	static final String API = "http://helpdesk.example/api/";

	@Before
	public void saveHostSettings() {
		SDKPreference.saveUserInfo(context(), "http://helpdesk.example", "demo-app");
		SDKPreference.saveUser(context(), "demo-jwt");
	}

	/** Runs the main looper (with frames) until no Volley dispatcher or download thread has been busy for a while. */
	static void load() {
		// The 500-round cap ends the wait even if a thread never goes quiet, so a stuck request
		// makes load() return instead of hang.
		for (int i = 0, quiet = 0; i < 500 && quiet < 5; i++) {
			settle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			boolean busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// An idle Volley dispatcher blocks on its queue in WAITING, so any other state
				// counts as busy, and a NetCloud thread counts as busy while it is alive.
				busy |= (t instanceof NetworkDispatcher || t instanceof CacheDispatcher) && t.getState() != Thread.State.WAITING
						|| t.getName().equals("NetCloud") && t.isAlive();
			}
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = start(cls, intent);
		load();
		return activity;
	}

	static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(context(), cls));
	}

	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Throws if the latest dialog is missing or has no dialogText view.
		return ((TextView) dialog.findViewById(R.id.dialogText)).getText().toString();
	}

	/** Volley network dispatcher threads alive (four per started queue). */
	static long dispatchers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	static int count(String urlPart) {
		return (int) server.requests().stream().filter(r -> r.url.contains(urlPart)).count();
	}
}
