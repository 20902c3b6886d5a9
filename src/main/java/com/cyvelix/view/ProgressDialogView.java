/*
 * Progress dialog in which setText simply calls setMessage.
 */
package com.cyvelix.view;

import android.app.ProgressDialog;
import android.content.Context;

/** 加载框 */
public class ProgressDialogView extends ProgressDialog {

	public ProgressDialogView(Context context) {
		super(context);
	}

	public void setText(String text) {
		setMessage(text);
	}
}
