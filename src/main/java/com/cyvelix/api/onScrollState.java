/*
 * Single-method callback that RefreshListView calls from onScrollStateChanged when one is set.
 */
package com.cyvelix.api;

import android.widget.AbsListView;

/** RefreshListView 转发的滚动状态 */
public interface onScrollState {
	void onScrollStateChanged(AbsListView view, int scrollState);
}
