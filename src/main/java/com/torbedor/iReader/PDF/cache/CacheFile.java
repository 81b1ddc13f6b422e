/*
 * Holds a file path and returns its last name segment using java.io.File.
 */
package com.torbedor.iReader.PDF.cache;

import java.io.File;

public final class CacheFile {
	private String path;

	public final String getFileName() {
		return (new File(this.path)).getName();
	}

	public final void setPath(String path) {
		this.path = path;
	}
}
