/*
 * A single static, mutable list of path strings, shared by every caller.
 */
package com.garvatia.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片在临时文件夹里的副本路径，和PublishContentFragment.list一一对应
 */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();
}
