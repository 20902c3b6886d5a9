package com.garvatia;

import android.widget.HeaderViewListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

/** PullToRefresh lists in tests: ending a pull the way the list does on release, and the screen's own row count. */
public final class PullLists {

	private PullLists() {
	}

	/** Hands the pull to the screen's listener, as the list does when it is released past the threshold. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void pull(PullToRefreshBase list, boolean up) {
		try {
			Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			field.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(list);
			if (up) {
				listener.onPullUpToRefresh(list);
			} else {
				listener.onPullDownToRefresh(list);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The listener starts a request, so settle before the caller checks rows or toasts.
		ScreenTestBase.settle();
	}

	/** Rows of the screen's adapter, without the list's loading header/footer and banner. */
	public static int rows(PullToRefreshListView list) {
		// ListView wraps the screen's adapter in a HeaderViewListAdapter once headers or footers
		// are added. getCount on the list would include them.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}
}
