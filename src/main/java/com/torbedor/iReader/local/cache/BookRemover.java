package com.torbedor.iReader.local.cache;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.File;

/**
 * Removes book files from storage, with the cover and reading cache made for them.
 */
public final class BookRemover {

	public final boolean removeBook(String path) {

		File file = new File(path);
		if (file.exists() && !file.delete()) {

			return false;
		}
		FileNameUtil.deleteFile(PathUtil.getTargetPath(path));
		FileNameUtil.deleteFile(PathUtil.getCacheBase(path) + ".cache");
		return true;
	}

	/**
	 * Deletes everything below dir; dir itself too when removeSelf is set.
	 */
	public final void remove(String dir, boolean removeSelf) {

		File root = new File(dir);
		File[] files = root.listFiles();
		if (files != null) {

			for (File f : files) {

				if (f.isDirectory()) {

					remove(f.getAbsolutePath(), true);
				} else {

					f.delete();
				}
			}
		}
		if (removeSelf) {

			root.delete();
		}
	}
}
