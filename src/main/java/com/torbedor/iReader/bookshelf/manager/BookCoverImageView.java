/*
 * An ImageView that tints its cover while pressed: a touch down sets the pressed state, a touch up
 * clears it, and setPressed applies or removes a fixed color matrix filter.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class BookCoverImageView extends ImageView {
    private ColorMatrixColorFilter colorFilter;

    public BookCoverImageView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BookCoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookCoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Dims the cover while it is pressed
        ColorMatrix matrix = new ColorMatrix();
        // Scales red, green and blue by 0.8 and adds 0.7 to each, leaving alpha as is; a red of
        // 200 becomes 160.7.
        matrix.set(new float[]{0.8F, 0.0F, 0.0F, 0.0F, 0.7F, 0.0F, 0.8F, 0.0F, 0.0F, 0.7F, 0.0F, 0.0F, 0.8F, 0.0F, 0.7F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
        this.colorFilter = new ColorMatrixColorFilter(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; every event still goes to the superclass, so
        // click and long-click handling keep working.
        switch (event.getAction()) {
            case 0:
                this.setPressed(true);
                break;
            case 1:
                this.setPressed(false);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            this.setColorFilter(this.colorFilter);
        } else {
            // clearColorFilter removes whatever filter the view has, not only this one.
            this.clearColorFilter();
        }

    }
}
