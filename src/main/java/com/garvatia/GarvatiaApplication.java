/*
 * Stores the application instance and a Handler in static fields when the process starts. It also
 * sets up the global image loader with an unlimited disk cache in a fixed folder on external
 * storage.
 */
package com.garvatia;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 保存全局的Context和主线程Handler，初始化图片加载器（磁盘缓存在AccountAndSafe清理的目录）。
 */
public class GarvatiaApplication extends Application {

	public static final String IMAGE_CACHE_DIR = "/MedicalHelp/garvatia/imageloader";

	private static GarvatiaApplication application;
	private static Handler mainHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// Created in onCreate on the main thread, so it posts to the main looper; getMainHandler
		// returns null until onCreate has run.
		mainHandler = new Handler();
		File cacheDir = new File(Environment.getExternalStorageDirectory() + IMAGE_CACHE_DIR);
		cacheDir.mkdirs();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(cacheDir)).build());
	}

	public static GarvatiaApplication getApplication() {
		return application;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}
}
