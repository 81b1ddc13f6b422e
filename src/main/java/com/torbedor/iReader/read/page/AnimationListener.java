/*
 * Called by pushBitmap after each bitmap is drawn to the surface.
 */
package com.torbedor.iReader.read.page;

public interface AnimationListener {
    public void onComplete();
}
