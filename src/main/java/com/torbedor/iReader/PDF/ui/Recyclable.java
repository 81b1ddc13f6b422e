/*
 * Implemented by views that free their resources when recycle is called.
 */
package com.torbedor.iReader.PDF.ui;

public interface Recyclable {
    public abstract void recycle();
}
