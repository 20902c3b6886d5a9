/*
 * Loads network images through the shared Universal Image Loader instance with one set of options:
 * the same placeholder while loading, for an empty URI and on failure, with memory and disk
 * caching. ImageViews get the bitmap directly; any other View gets it as its background. Also
 * converts dp to pixels and decodes local image files.
 */
package com.garvatia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.garvatia.R;
import com.garvatia.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 通过Universal Image Loader显示网络图片，以及dp换算和读本地图片。
 */
public class DisplayUtil {

	/**
	 * Built once and reused by every display call here, so a change to it affects all of them.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.moren).showImageForEmptyUri(R.drawable.moren)
			.showImageOnFail(R.drawable.moren).cacheInMemory(true).cacheOnDisk(true).build();

	// ImageView显示图片，其他View把图片作为背景
	public static void displayImage(final View view, String url, Context context) {
		if (view == null) {
			return;
		}
		if (view instanceof ImageView) {
			ImageLoader.getInstance().displayImage(url, (ImageView) view, OPTIONS);
			return;
		}
		// The placeholder stays as the background until the load completes, and nothing replaces
		// it if the load fails.
		view.setBackgroundResource(R.drawable.moren);
		ImageLoader.getInstance().loadImage(url, OPTIONS, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
				view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
			}
		});
	}

	public static void displayImageMessage(ImageView view, String url, Context context) {
		ImageLoader.getInstance().displayImage(url, view, OPTIONS);
	}

	public static void displayTopicImage(CircularImage view, String url, Context context) {
		ImageLoader.getInstance().displayImage(url, view, OPTIONS);
	}

	public static void displayProImage(CircularImage view, String url, Context context) {
		ImageLoader.getInstance().displayImage(url, view, OPTIONS);
	}

	public static int dip2px(float dpValue, Context context) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.0, so the result is 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 读取本地图片，文件不存在时返回null
	public static Bitmap getLoacalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
