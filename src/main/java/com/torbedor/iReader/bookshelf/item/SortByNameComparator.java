/*
 * Orders BookItems with directories before non-directories. Any other pair is ordered by
 * last-modified time, newest first. For example, an item modified at 2000 ms sorts before one
 * modified at 1000 ms.
 */
package com.torbedor.iReader.bookshelf.item;

import java.util.Comparator;

public final class SortByNameComparator implements Comparator {
    public SortByNameComparator() {
        super();
    }

    @Override
    public final int compare(Object left, Object right) {
        // -1 is also what falls through when the first item is newer than the second.
        int result = -1;
        BookItem first = ((BookItem)left);
        BookItem second = ((BookItem)right);
        long firstModified = first.file.lastModified();
        long secondModified = second.file.lastModified();
        if(first.isDirectory() && !second.isDirectory()) {
            result = -1;
        }
        else if(second.isDirectory() && !first.isDirectory()) {
            result = 1;
        }
        else if(firstModified < secondModified) {
            result = 1;
        }
        else if(firstModified == secondModified) {
            result = 0;
        }

        return result;
    }
}
