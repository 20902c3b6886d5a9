/*
 * Plain holder for one image's id, paths and selection flag; it is Serializable, so it can travel
 * as an Intent or Bundle extra.
 */
package com.garvatia.upload;

import java.io.Serializable;

/** 
 * 封装单个图片对象
 */  
public class ImageItem implements Serializable {  
    public String imageId;// 图片的id  
    public String thumbnailPath;// 图片的缩略图路径
    public String imagePath;// 图片的路径
    public boolean isSelected = false;// 图片是否被选中 
}
