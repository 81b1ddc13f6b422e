/*
 * Holds the fields of one name table record as FontNameReader reads them.
 */
package com.torbedor.iReader.read.font;

public final class NameRecord {
    int platformId;
    int encodingId;
    int languageId;
    int nameId;
    int length;
    int offset;
}
