package com.kf5.support.imageloader.core.assist;

import android.widget.ImageView;

/**
 * Maps an ImageView's scale type to one of two scaling modes: fit the whole image inside the view,
 * or crop it to fill the view.
 */
public enum ViewScaleType {
    FIT_INSIDE, CROP;

    public static ViewScaleType fromImageView(ImageView imageView) {
        ViewScaleType value;
        switch (imageView.getScaleType()) {

            case CENTER_INSIDE:
            case FIT_CENTER:
            case FIT_END:
            case FIT_START:
            case FIT_XY:
                value = FIT_INSIDE;
                break;
            // Covers CENTER, CENTER_CROP and MATRIX, which all map to CROP.
            default:
                value = CROP;
                break;
        }
        return value;
    }
}
