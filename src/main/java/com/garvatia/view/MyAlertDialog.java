/*
 * Shows a custom-laid-out AlertDialog as soon as it is constructed, then keeps handles to its
 * title, message and two button views so callers can change text and attach listeners afterwards.
 * The constructor builds the dialog, shows it, swaps the window content for the app layout and
 * looks up the child views. The setters and listener methods only work on those views, and dismiss
 * closes the dialog. Dialog type 1 makes a single-button dialog that cannot be cancelled.
 */
package com.garvatia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvatia.R;

public class MyAlertDialog extends LinkMovementMethod {
	TextView titleView, messageView;
	LinearLayout buttonLayout;
	AlertDialog alertDialog;
	Context context;
	private TextView dialog_buttom_ok;
	private TextView dialog_buttom_no;
	private boolean cancelable = true;
	private String ok_text;
	private String no_text;
	View v_line;
	int dialog_type;

	public MyAlertDialog(Context context) {
		this.context = context;
		creatDialog();
	}

	/**
	 * A dialog_type of 1 gives a one-button dialog that cannot be cancelled. A null no_text keeps
	 * whatever text the layout gives the second button.
	 */
	public MyAlertDialog(Context context, int dialog_type,
			String ok_text, String no_text, boolean cancelable) {
		this.context = context;
		this.dialog_type=dialog_type;
		this.no_text = no_text;
		this.ok_text = ok_text;
		this.cancelable=cancelable;
		creatDialog();
	}

	private void creatDialog() {
		alertDialog = new AlertDialog.Builder(context).create();
		// Type 1 is never cancelable, whatever cancelable says. For other types setCancelable is
		// only called with false, so true leaves the builder's default in place.
		if(1==dialog_type){
			alertDialog.setCancelable(false);
		}else {
			if(cancelable==false){
			alertDialog.setCancelable(cancelable);
			}
		}
		// The dialog is shown before its window content is replaced, so the custom layout goes in
		// after AlertDialog has installed its own views.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.my_alert_dialog_layout);
		titleView = (TextView) window.findViewById(R.id.title);
		messageView = (TextView) window.findViewById(R.id.message);
		dialog_buttom_no = (TextView) window.findViewById(R.id.dialog_buttom_no);
		v_line = window.findViewById(R.id.v_line);
		if(no_text !=null){
			dialog_buttom_no.setText(no_text);
		}
		if(1==dialog_type){
			dialog_buttom_no.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
		}
		dialog_buttom_ok = (TextView) window.findViewById(R.id.dialog_buttom_ok);
		// With the one-argument constructor ok_text is null, and TextView shows null as empty
		// text.
		dialog_buttom_ok.setText(ok_text);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setTitle(String title) {
		// Empty or null text hides the title. Nothing here makes it visible again, so a later
		// non-empty call sets text on a view that stays hidden.
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
	}

	public void setMessage(int resId) {
		messageView.setText(resId);
	}

	public void setMessage(String message) {
		if (TextUtils.isEmpty(message)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(message);
		}
	}

	/**
	 * The button label comes from the constructor; this method only attaches the click listener.
	 */
	public void setPositiveButton(String text,
			final View.OnClickListener listener) {
		dialog_buttom_ok.cancelLongPress();
		dialog_buttom_ok.setOnClickListener(listener);
	}

	public void setNegativeButton(String text,
			final View.OnClickListener listener) {
		dialog_buttom_no.cancelLongPress();
		dialog_buttom_no.setOnClickListener(listener);
	}
	
	/**
	 * The touch-listener overloads sit beside any click listener already set on the same button.
	 */
	public void setPositiveButton(String text,
			final View.OnTouchListener listener) {
		dialog_buttom_ok.setOnTouchListener(listener);
	}

	public void setNegativeButton(String text,
			final View.OnTouchListener listener) {
		dialog_buttom_no.setOnTouchListener(listener);
	}

	public void dismiss() {
		alertDialog.dismiss();
	}
}
