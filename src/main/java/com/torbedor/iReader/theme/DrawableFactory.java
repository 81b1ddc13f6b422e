/*
 * Builds theme drawables from image files stored in a theme directory. decodeBitmap fetches a file
 * through ImageCache with density scaling, and loadBitmapForDensity160 then stamps a fixed density
 * on the result. buildStateList walks an app XML selector and resolves each item's drawable
 * resource id to a file name through the owning ThemeBase, then loads that file from the theme
 * directory. toNinePatch wraps a bitmap that carries a nine-patch chunk and takes its padding from
 * NinePatchChunk. The owner's isNinePatch and getFileName write into its shared TypedValue, so the
 * owner must have created one before buildStateList runs.
 */
package com.torbedor.iReader.theme;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.torbedor.iReader.app.ImageCache;

import java.util.LinkedHashMap;

final class DrawableFactory {
    /**
     * Answers the file name and the nine-patch check for each resource id found in a selector.
     */
    private ThemeBase owner;
    /**
     * Maps selector attribute names to the state ids put into state sets. Lookup is by exact,
     * case-sensitive key, so an item attribute spelled any other way is not treated as a state.
     */
    private LinkedHashMap stateAttrs;
    private Context context;

    protected DrawableFactory(Context context, ThemeBase themeBase) {
        this.context = context;
        this.owner = themeBase;
        this.stateAttrs = new LinkedHashMap();
        this.stateAttrs.put("state_pressed", 16842919);
        this.stateAttrs.put("state_enabled", 16842910);
        this.stateAttrs.put("state_focused", 16842908);
        this.stateAttrs.put("state_selected", android.R.attr.state_selected);
        this.stateAttrs.put("state_window_focused", 16842909);
        this.stateAttrs.put("state_checked", 16842912);
    }

    /**
     * Returns null for a null bitmap, for a bitmap with no valid chunk, or on any exception while
     * decoding. Callers therefore get either a nine-patch drawable or null, never a plain bitmap
     * drawable.
     */
    protected static Drawable toNinePatch(Bitmap bitmap) {
        NinePatchDrawable ninePatchDrawable = null;
        if (bitmap != null) {
            try {
                byte[] ninePatchChunk = bitmap.getNinePatchChunk();
                if (NinePatch.isNinePatchChunk(ninePatchChunk)) {
                    NinePatchChunk decode = NinePatchChunk.decode(ninePatchChunk);
                    // The chunk's padding becomes the drawable's padding, so content placed on the
                    // themed background is inset by it.
                    ninePatchDrawable = new NinePatchDrawable(bitmap, ninePatchChunk, decode.padding, "XML 9-patch");
                }
            } catch (Exception e) {
                ninePatchDrawable = null;
            }
        }
        return ninePatchDrawable;
    }

    /**
     * Stamping density 160 makes drawing code treat the already scaled pixels as baseline density,
     * so they are not scaled again. Any exception gives null, including the one raised by calling
     * setDensity on a null bitmap.
     */
    protected final Bitmap loadBitmapForDensity160(String str) {
        Bitmap bitmap;
        try {
            bitmap = decodeBitmap(str);
            bitmap.setDensity(160);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * str is the theme directory and the parser reads one of the app's selector resources. The
     * result is null when no item's bitmap loads or when anything throws.
     */
    protected final StateListDrawable buildStateList(XmlResourceParser xmlResourceParser, String str) {
        StateListDrawable stateListDrawable;
        // The trailing slash lets the directory and a bare file name be joined into a path.
        if (!str.endsWith("/")) {
            str = String.valueOf(str) + "/";
        }
        try {
            StateListDrawable stateListDrawable2 = null;
            // In XmlPullParser, event 1 is end of document and event 2 is a start tag. Only start
            // tags named "item" are read.
            while (xmlResourceParser.getEventType() != 1) {
                if (xmlResourceParser.getEventType() == 2 && xmlResourceParser.getName().equalsIgnoreCase("item")) {
                    int attributeCount = xmlResourceParser.getAttributeCount();
                    // There is one slot per attribute, less one for the drawable attribute. For
                    // example, an item with state_pressed and drawable has 2 attributes, so the
                    // array has 1 slot, and state_pressed at index 0 fills it.
                    int[] iArr = new int[attributeCount - 1];
                    for (int i = 0; attributeCount > i; i++) {
                        String attributeName = xmlResourceParser.getAttributeName(i);
                        if (this.stateAttrs.containsKey(attributeName)) {
                            int stateId = ((Integer) this.stateAttrs.get(attributeName)).intValue();
                            // A negated id means the state must be off, following the
                            // StateListDrawable convention. So state_pressed="false" stores minus
                            // the id.
                            iArr[i] = xmlResourceParser.getAttributeBooleanValue(i, true) ? stateId : -stateId;
                        }
                        if (attributeName.equalsIgnoreCase("drawable")) {
                            String attributeValue = xmlResourceParser.getAttributeValue("http://schemas.android.com/apk/res/android", "drawable");
                            // "@123" becomes "123", and "type/123" becomes "123". The value must
                            // end up as a numeric id; otherwise parseInt throws and the whole
                            // result becomes null.
                            if (attributeValue.startsWith("@")) {
                                attributeValue = attributeValue.substring(1, attributeValue.length());
                            } else if (attributeValue != null && !attributeValue.equals("")) {
                                String[] split = attributeValue.split("/");
                                if (split.length >= 2) {
                                    attributeValue = split[1];
                                }
                            }
                            int parseInt = Integer.parseInt(attributeValue);
                            String fileName = this.owner.getFileName(parseInt);
                            Bitmap loadBitmapForDensity160 = loadBitmapForDensity160(String.valueOf(str) + fileName);
                            if (loadBitmapForDensity160 != null) {
                                // The nine-patch choice comes from the app's own resource file
                                // name, not from the themed file.
                                Drawable drawable = this.owner.isNinePatch(parseInt) ? toNinePatch(loadBitmapForDensity160) : new BitmapDrawable(loadBitmapForDensity160);
                                stateListDrawable = stateListDrawable2;
                                // The list is created only when the first bitmap loads, which is
                                // why a selector with no loadable files returns null.
                                if (stateListDrawable2 == null) {
                                    stateListDrawable = new StateListDrawable();
                                }
                                stateListDrawable.addState(iArr, drawable);
                                stateListDrawable2 = stateListDrawable;
                            } else {
                                // An item whose file does not load is skipped, and the rest of the
                                // selector is still read.
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }
                }
                xmlResourceParser.next();
            }
            stateListDrawable = stateListDrawable2;
            return stateListDrawable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes with a source density of 240 and a target of the screen density times 160. For
     * example, density 2.0 gives a target of 320, so the image is scaled by 320/240 ≈ 1.33, while
     * density 1.5 gives 240 and no scaling.
     */
    protected final Bitmap decodeBitmap(String str) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = 240;
        options.inTargetDensity = (int) (this.context.getResources().getDisplayMetrics().density * 160.0f);
        options.inScaled = true;
        return ImageCache.getInstance().loadBitmap(str, options);
    }
}
