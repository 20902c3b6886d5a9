/*
 * Opens an HTTP stream for an image URL and writes a Bitmap as a JPEG into a fixed folder on
 * external storage. The two methods are independent, and nothing here decodes the stream into a
 * Bitmap.
 */
package com.garvatia.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片，保存到 SD卡/download_test/ 下
 */
public class DownLoadImageUtil {

	public InputStream getImageStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// This limits only the connect phase to 5 seconds; no read timeout is set.
		conn.setConnectTimeout(5000);
		return conn.getInputStream();
	}

	public void saveFile(Bitmap bitmap, String fileName) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory() + "/download_test/");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.flush();
		out.close();
	}
}
