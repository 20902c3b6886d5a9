/*
 * Serializable pair of String fields, url and urll; SheQuArticle keeps one as
 * attachmentParsedBean.
 */
package com.garvatia.bean;

import java.io.Serializable;

public class AttachmentParsedBean implements Serializable{
	public String url;
	public String urll;
}
