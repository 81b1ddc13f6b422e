/*
 * Receives one row's icon bitmap and posts it to the adapter's handler for applying.
 */
package com.torbedor.iReader.market;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageLoadCallback implements BitmapCallback {
    final MarketAdapter adapter;
    String url;
    ImageView imageView;

    public ImageLoadCallback(MarketAdapter adapter, ImageView imageView,
            String url) {
        this.adapter = adapter;
        this.imageView = imageView;
        // The tag marks which item the view shows, so a recycled view can reject a late bitmap.
        this.imageView.setTag(url);
        this.url = url;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        this.adapter.handler.post(new ImageSetRunnable(this, bitmap));
    }
}
