/*
 * Holds the offset table header read at the start of each font.
 */
package com.torbedor.iReader.read.font;

public final class SfntHeader {
    int majorVersion;
    int minorVersion;
    int numTables;
    int searchRange;
    int entrySelector;
    int rangeShift;
}
