/*
 * Text-based wheel data source: item count, the string at each position, and a maximum length.
 */
package com.garvatia.adapter;

public interface WheelAdapter {
	public int getItemsCount();
	public String getItem(int position);
	public int getMaximumLength();
}
