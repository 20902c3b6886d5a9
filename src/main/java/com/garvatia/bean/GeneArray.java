/*
 * Serializable element of Gene.result: one result entry with content, picurl, min, max, result_id,
 * testing_id and result_name, all Strings, each with a plain getter and setter. The fields are
 * public as well, so direct access and the accessors are interchangeable.
 */
package com.garvatia.bean;

import java.io.Serializable;

public class GeneArray implements Serializable{
	public String content;
	/**
	 * min and max are text; parse them before comparing, since "10" sorts before "9" as a String.
	 */
	public String min;
	public String max;
	public String result_id;
	public String testing_id;
	public String result_name;
	public String picurl;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}
	
	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getMin() {
		return min;
	}
	
	public void setMin(String min) {
		this.min = min;
	}

	public String getResult_id() {
		return result_id;
	}

	public void setResult_id(String result_id) {
		this.result_id = result_id;
	}

	public String getResult_name() {
		return result_name;
	}

	public void setResult_name(String result_name) {
		this.result_name = result_name;
	}

	public String getTesting_id() {
		return testing_id;
	}

	public void setTesting_id(String testing_id) {
		this.testing_id = testing_id;
	}
}
