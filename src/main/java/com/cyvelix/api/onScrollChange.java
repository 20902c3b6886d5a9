/*
 * Single-method callback that RefreshListView calls from its own onScroll when one is set.
 */
package com.cyvelix.api;

import android.widget.AbsListView;

/** RefreshListView 转发的滚动位置 */
public interface onScrollChange {
	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
