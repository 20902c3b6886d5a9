/*
 * Static shortcuts to the application context and to the main-thread Handler held by
 * GarvatiaApplication, for posting and cancelling delayed tasks.
 */
package com.garvatia.utils;

import android.content.Context;

import com.garvatia.GarvatiaApplication;

public class UIUtils {

	public static Context getContext() {
		return GarvatiaApplication.getApplication();
	}

	public static void postDelayed(Runnable runnable, int delayMillis) {
		GarvatiaApplication.getMainHandler().postDelayed(runnable, delayMillis);
	}

	public static void removeCallbacks(Runnable runnable) {
		// Removes only pending posts of this same Runnable instance.
		GarvatiaApplication.getMainHandler().removeCallbacks(runnable);
	}
}
