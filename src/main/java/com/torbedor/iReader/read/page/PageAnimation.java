/*
 * Contract for page animations: a start time and a completion listener, touch callbacks, turn
 * control from start through finish, stop and cancel, and drawing of the current or back page.
 */
package com.torbedor.iReader.read.page;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceView;

import com.torbedor.iReader.read.Core.Class.PointSpan;

public interface PageAnimation {
    
    public void attach(SurfaceView surface, PageSurfaceRenderer glRender);
    
    public void setStartTime(long time);

    public void startDrag(Context context, int x, int y, boolean next);

    /**
     * BasePageAnimation treats this flag as whether to push the redrawn page to the surface.
     */
    public void refreshPage(boolean horizontal);

    public void drawPage(Canvas canvas);

    public void onStart(Context context);

    public void onFinish();

    public void stop();

    public void cancel();

    public void onTouchUp(PointSpan range);

    public boolean isFinished();

    public void showBackPage();

    public void onTouchMove(PointSpan posture);

    void setListener(AnimationListener animationListener);

}
