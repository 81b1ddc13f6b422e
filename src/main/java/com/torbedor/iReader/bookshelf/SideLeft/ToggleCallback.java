/*
 * Single-method callback that reports a new checked value through onChanged.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

public interface ToggleCallback {
    void onChanged(boolean checked);
}
