/*
 * Groups four TextView references, name, content, time and image, kept together.
 */
package com.garvatia.bean;

import android.widget.TextView;

public class DiscoverListViewBean {
	public TextView name;
	public TextView content;
	public TextView time;
	public TextView image;
}
