/*
 * Used by LogManager only for its side effect. While a directory is listed, it deletes each entry
 * whose name is not in the given set and rejects every entry, so the listing always comes back
 * empty. Matching is by file name alone.
 */
package com.torbedor.iReader.log;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;

final class OldLogFileFilter implements FileFilter {
    OldLogFileFilter(final LogManager logManager, final HashSet savedFiles) {
    	this.logManager = logManager;
        this.savedFileNames = savedFiles;
    }

    private final HashSet savedFileNames;
	final LogManager logManager;

    @Override
    public boolean accept(final File pathname) {
        if (!savedFileNames.contains(pathname.getName())) {
            pathname.delete();
        }
        return false;
    }
}
