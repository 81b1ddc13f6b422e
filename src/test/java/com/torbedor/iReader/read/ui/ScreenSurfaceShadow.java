package com.torbedor.iReader.read.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test display for the reader's GLSurfaceView: the holder draws into a bitmap, as a device screen would show it.
 */
@Implements(GLSurfaceView.class)
public class ScreenSurfaceShadow extends ShadowGLSurfaceView {
    private final Screen screen = new Screen();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        public Bitmap bitmap;
        public int frames;

        /** Makes a surface of the given size and reports it to the callbacks. */
        public void create(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            emitSurfaceChanged(1, width, height);
        }

        @Override
        public Canvas lockCanvas() {
            return bitmap == null ? null : new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }
    }
}
