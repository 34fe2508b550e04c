/*
 * Plain holder with no checks: the empty constructor leaves every field null, each getter returns
 * what its setter last stored, and the size is kept as text rather than a number.
 */
package com.LanmeRio.TajweedQuran.Model;

/**
 * One row of the bytes_data table: a page file of the book, its name and its size in bytes.
 */
public class Model {
	private String fileName;
	private String fileSize;
	private String id;

	public Model() {
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getId() {
		return id;
	}

	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(final String fileSize) {
		this.fileSize = fileSize;
	}

	public void setId(final String id) {
		this.id = id;
	}

}
