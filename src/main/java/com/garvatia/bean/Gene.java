/*
 * Serializable record of one gene entry: ids, testing_name, digest, trumb, url, shareurl and
 * imgurl, numeric values min, max and total kept as Strings, and a result list of GeneArray. Every
 * field has a plain getter and setter, yet the fields are public too, so direct access and the
 * accessors read the same value. GeneTestDetails holds a list of these as rows, and since
 * GeneArray is also Serializable, a Gene with results can be serialized whole.
 */
package com.garvatia.bean;

import java.io.Serializable;
import java.util.List;

public class Gene implements Serializable {
	public String digest;

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String gene_id;

	public String getGene_id() {
		return gene_id;
	}

	public void setGene_id(String gene_id) {
		this.gene_id = gene_id;
	}

	public String trumb;

	public String getTrumb() {
		return trumb;
	}

	public void setTrumb(String trumb) {
		this.trumb = trumb;
	}

	public String testing_name;

	public String getTesting_name() {
		return testing_name;
	}

	public void setTesting_name(String testing_name) {
		this.testing_name = testing_name;
	}

	public String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * total, max and min are text, so compare them only after parsing; as Strings, "10" sorts
	 * before "9".
	 */
	public String total;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String testing_id;

	public String getTesting_id() {
		return testing_id;
	}

	public void setTesting_id(String testing_id) {
		this.testing_id = testing_id;
	}

	public String max;

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String min;

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String shareurl;

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String imgurl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * Stays null until set; getResult hands back the stored list itself, so changes made through
	 * it change this Gene.
	 */
	public List<GeneArray> result;

	public List<GeneArray> getResult() {
		return result;
	}

	public void setResult(List<GeneArray> result) {
		this.result = result;
	}
}
