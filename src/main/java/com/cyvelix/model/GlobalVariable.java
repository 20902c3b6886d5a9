/*
 * Holds the download folder path that NetCloud and FileUtiles share.
 */
package com.cyvelix.model;

import android.os.Environment;

public class GlobalVariable {
	/** 附件下载目录 */
	public static String SAVE = Environment.getExternalStorageDirectory().getPath() + "/cyvelix/download/";
}
