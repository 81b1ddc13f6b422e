/*
 * Animates a vertical scroll for 200 ms, reposting itself on the view's handler each frame. Each
 * frame moves the page by the offset gained since the last frame, and the final frame requests a
 * tile render.
 */
package com.torbedor.iReader.PDF.ui;

final class ScrollAnimation implements Runnable {
    final PdfPageView pageView;
    private final float duration;
    private final long startTime;
    private final float velocity;
    ScrollAnimation(PdfPageView pageView, long startTime, float velocity) {
        this.pageView = pageView;

        duration = 200f;
        this.startTime = startTime;
        this.velocity = velocity;
    }

    @Override
    public final void run() {
        long now = System.currentTimeMillis();
        // Elapsed time is capped at duration, so the offset never goes past velocity × 200.
        float timePassed = Math.min(duration, (now - startTime));
        float newOffset = velocity * timePassed;
        // For example, with velocity 0.5 at 100 ms the target offset is 50; if the previous offset
        // was 30, the page moves 20.
        float delta = newOffset - pageView.scrollOffset;
        pageView.translate(0, delta, true);
        pageView.scrollOffset = newOffset;
        if (timePassed < duration) {
            pageView.handler.post(this);
        } else {
            pageView.requestTile();
        }
    }
}
