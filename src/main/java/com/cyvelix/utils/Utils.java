/*
 * Small UI helpers: short toasts, showing and hiding the soft keyboard, the screen width in
 * pixels, and an image check by file extension.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class Utils {

	public static void showMessageToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** 布局中缺少某个控件 ID 时提示 */
	public static void showIDToast(Context context, String layoutName, String idName, String viewClassName) {
		showMessageToast(context, "名为：" + layoutName + "的布局文件中没有ID为：" + idName + "的" + viewClassName + "控件!\n亲检查您的代码");
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so pass a view from the window whose keyboard should
		// close.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 按扩展名判断是否为图片 */
	public static boolean isImage(String extension) {
		// The input is lower-cased first, so "PNG" matches; pass the extension without the dot,
		// because ".png" does not match.
		String ext = extension.toLowerCase();
		return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif") || ext.equals("bmp");
	}
}
