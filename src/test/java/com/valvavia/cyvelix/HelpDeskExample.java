package com.valvavia.cyvelix;

import com.cyvelix.utils.SDKPreference;
import com.garvatia.ScreenTestBase;
import com.garvatia.StartApp;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host app's part of the help desk: it saves the help-desk settings (address, appid, the user's jwttoken)
 * and opens HelpCenterActivity, run like the start (texts printed, PNG in target/screens/) against the stand-in
 * server. Run: mvn -B test -Dtest=HelpDeskExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpDeskExample extends ScreenTestBase {

	@Test
	public void openHelpCenter() throws Exception {
		// The same settings HelpDeskTestBase saves, since this class does not extend it.
		SDKPreference.saveUserInfo(context(), "http://helpdesk.example", "demo-app");
		SDKPreference.saveUser(context(), "demo-jwt");
		// The caller's "activity" property is kept and put back (or cleared if it was unset), so
		// later tests in the same JVM see it unchanged.
		String activity = System.getProperty("activity");
		System.setProperty("activity", HelpCenterActivity.class.getName());
		try {
			new StartApp().start();
		} finally {
			if (activity == null) {
				System.clearProperty("activity");
			} else {
				System.setProperty("activity", activity);
			}
		}
	}
}
