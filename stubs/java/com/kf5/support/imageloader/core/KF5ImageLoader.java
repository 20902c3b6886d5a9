// Stand-in for KF5's repackaged Universal Image Loader: com.kf5.support.imageloader.core.KF5ImageLoader,
// handing on to the served com.nostra13.universalimageloader ImageLoader (set up by the application).
package com.kf5.support.imageloader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class KF5ImageLoader {
	private static final KF5ImageLoader INSTANCE = new KF5ImageLoader();

	public static KF5ImageLoader getInstance() {
		return INSTANCE;
	}

	public void displayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}
}
