/*
 * A dialog with no title bar, built from the custom_progress layout. show creates, fills and
 * displays it in one call and returns it so the caller can dismiss it later.
 */
package com.garvatia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.garvatia.R;

/**
 * 加载中的对话框：转圈加上一行提示文字。
 */
public class CustomProgress extends Dialog {

	public CustomProgress(Context context) {
		super(context);
	}

	public static CustomProgress show(Context context, CharSequence message, boolean cancelable) {
		CustomProgress dialog = new CustomProgress(context);
		// The window feature has to be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_progress);
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
