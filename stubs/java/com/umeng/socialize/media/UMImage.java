// Stand-in for the Umeng social SDK (com.umeng.socialize): an image (or its address) to share (kept nowhere).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	public UMImage(Context context, Bitmap bitmap) {
	}

	public UMImage(Context context, String url) {
	}
}
