/*
 * Holds total as an int, filter as a list of filte and rows as a list of Pldetail; ArticlePL wraps
 * it as data.
 */
package com.garvatia.bean;

import java.util.List;

public class Pldata {
	public int total;
	public List<filte> filter;
	public List<Pldetail> rows;

	public List<filte> getFilter() {
		return filter;
	}

	public void setFilter(List<filte> filter) {
		this.filter = filter;
	}

	public List<Pldetail> getRows() {
		return rows;
	}

	public void setRows(List<Pldetail> rows) {
		this.rows = rows;
	}
}
