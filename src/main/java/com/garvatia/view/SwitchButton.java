/*
 * ToggleButton subclass that adds only the constructor used when it is inflated from XML.
 */
package com.garvatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * 开关按钮（开/关两种状态）。
 */
public class SwitchButton extends ToggleButton {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
