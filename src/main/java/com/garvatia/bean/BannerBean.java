/*
 * Holds a banner's two String fields, hrefurl and imgurl, with no behaviour.
 */
package com.garvatia.bean;

public class BannerBean {
	public String hrefurl;
	public String imgurl;
}
