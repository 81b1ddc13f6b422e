/*
 * Single-method callback that delivers one SlideMenuItem to its implementer through onResult.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

public interface PluginCallback {
    void onResult(SlideMenuItem item);
}
