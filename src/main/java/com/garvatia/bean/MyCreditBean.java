/*
 * Holds a list of rows entries, with total and is_end as Strings.
 */
package com.garvatia.bean;

import java.util.List;

public class MyCreditBean {
	public String total;
	public List<rows> rows;
	public String is_end;
}
