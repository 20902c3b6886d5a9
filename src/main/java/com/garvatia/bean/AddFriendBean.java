/*
 * Groups two TextView references, image and name, so callers can pass both views together.
 */
package com.garvatia.bean;

import android.widget.TextView;

public class AddFriendBean {
	public TextView image;
	public TextView name;	
}
