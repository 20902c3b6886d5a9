/*
 * Abstract image source for CoverFlowView: subclasses supply the item count and a bitmap per
 * position, and notifyDataSetChanged reaches every observer that CoverFlowView registered in
 * setAdapter.
 */
package com.zenrelor.imagecoverflow;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 轮播图的数据源：图片数量和每个位置的图片，数据变化后调用notifyDataSetChanged让CoverFlowView重画。
 */
public abstract class CoverFlowAdapter {
    /**
     * One observable per adapter; registering and unregistering are package-private, so only code
     * in this package can attach observers.
     */
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract Bitmap getImage(int position);

    public abstract ImageView getImages(int position);

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
