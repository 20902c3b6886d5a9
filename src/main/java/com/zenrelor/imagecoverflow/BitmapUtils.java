/*
 * Builds a faded, upside-down copy of the bottom part of a bitmap, for drawing as a reflection
 * under an image.
 */
package com.zenrelor.imagecoverflow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public class BitmapUtils {
    /**
     * 生成原图下部的倒影图像，倒影从上到下逐渐变淡。
     * @param bitmap 原图
     * @param ratio 倒影高度占原图高度的比例，为0时取原图高度的三分之一
     * @return 生成的倒影图像，失败时为null
     */
    public static Bitmap createReflectedBitmap(Bitmap bitmap, float ratio) {
        Bitmap reflectedBitmap = null;

        if (bitmap == null) {
            return reflectedBitmap;
        }

        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Example: a 300-pixel-tall source gives 100 rows with ratio 0 and 150 rows with ratio
        // 0.5.
        int height = ratio == 0 ? srcHeight / 3 : (int)(srcHeight * ratio);

        // createBitmap rejects a zero width or height, so empty sources return null before any
        // copy.
        if (srcWidth == 0 || srcHeight == 0) {
            return reflectedBitmap;
        }

        Matrix m = new Matrix();
        m.preScale(1, -1);
        // The copy starts at this row, 200 in the 300-row example, so it covers the bottom rows,
        // which the -1 vertical scale turns upside down.
        int heightScale = srcHeight - height;

        try {
            reflectedBitmap = Bitmap.createBitmap(bitmap, 0, heightScale, width, height, m, false);

            if (reflectedBitmap == null) {
                return reflectedBitmap;
            }

            // create a Paint object for drawing with
            Paint defaultPaint = new Paint();
            defaultPaint.setAntiAlias(true);

            // create a Shader object for configuring the paint
            Shader fadeShader = new LinearGradient(0, 0, 0, reflectedBitmap.getHeight(),
                    0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);

            // attach the shader to the paint
            defaultPaint.setShader(fadeShader);
            // DST_IN keeps the copied pixels but scales their alpha by the gradient's, so the
            // reflection starts at alpha 0x70 and fades to transparent toward its far edge.
            defaultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // finally render the rectangle with the Paint object
            Canvas c = new Canvas(reflectedBitmap);
            c.drawRect(0, 0, reflectedBitmap.getWidth(), reflectedBitmap.getHeight(), defaultPaint);
        } catch (Exception ex) {
            // A ratio above 1, or one small enough to give zero rows, makes createBitmap throw,
            // and null is then returned.
            reflectedBitmap = null;
            ex.printStackTrace();
        }

        return reflectedBitmap;
    }
}
