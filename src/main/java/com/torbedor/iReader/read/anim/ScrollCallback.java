/*
 * Receives scroll start, page selection, scroll end and edge events from a controller.
 */
package com.torbedor.iReader.read.anim;

public interface ScrollCallback {
    void onScrollStart();

    void onPageSelected(int position);

    void onScrollEnd();

    void onScrollEdge();
}
