/*
 * Builds a shared static GestureDetector whose fling handling closes the given activity on a
 * rightward swipe; each call replaces the detector for every user.
 */
package com.garvatia.utils;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garvatia.R;

public class GestureDetectorUtil {

	public static GestureDetector gestureDetector;

	public static void gesture(final Activity context) {
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
						// Y轴距离大于100,不算横向滑动
						if (Math.abs(e1.getRawY() - e2.getRawY()) > 100)
							return true;
						// A fling slower than 150 px/s horizontally is consumed without action.
						if (Math.abs(velocityX) < 150) {
							return true;
						}
						// 左划
						if (e1.getRawX() - e2.getRawX() > 200) {
							return true;
						}
						// 右划
						else if (e2.getRawX() - e1.getRawX() > 200) {
							context.overridePendingTransition(
									R.anim.in_from_right, R.anim.out_to_left);
							context.finish();
							return true;
						}

						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});
	}
	
}
