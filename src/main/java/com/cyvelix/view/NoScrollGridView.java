/*
 * GridView that measures to the full height of its content.
 */
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 放在列表行里的网格：按内容撑开高度，自己不滚动 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is small enough for a MeasureSpec's size bits. With AT_MOST, the
		// grid takes the height of all its rows instead of being cut to the parent's limit.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
