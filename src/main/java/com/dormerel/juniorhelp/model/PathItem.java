/*
 * Both values are plain strings; size is neither parsed nor checked here, so it cannot be compared
 * as a number.
 */
package com.dormerel.juniorhelp.model;

/**
 * A storage volume offered by the storage-move dialog: its path and its free space.
 */
public class PathItem {
	private String path;
	private String size;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
