/*
 * Holds the name table header fields FontNameReader uses to locate strings.
 */
package com.torbedor.iReader.read.font;

public final class NameTableHeader {
    int format;
    int count;
    int stringOffset;
}
