/*
 * Turns a ListView into a pull-to-refresh list with a header whose top padding follows the finger.
 * onTouchEvent arms a pull only when the first row is visible and no refresh is running, and moves
 * the header by half the drag distance. On release it either starts a refresh, which stays open
 * until onRefreshComplete, or collapses the header. The list also listens to its own scrolling and
 * passes each event on to whichever callbacks are set.
 */
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelix.api.onScrollChange;
import com.cyvelix.api.onScrollState;

/**
 * 下拉刷新列表：第 0 行是刷新提示头，下拉超过它的高度后松手即刷新；滚动回调转给 onScrollChange 和 onScrollState。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private LinearLayout header;
	private TextView tip;
	private int headerHeight;
	/**
	 * Touch Y where the current pull started, or -1 when no pull is armed.
	 */
	private float downY = -1;
	private boolean refreshing;
	private OnRefreshListener refreshListener;
	private onScrollChange scrollChange;
	private onScrollState scrollState;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 提示头的高度为 headerHeight，上边距为 -headerHeight 时收起
		headerHeight = (int) (48 * getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setText("下拉刷新");
		header.addView(tip, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		header.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(header, null, false);
		// The list listens to its own scroll events; another setOnScrollListener call would
		// replace this and stop events reaching onScrollChange and onScrollState.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnScrollChange(onScrollChange listener) {
		scrollChange = listener;
	}

	public void setOnScrollState(onScrollState listener) {
		scrollState = listener;
	}

	/** 刷新结束，收起提示头 */
	public void onRefreshComplete() {
		refreshing = false;
		tip.setText("下拉刷新");
		header.setPadding(0, -headerHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() == 0 && !refreshing ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0 && ev.getY() > downY) {
					// Half the drag distance minus the header height. A 200 px drag with a 96 px
					// header gives 100 - 96 = 4, so the header is fully shown and release will
					// refresh.
					int top = (int) (ev.getY() - downY) / 2 - headerHeight;
					header.setPadding(0, top, 0, 0);
					tip.setText(top >= 0 ? "松开刷新" : "下拉刷新");
					// Consuming the move stops the list from scrolling while the header is being
					// pulled.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (downY >= 0 && (int) (ev.getY() - downY) / 2 - headerHeight >= 0) {
					refreshing = true;
					tip.setText("正在刷新...");
					header.setPadding(0, 0, 0, 0);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else if (!refreshing) {
					// Collapses the header after a pull that was too short. This is skipped while
					// a refresh runs, so the open header waits for onRefreshComplete.
					header.setPadding(0, -headerHeight, 0, 0);
				}
				downY = -1;
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (scrollState != null) {
			scrollState.onScrollStateChanged(view, state);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollChange != null) {
			scrollChange.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
