/*
 * Draws the adapter's bitmaps as a cover flow. onDraw paints up to two images on each side of
 * topPosition, farthest first, then the top image over them, and each image is scaled down with
 * distance and has a cached reflection drawn beneath it. drawImage stores the top image's
 * rectangle in topRect. onTouchEvent uses topRect to tell a tap on the top image from a swipe, and
 * a swipe past the touch slop moves topPosition by one and redraws. The observer that setAdapter
 * registers clears cached reflections and resets an out-of-range topPosition when the data
 * changes.
 */
package com.zenrelor.imagecoverflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 倒影轮播：当前图片居中，两侧各显示两张缩小的图片，每张下面带倒影。
 * 左右滑动切换当前图片，点击当前图片回调topImageClicked。
 */
public class CoverFlowView<T extends CoverFlowAdapter> extends View {

    public interface CoverFlowListener<V extends CoverFlowAdapter> {
        void topImageClicked(CoverFlowView<V> coverFlowView, int position);

        void imageOnTop(CoverFlowView<V> coverFlowView, int position, float left, float top, float right, float bottom);

        void invalidationCompleted();
    }

    /**
     * Images drawn on each side of the top one. With 2, distances 1 and 2 give scales 0.8 and 0.6,
     * and their centres sit one and two sixths of the view width from the middle.
     */
    private static final int SIDE_COUNT = 2;

    private T adapter;
    private CoverFlowListener<T> listener;
    private int topPosition;
    private float downX;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final RectF topRect = new RectF();
    /**
     * Reflections keyed by adapter position, built on first draw. They are cleared whenever the
     * adapter or its data changes, since a position may then hold another image.
     */
    private final SparseArray<Bitmap> reflections = new SparseArray<Bitmap>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reflections.clear();
            // Jumps back to the first image only when the old position no longer exists. With zero
            // items it becomes 0 and onDraw returns early.
            if (topPosition >= adapter.getCount()) {
                topPosition = 0;
            }
            invalidate();
        }
    };

    public CoverFlowView(Context context) {
        super(context);
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(T adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter always starts at its first image with no cached reflections.
        topPosition = 0;
        reflections.clear();
        invalidate();
    }

    public void setCoverFlowListener(CoverFlowListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // 先画远处的，再画近处的，当前图片最后画在最上面
        for (int distance = SIDE_COUNT; distance > 0; distance--) {
            drawImage(canvas, topPosition - distance, distance, -1);
            drawImage(canvas, topPosition + distance, distance, 1);
        }
        drawImage(canvas, topPosition, 0, 0);
        // Reports topRect as drawImage just set it. If the top bitmap was null or empty, topRect
        // keeps its value from an earlier draw.
        if (listener != null) {
            listener.imageOnTop(this, topPosition, topRect.left, topRect.top, topRect.right, topRect.bottom);
            listener.invalidationCompleted();
        }
    }

    private void drawImage(Canvas canvas, int position, int distance, int side) {
        // Positions past either end are skipped, so near the first or last image fewer side images
        // appear.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        Bitmap bitmap = adapter.getImage(position);
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        // 图片占控件高度的四分之三，其余留给倒影；每远一张缩小20%
        float imageArea = getHeight() * 0.75f;
        // Example: view height 400 gives imageArea 300. A bitmap 600 high at distance 1 gets scale
        // 300/600*0.8 = 0.4, so it is drawn 240 high with top (300-240)/2 = 30.
        float scale = imageArea / bitmap.getHeight() * (1 - 0.2f * distance);
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float centerX = getWidth() / 2f + side * distance * getWidth() / 6f;
        float top = (imageArea - height) / 2;
        RectF rect = new RectF(centerX - width / 2, top, centerX + width / 2, top + height);
        canvas.drawBitmap(bitmap, null, rect, paint);

        Bitmap reflection = reflections.get(position);
        if (reflection == null) {
            // A null result reads back as missing, so it is tried again on the next draw.
            reflection = BitmapUtils.createReflectedBitmap(bitmap, 0);
            reflections.put(position, reflection);
        }
        if (reflection != null) {
            // The reflection sits directly under the image, with the image's width and a height
            // scaled by the same factor.
            RectF reflectRect = new RectF(rect.left, rect.bottom, rect.right,
                    rect.bottom + reflection.getHeight() * scale);
            canvas.drawBitmap(reflection, null, reflectRect, paint);
        }
        if (distance == 0) {
            topRect.set(rect);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            return true;
        case MotionEvent.ACTION_UP:
            float dx = event.getX() - downX;
            // Only the horizontal distance between down and up counts. Smaller moves within the
            // system touch slop are taps, and a swipe moves at most one image and stops at either
            // end.
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                // 向左滑看后一张，向右滑看前一张
                int next = topPosition + (dx < 0 ? 1 : -1);
                if (next >= 0 && next < adapter.getCount()) {
                    topPosition = next;
                    invalidate();
                }
            } else if (topRect.contains(event.getX(), event.getY())) {
                performClick();
                if (listener != null) {
                    listener.topImageClicked(this, topPosition);
                }
            }
            return true;
        default:
            // Returning true for every other action keeps the view consuming the rest of the
            // gesture after DOWN.
            return true;
        }
    }
}
