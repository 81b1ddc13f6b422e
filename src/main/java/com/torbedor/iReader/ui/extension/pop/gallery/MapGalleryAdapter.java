/*
 * Builds gallery cells from a map of ThemeInfo values, one framed GalleryItemView per entry, in
 * the map's iteration order. Each cell shows the theme's cached thumbnail. Failing that, it shows
 * a drawable built from the theme's config, chosen by styleType: 1 for day themes, 2 for font
 * themes, 3 for info themes. getView and getItemId wrap positions modulo the item count. getItem
 * maps a position back to a map value through the key set.
 */
package com.torbedor.iReader.ui.extension.pop.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.read.theme.DayThemeConfig;
import com.torbedor.iReader.read.theme.FontThemeConfig;
import com.torbedor.iReader.read.theme.InfoThemeConfig;
import com.torbedor.iReader.read.theme.ThemeInfo;
import com.torbedor.iReader.util.CommonUtils;

import java.util.Iterator;
import java.util.Map;

public final class MapGalleryAdapter extends GalleryAdapter {

    /**
     * The first constructor leaves all three at -1, so its buttons get no background bitmap. The
     * second constructor sets first and last to the left and right page buttons.
     */
    private int firstResId = -1;
    private int middleResId = -1;
    private int lastResId = -1;
    private FrameLayout[] frames;
    private Map styleMap;

    private int styleType;

    /**
     * Day-theme gallery with the style_select selection drawable and the default cell size. The
     * map must not be empty: selectedIndex is computed as 0 % size, which throws
     * ArithmeticException when size is 0.
     */
    public MapGalleryAdapter(Context context, Map map) {

        styleMap = map;
        this.selectedResId = R.drawable.style_select;

        selectedIndex = 0 % styleMap.size();
        this
                .styleType = 1;

        int length = this.styleMap.size();

        buttons = new GalleryItemView[length];
        frames = new FrameLayout[length];

        int i = 0;
        Iterator it = styleMap.values().iterator();
        for (ThemeInfo info; it.hasNext(); i++) {
            info = (ThemeInfo) it.next();
            frames[i] = new FrameLayout(context);
            frames[i].setLayoutParams(new Gallery.LayoutParams(
                    Gallery.LayoutParams.WRAP_CONTENT,
                    Gallery.LayoutParams.WRAP_CONTENT));
            // Every resource id is still -1 in this constructor, so each branch builds the same
            // kind of button.
            if (length == 1) {
                buttons[i] = new GalleryItemView(context, middleResId,selectedResId);
            } else if (length > 2) {
                if (i == 0) {
                    buttons[i] = new GalleryItemView(context, firstResId,selectedResId);
                } else if (i == length - 1) {
                    buttons[i] = new GalleryItemView(context, lastResId,selectedResId);
                } else {
                    buttons[i] = new GalleryItemView(context, middleResId,selectedResId);
                }
            } else {
                buttons[i] = new GalleryItemView(context, middleResId,selectedResId);
            }
            bindItem(context, info, i);
        }
    }


    /**
     * Gallery for the given styleType, with 80 by 40 dp cells, page-button backgrounds and no
     * selection drawable. A selected cell therefore keeps its border and shows selection only
     * through its drawable's onSelected.
     */
    public MapGalleryAdapter(Context context, Map map, int styleType) {
        itemHeight = 40;
        itemWidth = 80;
        firstResId = R.drawable.page_button_left;
        lastResId = R.drawable.page_button_right;
        
        selectedResId = -1;
        styleMap = map;
        selectedIndex = 0 % styleMap.size();
        this.styleType = styleType;

        int length = this.styleMap.size();

        buttons = new GalleryItemView[length];
        frames = new FrameLayout[length];

        int i = 0;
        Iterator it = styleMap.values().iterator();
        for (ThemeInfo info; it.hasNext(); i++) {
            info = (ThemeInfo) it.next();
            frames[i] = new FrameLayout(context);
            frames[i].setLayoutParams(new Gallery.LayoutParams(
                    Gallery.LayoutParams.WRAP_CONTENT,
                    Gallery.LayoutParams.WRAP_CONTENT));
            // Only the last cell gets the right page button and every earlier cell gets the left
            // one; a single item gets the right one.
            if (length == 1) {
                buttons[i] = new GalleryItemView(context, lastResId,selectedResId);
            } else if (length > 1) {
                if (i == length - 1) {
                    buttons[i] = new GalleryItemView(context, lastResId,selectedResId);
                } else {
                    buttons[i] = new GalleryItemView(context, firstResId,selectedResId);
                }
            } else {
                buttons[i] = new GalleryItemView(context, lastResId,selectedResId);
            }
            bindItem(context, info, i);
        }
    }

    /** Shows the theme's thumbnail, or a drawn preview of it, in the button at the given position. */
    private void bindItem(Context context, ThemeInfo info, int position) {
        // A cached thumbnail wins; a drawn preview is built only when the cache returns null.
        Bitmap bmp = ImageCache.getInstance().getBitmap(info.thumb, null);
        boolean hasBmp = (bmp != null);
        // Zero item sizes fall back to 60 by 50. Sizes are in dp and are converted to pixels here.
        int width = this.itemWidth == 0 ? 60 : this.itemWidth;
        int height = this.itemHeight == 0 ? 50 : this.itemHeight;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        		CommonUtils.dipToPx(context, width), CommonUtils.dipToPx(context, height));
        if (hasBmp) {
            buttons[position].setImageBitmap(bmp);
        } else {
            BaseGalleryDrawable imgPop = null;
            // Any other styleType leaves imgPop null, so the button gets no drawable.
            switch (styleType) {
            case 1:
                DayThemeConfig doc = DayThemeConfig.load(info.name);
                imgPop = new ColorTextDrawable(doc, params.width);
                break;
            case 2:
                FontThemeConfig fontdoc = FontThemeConfig.load(info.name);
                imgPop = new TextDrawable(fontdoc.themeName, params.width);
                selectedResId = -1;
                break;
            case 3:
            	InfoThemeConfig infodoc = InfoThemeConfig.load(info.name);
            	imgPop = new TextDrawable(infodoc.themeName, params.width);
            	selectedResId = -1;
            	break;
            }
            buttons[position].setImageDrawable(imgPop);
        }

        buttons[position].setScaleType(ImageView.ScaleType.CENTER);
        params.gravity = Gravity.CENTER;
        // Both constructors set selectedIndex to 0, so only the first cell starts out marked as
        // selected.
        if (selectedIndex == position) {
            buttons[position].setSelectedState(true);
        }
        frames[position].addView(buttons[position], params);
    }

    @Override
    public final int getCount() {
        return styleMap.size();
    }

    @Override
    public final Object getItem(int position) {

        // The wrapped position indexes the key array, and that key's value is returned; with 3
        // keys, position 4 gives index 1. The key array is rebuilt on each call.
        return styleMap.get(styleMap.keySet().toArray()[(int) getItemId(position)]);
    }

    @Override
    public final long getItemId(int position) {
        // Wraps positions past the end, so with 5 items position 7 gives 2.
        return position % getCount();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Wrapped positions return the same frame instance again, so the gallery can scroll past
        // the item count.
        return frames[position % buttons.length];
    }
}
