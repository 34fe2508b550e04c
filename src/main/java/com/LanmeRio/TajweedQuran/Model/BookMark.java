/*
 * Holds one bookmark row as plain mutable fields, filled by SqliteHelper.getBookmarklist from the
 * table's four columns. Unset strings stay null and an unset id stays 0.
 */
package com.LanmeRio.TajweedQuran.Model;

public class BookMark {
	private String gotolink;
	private int id;
	private String name;
	private String pageno;

	public BookMark() {
	}

	public String getGotolink() {
		return gotolink;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPageno() {
		return pageno;
	}

	public void setGotolink(final String gotolink) {
		this.gotolink = gotolink;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setPageno(final String pageno) {
		this.pageno = pageno;
	}

}
