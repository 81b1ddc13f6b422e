/*
 * Renders a page-sized background bitmap for the owning TextRenderer. The configured image comes
 * from the shared ImageCache and is drawn through a BitmapDrawable sized to the page; an image
 * narrower than 400 pixels is tiled instead. When the cache returns no image, the page is filled
 * with the configured colour.
 */
package com.torbedor.iReader.read.Core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.torbedor.iReader.app.AppLayout;
import com.torbedor.iReader.app.ImageCache;

final class PageBackground implements AppLayout {
    final TextRenderer owner;

    PageBackground(TextRenderer owner) {
        this.owner = owner;
    }

    @Override
    public final Bitmap createBackground() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        // RGB_565 stores 2 bytes per pixel and has no alpha, so a 1080x1920 page takes about 4 MB.
        Bitmap bitmap = Bitmap.createBitmap((int)this.owner.pageWidth, (int)this.owner.pageHeight, Bitmap.Config.RGB_565);
        Bitmap image = ImageCache.getInstance().getBitmap(this.owner.config.getBgImagePath(), options);
        Canvas canvas = new Canvas(bitmap);
        if (image != null) {
            BitmapDrawable drawable = new BitmapDrawable(image);
            // small images are tiled over the page
            if (image.getWidth() < 400) {
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            drawable.setBounds(new Rect(0, 0, (int)this.owner.pageWidth, (int)this.owner.pageHeight));
            drawable.draw(canvas);
        } else {
            int backgroundColor = this.owner.config.getBackgroundColor();
            canvas.drawColor(backgroundColor);
        }
        // Stores the image path in the owner's typefaceName on every call, whether or not an image
        // was found.
        this.owner.typefaceName = this.owner.config.getBgImagePath();
        return bitmap;
    }
}
