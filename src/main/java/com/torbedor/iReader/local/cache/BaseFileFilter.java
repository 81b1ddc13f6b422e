package com.torbedor.iReader.local.cache;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts files whose extension is one of the given suffixes (any case); folders only when
 * withFolders is set.
 */
public class BaseFileFilter implements FilenameFilter {

	public static final String[] BOOK_EXTENSIONS = {"txt", "epub", "umd", "ebk2", "ebk3", "pdf", "html", "chm"};
	public static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp"};
	public static final String[] TYPES = {"TXT", "EPUB", "UMD", "EBK", "PDF", "HTML", "CHM"};
	public static final String[] SUB_TYPES = {"TXT", "EPUB", "UMD", "EBK2", "EBK3", "PDF", "HTML", "CHM"};
	public static final String[] IMAGE_TYPES = {"JPG", "JPEG", "PNG", "GIF", "BMP"};

	protected File currentFile;
	private final String[] suffix;
	private final boolean withFolders;

	public BaseFileFilter(String[] suffix, boolean withFolders) {

		this.suffix = suffix;
		this.withFolders = withFolders;
	}

	@Override
	public boolean accept(File dir, String name) {

		currentFile = new File(dir, name);
		if (currentFile.isDirectory()) {

			return withFolders;
		}
		int dot = name.lastIndexOf('.');
		if (dot < 0 || suffix == null) {

			return false;
		}
		String ext = name.substring(dot + 1);
		for (String s : suffix) {

			if (s.equalsIgnoreCase(ext)) {

				return true;
			}
		}
		return false;
	}
}
