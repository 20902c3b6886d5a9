/*
 * Holds a list of Gene rows, with total as a String and is_end as an int.
 */
package com.garvatia.bean;

import java.util.List;

public class GeneTestDetails {
    public List<Gene> rows;

    public List<Gene> getRows() {
		return rows;
	}

	public void setRows(List<Gene> rows) {
		this.rows = rows;
	}

	public String total;
    public int  is_end;
}
