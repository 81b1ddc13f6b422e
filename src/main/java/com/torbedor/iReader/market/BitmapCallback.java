/*
 * Callback receiving a loaded bitmap; ImageSetRunnable treats null as no image.
 */
package com.torbedor.iReader.market;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onLoaded(Bitmap bitmap);
}
