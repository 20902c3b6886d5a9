package com.garvatia.listener;

import com.garvatia.view.CityWheelView;
import com.garvatia.view.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when a wheel view starts
 * being scrolled.
 * <p>The onScrollingFinished() method is called when a wheel view is completely scrolled.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
	/**
	 * CityWheelView overload of scroll start; implementers must define both variants.
	 */
	void onScrollingStarted(CityWheelView wheel);
	
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
	/**
	 * CityWheelView overload of scroll end, also required of every implementer.
	 */
	void onScrollingFinished(CityWheelView wheel);
}
