package com.torbedor.iReader.read.Core.Class;

import java.util.List;

/**
 * One chapter of a page index: its layout units, the share of the book before it (top), its size
 * in bytes (height) and whether it is split into units (paged).
 */
public class PageEntry {
    public List units;
    public float top;
    public int height;
    public boolean paged;
    public int offset;
    public byte mode;

    public PageEntry(List units) {
        this.units = units;
    }
}
