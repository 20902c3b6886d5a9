/*
 * Checks by name for a downloaded file in the folder that NetCloud writes to.
 */
package com.cyvelix.utils;

import com.cyvelix.model.GlobalVariable;

import java.io.File;

public class FileUtiles {

	/** 附件是否已下载到 GlobalVariable.SAVE */
	public static boolean isFileExist(String fileName) {
		return new File(GlobalVariable.SAVE, fileName).exists();
	}
}
