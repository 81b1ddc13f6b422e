/*
 * Advances a fling scroll of a PDF page one frame at a time and reposts itself on the view's
 * handler while the fling lasts. Each frame adds acceleration to the accumulated fling distance
 * and moves the page by that distance scaled by the elapsed seconds. The fling stops when the
 * gesture ends, when both axes turn against the last velocity, when the step budget is spent, or
 * when a move would expose space past a page edge. On every stop, the gesture flag is cleared and
 * a tile render is requested.
 */
package com.torbedor.iReader.PDF.ui;

final class FlingRunnable implements Runnable {
    final PdfPageView pageView;
    FlingRunnable(PdfPageView pageView) {
        this.pageView = pageView;
    }

    public final void run() {
        boolean shouldTile = true;
        try {
            // This measures the time since the previous frame and then restarts the clock, so each
            // frame only covers its own interval; for example, 16 ms gives deltaSeconds = 0.016.
            long deltaTime = System.currentTimeMillis() - pageView.lastFlingTime;
            pageView.lastFlingTime = System.currentTimeMillis();
            long absoluteTime = deltaTime;
            float deltaSeconds = absoluteTime / 1000F;
            pageView.flingDistanceX += pageView.accelX * deltaSeconds;
            pageView.flingDistanceY += pageView.accelY * deltaSeconds;
            // Scrolling continues only while at least one axis still has the same sign as the last
            // recorded velocity.
            if (pageView.gestureActive && (pageView.flingDistanceX * pageView.lastVelocityX > 0 || pageView.flingDistanceY * pageView.lastVelocityY > 0)) {
                // scrollSpeed adds up the larger per-frame move, and the fling ends once that
                // total reaches flingSteps.
                if (pageView.scrollSpeed < pageView.flingSteps) {
                    float dx = pageView.flingDistanceX * deltaSeconds;
                    float dy = pageView.flingDistanceY * deltaSeconds;
                    float matrixValues[] = new float[9];
                    pageView.computeDisplayMatrix().getValues(matrixValues);
                    // In the Android Matrix value array, indices 2 and 5 are the x and y
                    // translation and index 0 is the x scale.
                    float transX = matrixValues[2];
                    float transY = matrixValues[5];
                    float scaleFactor = matrixValues[0];
                    // The page's left and top must stay at or below 0, and its right and bottom at
                    // or beyond the view size. For example, transX of -10 with dx of 15 gives 5 >
                    // 0, which ends the fling.
                    if (transX + dx > 0) {
                        return;
                    }
                    if (transX + pageView.bitmapWidth * scaleFactor + dx < PageViewSize.getWidth() * 1) {
                        return;
                    }
                    if (transY + dy > 0) {
                        return;
                    }
                    if (transY + pageView.bitmapHeight * scaleFactor + dy < PageViewSize.getHeight() * 1) {
                        return;
                    }
                    // Only a frame that actually moves skips the tile request, because another
                    // frame is posted right after it.
                    shouldTile = false;
                    pageView.scrollSpeed += Math.max(Math.abs(dx), Math.abs(dy));
                    pageView.translate(dx, dy, true);
                    pageView.handler.post(this);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (shouldTile) {
                PdfPageView.clearGestureActive(pageView);
                pageView.requestTile();
            }
        }
    }
}
