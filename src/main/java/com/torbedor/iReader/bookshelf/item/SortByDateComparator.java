/*
 * Orders BookItems so a directory comes before a non-directory. Any other pair, including two
 * directories, is ordered by ascending file length, and equal lengths compare as 0.
 */
package com.torbedor.iReader.bookshelf.item;

import java.util.Comparator;

public final class SortByDateComparator implements Comparator {
    public SortByDateComparator() {
        super();
    }

    @Override
    public final int compare(Object left, Object right) {
        int result = -1;
        BookItem first = ((BookItem)left);
        BookItem second = ((BookItem)right);
        long firstLength = first.file.length();
        long secondLength = second.file.length();
        // This empty branch keeps the initial -1, so a directory sorts ahead of a file.
        if(first.isDirectory() && !second.isDirectory()) {
        }
        else if(second.isDirectory() && !first.isDirectory()) {
            result = 1;
        }
        else if(firstLength > secondLength) {
            result = 1;
        }
        else if(firstLength == secondLength) {
            result = 0;
        }

        return result;
    }
}
