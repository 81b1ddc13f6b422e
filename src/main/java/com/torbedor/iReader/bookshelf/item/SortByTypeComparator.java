/*
 * Orders BookItems with directories before non-directories. Any other pair is compared by the icu
 * sort keys that setFile computed, so both items must have a non-null sortKey.
 */
package com.torbedor.iReader.bookshelf.item;

import java.util.Comparator;

public final class SortByTypeComparator implements Comparator {
    public SortByTypeComparator() {
        super();
    }

    @Override
    public final int compare(Object left, Object right) {
        int result = -1;
        BookItem first = ((BookItem)left);
        BookItem second = ((BookItem)right);
        // This empty branch keeps the initial -1 when a directory meets a file.
        if(first.isDirectory() && !second.isDirectory()) {
        }
        else if(second.isDirectory() && !first.isDirectory()) {
            result = 1;
        }
        else {
            result = first.sortKey.compareTo(second.sortKey);
        }

        return result;
    }
}
