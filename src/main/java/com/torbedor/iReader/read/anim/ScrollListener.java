/*
 * Gets load start, progress, finish and chapter requests; PageBuffer calls onLoadStart and
 * onLoadFinish.
 */
package com.torbedor.iReader.read.anim;

public interface ScrollListener {
    void onLoadStart();

    void onLoadProgress(int progress);

    void onLoadFinish();

    void loadChapter(int chapterIndex);
}
