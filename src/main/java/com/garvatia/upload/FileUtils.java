/*
 * Copies picked images into one folder on external storage and later removes that folder. saveFile
 * creates the folder when needed and returns each copy's path; deleteDir empties the folder and
 * then deletes it.
 */
package com.garvatia.upload;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选图时写入的临时图片文件夹
 */
public class FileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

	// 把选中的图片存一份到临时文件夹，返回副本路径
	public static String saveFile(InputStream in, String fileName) throws IOException {
		File dir = new File(SDPATH);
		dir.mkdirs();
		File file = new File(dir, fileName);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// The caller's input stream is closed here too, so it cannot be read again after
			// saving.
			out.close();
			in.close();
		}
		return file.getPath();
	}

	// 删除临时图片文件夹
	public static void deleteDir() {
		File dir = new File(SDPATH);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		// A folder can be deleted only when it is empty, which is why its files are removed first.
		dir.delete();
	}
}
