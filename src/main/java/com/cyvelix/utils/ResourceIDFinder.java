/*
 * Looks up resource ids by name and type in the application's own package through
 * Resources.getIdentifier, so views can be found without compile-time R fields. Call init first,
 * because every lookup uses the stored context.
 */
package com.cyvelix.utils;

import android.content.Context;

/**
 * 按名称查找宿主应用的资源 ID，找不到时返回 0。
 */
public class ResourceIDFinder {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	private static int find(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getResLayoutID(String name) {
		return find(name, "layout");
	}

	public static int getResIdID(String name) {
		return find(name, "id");
	}

	public static int getResStringID(String name) {
		return find(name, "string");
	}

	public static int getResDrawableID(String name) {
		return find(name, "drawable");
	}

	public static int getResStyleID(String name) {
		return find(name, "style");
	}
}
