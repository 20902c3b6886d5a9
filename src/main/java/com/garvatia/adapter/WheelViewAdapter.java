/*
 * View-based wheel data source: builds or reuses the view for an index, supplies an empty-slot
 * view, reports the count, and registers or removes data-set observers.
 */
package com.garvatia.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	public View getItem(int index, View cachedView, ViewGroup parent);
	public View getEmptyItem(View cachedView, ViewGroup parent);	
	public int getItemsCount();
	public void registerDataSetObserver(DataSetObserver observer);
	public void unregisterDataSetObserver(DataSetObserver observer);
}
