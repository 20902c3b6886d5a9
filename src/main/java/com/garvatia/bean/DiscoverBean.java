/*
 * Groups three TextView references, title, details and image, so they travel together.
 */
package com.garvatia.bean;

import android.widget.TextView;

public class DiscoverBean {
	public TextView title;
	public TextView details;
	public TextView image;
}
