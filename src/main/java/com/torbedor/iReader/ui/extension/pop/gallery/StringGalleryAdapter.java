/*
 * Builds a gallery of text cells from a list of strings. Each cell is a 120 by 40 dp frame holding
 * a GalleryItemView with a page-button background and an EllipsizedTextDrawable that trims the
 * text to the cell's width.
 */
package com.torbedor.iReader.ui.extension.pop.gallery;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.util.CommonUtils;

import java.util.List;

public final class StringGalleryAdapter extends GalleryAdapter {
    private List items;
    private FrameLayout[] frames;
    private int leftResId = -1;
    private int middleResId = -1;
    private int rightResId = -1;

    public StringGalleryAdapter(Context context, List items, String selected) {
        leftResId = R.drawable.page_button_left;
        rightResId = R.drawable.page_button_right;
        this.items = items;
        // A non-empty selected string is appended to the caller's own list, so it becomes the last
        // cell and the caller also sees the longer list.
        if(selected!=null && !selected.equals("")){
            this.items.add(selected);
        }
        // Index 0 is recorded as selected, but no button is marked here; setSelected does that.
        selectedIndex = 0;
        selectedResId = -1;

        int length = this.items.size();

        buttons = new GalleryItemView[length];
        frames = new FrameLayout[length];

        for (int i = 0; i < length; i++) {
            frames[i] = new FrameLayout(context);
            frames[i].setLayoutParams(new Gallery.LayoutParams(
                    Gallery.LayoutParams.WRAP_CONTENT,
                    Gallery.LayoutParams.WRAP_CONTENT));
            // The last cell gets the right page button and earlier cells the left one; a single
            // item gets the right one.
            if(length == 1){
                buttons[i] = new GalleryItemView(context, rightResId, selectedResId);
            }
            else if (length > 1) {
                if (i == length - 1) {
                    buttons[i] = new GalleryItemView(context, rightResId, selectedResId);
                } else {
                    buttons[i] = new GalleryItemView(context, leftResId, selectedResId);
                }
            } else {
                buttons[i] = new GalleryItemView(context, rightResId, selectedResId);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    CommonUtils.dipToPx(context, 120),
                    CommonUtils.dipToPx(context, 40));
            // params.width is already in pixels, so the text is trimmed to the cell's pixel width.
            buttons[i].setImageDrawable(new EllipsizedTextDrawable((String)this.items.get(i),params.width));
            buttons[i].setScaleType(ImageView.ScaleType.CENTER);
            params.gravity = Gravity.CENTER;
            frames[i].addView(buttons[i], params);
        }
    }

    @Override
    public final int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();

    }

    @Override
    public final Object getItem(int position) {

        return items == null ? null : items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Positions wrap, so with 4 items position 9 returns frame 1, the same instance each time.
        return frames[position % buttons.length];
    }
}
