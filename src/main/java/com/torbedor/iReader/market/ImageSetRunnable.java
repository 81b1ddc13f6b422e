/*
 * Applies a loaded icon to a list row on the handler's thread.
 */
package com.torbedor.iReader.market;

import android.graphics.Bitmap;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

final class ImageSetRunnable implements Runnable {
    private final Bitmap bitmap;
    final ImageLoadCallback owner;

    ImageSetRunnable(ImageLoadCallback owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The view may have been rebound to another item since the request; a changed tag means
        // the bitmap belongs elsewhere and is dropped.
        if (this.owner.url.equals(this.owner.imageView.getTag())) {
            if (this.bitmap != null) {
                this.owner.imageView.setImageBitmap(this.bitmap);
            } else {
                this.owner.imageView
                        .setImageResource(R.drawable.market_icon_default);
            }
        }
    }
}
