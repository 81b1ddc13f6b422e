/*
 * Image view for one gallery cell that draws a background and its image, then either a selection
 * drawable or a thin border. The background comes from a color or from a cached bitmap resource.
 * setSelectedState loads or drops the selection drawable and redraws. dimBorder switches the
 * border to translucent black.
 */
package com.torbedor.iReader.ui.extension.pop.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.ImageView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.ImageCache;

public final class GalleryItemView extends ImageView {

    private Paint borderPaint;
    private int borderColor;
    private Drawable background;
    private Drawable selectedDrawable;
    protected int selectedResId = -1;

    /**
     * A bgColor of 0 means no background. Selection uses the style_select drawable.
     */
    public GalleryItemView(Context context, int bgColor) {
        super(context);
        this.selectedResId = R.drawable.style_select;

        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.gallery_item_stoken));
        borderPaint.setStyle(Paint.Style.STROKE);
        
        if (bgColor != 0) {
            background = new ColorDrawable(bgColor);
        }

        borderColor = 0;
    }
    
    public GalleryItemView(Context context, int bgResId, int selectedResId) {
        super(context);
        this.selectedResId = selectedResId;

        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.gallery_item_stoken));
        borderPaint.setStyle(Paint.Style.STROKE);
        
        Bitmap bmp = null;
        // -1 means no background. A bitmap carrying a nine-patch chunk is drawn as a nine-patch,
        // so it stretches by its patches; any other bitmap is scaled as a plain image.
        if (bgResId != -1) {
            bmp = ImageCache.getInstance().getBitmap(bgResId, null);
            byte[] np = bmp.getNinePatchChunk();
            if (np != null) {
                background = new NinePatchDrawable(bmp, np, new Rect(), "XML 9-patch");
            } else {
                background = new BitmapDrawable(bmp);
            }
        }

        borderColor = 0;
    }


    public final void dimBorder() {
        borderColor = Color.BLACK;
        borderPaint.setColor(borderColor);
        // Alpha 100 out of 255 makes the black border partly transparent.
        borderPaint.setAlpha(100);
    }

    public final void setSelectedState(boolean bool) {
        if (bool) {
            // The selection drawable is looked up in the theme first, then in the app resources if
            // the theme has none. Deselecting drops it, so each new selection loads it again.
            if (selectedDrawable == null && selectedResId != -1) {
                selectedDrawable = AppContext.ThemeColors.getDrawable(selectedResId);
                if (selectedDrawable == null) {
                    selectedDrawable = getResources().getDrawable(selectedResId);
                }
            }
        } else {
            selectedDrawable = null;
        }
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        

        
        if (background != null) 
        {
            // The background is stretched to fill the current clip bounds.
            background.setBounds(canvas.getClipBounds());
            background.draw(canvas);
        }
        
        // A selected cell shows the selection drawable instead of the border.
        if (selectedDrawable != null) 
        {
            Rect dst = canvas.getClipBounds();
            selectedDrawable.setBounds(dst);
            selectedDrawable.draw(canvas);
        } 
        else
        {
        	Rect dst = canvas.getClipBounds();
            // Pulling the right and bottom edges in by one keeps the hairline stroke inside the
            // clip. A clip from 0 to 120 wide draws the border from 0 to 119.
            dst.right = dst.right - 1;
            dst.bottom = dst.bottom - 1;
            canvas.drawRect(dst, borderPaint);
        }
    }

  
    
}
