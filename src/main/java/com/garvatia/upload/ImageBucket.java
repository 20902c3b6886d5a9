/*
 * Plain holder for one image folder: its name, its image list and a count that is set separately
 * from the list.
 */
package com.garvatia.upload;

import java.util.List;

/** 
 * 封装图片文件夹对象
 */  
public class ImageBucket {  
    public int count = 0;// 图片集的张数
    public String bucketName;// 图片集的名字
    public List<ImageItem> imageList;// 图片集中的所有图片
}
