/*
 * Adds up file sizes recursively through a directory tree, converts the byte total to a chosen
 * unit, and deletes folder contents recursively.
 */
package com.garvatia.utils;

import java.io.File;

/**
 * 计算文件夹大小、清空文件夹（图片缓存）。
 */
public class FileSizeUtil {

	/**
	 * 文件或文件夹的大小，sizeType：1 B，2 KB，3 MB，4 GB，保留两位小数；不存在时为0.0
	 */
	public static double getFileOrFilesSize(String path, int sizeType) {
		double size = getSize(new File(path));
		// Divides by 1024 once for each unit above bytes: with sizeType 3, 3,145,728 bytes gives
		// 3072 and then 3.0 MB.
		for (int i = 1; i < sizeType; i++) {
			size /= 1024;
		}
		// Rounds to two decimals: 1.23456 becomes 123.456, then 123, then 1.23.
		return Math.round(size * 100) / 100.0;
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getSize(child);
			}
		}
		return size;
	}

	/**
	 * 删除文件夹里的所有文件，deleteThisPath为true时连文件夹本身一起删除
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				// Each child is passed true, so subfolders are emptied and removed before this
				// folder.
				deleteFolderFile(child.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
