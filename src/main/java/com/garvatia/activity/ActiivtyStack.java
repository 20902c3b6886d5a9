/*
 * Lazily created singleton that holds activities in the order they were pushed. Both bulk methods
 * loop over a copy of the stack, so removing entries inside the loop does not disturb it.
 */
package com.garvatia.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 保存所有还活着的界面，BaseActivity创建时压入、销毁时弹出。
 */
public class ActiivtyStack {

	private static ActiivtyStack instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static ActiivtyStack getScreenManager() {
		if (instance == null) {
			instance = new ActiivtyStack();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	// 结束除最后压入的界面以外的所有界面
	public void popAllActivityExceptOne() {
		if (activityStack.isEmpty()) {
			return;
		}
		// Compared by identity, so only this object survives; every other entry is finished and
		// removed.
		Activity last = activityStack.lastElement();
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity != last) {
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}

	// 结束指定类名的界面
	public void popAppointActivity(String simpleName) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Only the simple class name is compared, so activities with that name from any
			// package are finished.
			if (activity.getClass().getSimpleName().equals(simpleName)) {
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}
}
