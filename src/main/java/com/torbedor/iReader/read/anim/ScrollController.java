/*
 * Shared contract for the controllers returned by both factories. In the auto scrollers,
 * getProgress interpolates page A's range by scroll offset, and prepare starts the scroll loop.
 */
package com.torbedor.iReader.read.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceView;

import com.torbedor.iReader.read.page.PageSurfaceRenderer;

public interface ScrollController {
    void setSpeed(int speed);

    void scrollBy(int x, int y);

    void setDensity(Context ctx, float density);

    void draw(Canvas canvas);

    void attach(SurfaceView view, PageSurfaceRenderer renderer);

    void setCallback(ScrollCallback callback);

    void setRunning(boolean running);

    void setReverse(boolean reverse);

    void stop();

    boolean isFinished();

    float getProgress();

    void prepare();

    void update();

    void release();

    void finish();

    void recycle();
}
