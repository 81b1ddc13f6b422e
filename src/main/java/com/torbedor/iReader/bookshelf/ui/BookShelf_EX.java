package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.bookshelf.SideLeft.ToggleCallback;

/**
 * The shelf (head bar and book list) lying over the side menu. Opening slides it right by the
 * menu's width to uncover the menu; while open, a tap on the shelf closes it again.
 */
public class BookShelf_EX extends FrameLayout {
    private ToggleCallback slideListener;
    private boolean open;

    public BookShelf_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setSlideListener(ToggleCallback listener) {
        this.slideListener = listener;
    }

    public final boolean isOpen() {
        return this.open;
    }

    public final void open() {
        View menu = ((View) this.getParent()).findViewById(R.id.slide_left_Id);
        int width = menu.getWidth() > 0 ? menu.getWidth() : menu.getLayoutParams().width;
        this.slide(true, width);
    }

    public final void close() {
        this.slide(false, 0);
    }

    private void slide(boolean open, int offset) {
        this.open = open;
        this.setTranslationX((float) offset);
        if (this.slideListener != null) {
            this.slideListener.onChanged(open);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.open || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.open) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.close();
        }
        return true;
    }
}
