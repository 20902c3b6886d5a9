/*
 * Downloads a file over HTTP on a new thread and reports the result on the main thread. The body
 * is streamed in 8 KB chunks into fileName under GlobalVariable.SAVE. A response other than 200,
 * or any exception, deletes the file before the status is posted.
 */
package com.cyvelix.internet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvelix.api.DataLoadListener;
import com.cyvelix.model.GlobalVariable;
import com.cyvelix.model.MessageStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetCloud {

	/**
	 * 在后台线程把附件下载到 GlobalVariable.SAVE，结果在主线程交给 listener：errorStatus 0 为成功，1 为失败。
	 */
	public static void sendGetFileRequest(Context context, final String url, final String fileName,
			final DataLoadListener listener) {
		// Built with the main looper, so the listener runs on the UI thread whichever thread calls
		// this method.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final MessageStatus status = new MessageStatus();
				File file = new File(GlobalVariable.SAVE, fileName);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new java.io.IOException("HTTP " + conn.getResponseCode());
					}
					// Creates the download folder on first use, because FileOutputStream cannot
					// open a file in a folder that does not exist.
					file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					status.setErrorStatus(0);
				} catch (Exception e) {
					file.delete();
					status.setErrorStatus(1);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLoadData(status);
					}
				});
			}
		}, "NetCloud").start();
	}
}
