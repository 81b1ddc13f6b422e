/*
 * Lays out one embedded image within the text flow and draws it. measure works out the image's
 * displayed size, either from the layout's indent2 and spacing values scaled by font height or
 * from the image bounds read out of source. If the image does not fit on the current line it
 * starts a new one, and it then appends an ImageElement of that size to the current paragraph.
 * fitSize shrinks sizes to the line width and the available height. drawImage later decodes the
 * bytes in source at the element's offset and scales them into the rectangle it is given, so
 * source must be set before either method runs.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;

import com.torbedor.iReader.JNI.ByteSource;
import com.torbedor.iReader.JNI.ByteStreamWrapper;
import com.torbedor.iReader.app.ImageDecoder;
import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.TextRenderer;

import java.io.InputStream;

final class ImageDrawer extends LayoutItem {
    private float offsetX;
    private float offsetY;
    public ByteSource source;
    /**
     * Set by measure when the decoded bounds report a PNG MIME type; drawImage then decodes to
     * ARGB_4444, which keeps alpha, and otherwise to RGB_565.
     */
    private boolean isPng;

    // Scales the size down to fit within the bounds, keeping its aspect ratio
    private static Point fitSize(int width, int height, int maxWidth, int maxHeight) {
        Point point = new Point();
        // A size already within both bounds is returned unchanged, so images are never scaled up.
        if (height - maxHeight <= 0 && width - maxWidth <= 0) {
            point.x = width;
            point.y = height;
        } else {
            // A tall image that is narrower than the bound is pinned to maxHeight with its width
            // scaled by the same ratio; for example, 400x1000 into 600x800 gives 320x800.
            if (height > maxHeight && width < maxWidth) {
                point.y = maxHeight;
                point.x = (int) (width * ((float) point.y / height));
            } else if (height < maxHeight && width > maxWidth
                    || Math.abs(height - maxHeight) < Math.abs(width - maxWidth)) {
                // A wide image, or one whose width overshoots by more than its height, is pinned
                // to maxWidth; for example, 1200x600 into 600x800 gives 600x300.
                point.x = maxWidth;
                point.y = (int) (height * ((float) point.x / width));
            } else {
                // Otherwise the height is pinned; for example, 700x1000 into 600x800 gives
                // 560x800.
                point.y = maxHeight;
                point.x = (int) (width * ((float) point.y / height));
            }
            // Clamps each side separately as a final step: for 2000x1000 into 1000x400, the width
            // branch gives 1000x500, and this clamp turns it into 1000x400.
            point.y = point.y <= maxHeight ? point.y : maxHeight;
            point.x = point.x <= maxWidth ? point.x : maxWidth;
        }
        return point;
    }

    private static float maxLineWidth(TextRenderer textRenderer) {
        return textRenderer.remainingWidth();
    }

    /**
     * Stores blockIndex and blockOffset in owner as chapterIndex and elementIndex, with offset 0.
     */
    public ImageDrawer(LayoutUnit layoutUnit, short blockIndex, int blockOffset) {
        this.location = layoutUnit;
        this.owner = new ChapterConfig();
        this.owner.offset = 0;
        this.owner.chapterIndex = blockIndex;
        this.owner.elementIndex = blockOffset;
    }

    /**
     * Places the image on the renderer's current line and always returns 0. Spacing and padding
     * from location are given in font-height units, so each is multiplied by getFontHeight before
     * use.
     */
    @Override
    public final int measure(TextRenderer textRenderer, boolean indent, boolean skipBlank) {
        boolean lineEmpty = textRenderer.lineConfig.current.getWidth() == 0.0f;
        float fontHeight = textRenderer.getFontHeight();
        float spaceBefore = this.location.getSpaceBefore() * fontHeight;
        float spaceAfter = this.location.getSpaceAfter() * fontHeight;
        float paddingLeft = this.location.getPaddingLeft() * fontHeight;
        float paddingRight = this.location.getPaddingRight() * fontHeight;
        int availableHeight = (int) (textRenderer.availableHeight() / textRenderer.lineSpacingMultiplier
                - paddingLeft - paddingRight - textRenderer.getPaddingTop());
        // Only alignments other than left and right reserve one charWidth of indent, and only on a
        // first line that already holds content.
        float indentWidth = this.location.getAlignment() != Alignment.left && this.location.getAlignment() != Alignment.right
                ? textRenderer.charWidth : 0.0f;
        Paragraph paragraph = textRenderer.lineConfig.current;
        // A break element that follows existing content, or a line already as tall as
        // availableHeight, first starts a new paragraph, after which the line counts as empty.
        if (paragraph.elements.size() > 0 && paragraph.getWidth() > 0.0f && this.location.isBreak()
                || availableHeight == paragraph.getHeight()) {
            textRenderer.lineConfig.newParagraph(this.location.isBreak());
            textRenderer.offsetX = 0.0f;
            lineEmpty = true;
        }
        float remainingWidth = textRenderer.remainingWidth();
        int availableWidth = (int) ((!lineEmpty && textRenderer.lineConfig.current.firstLine
                ? remainingWidth - indentWidth : remainingWidth) - textRenderer.offsetX);
        Point point = new Point();
        ContentElement contentElement = (ContentElement) this.location;
        float indent2 = contentElement.getIndent2();
        float spacing = contentElement.getSpacing();
        // Nonzero indent2 and spacing give an explicit size in font heights; for example, indent2
        // 2.5 and spacing 3 at font height 20 give 50x60 before fitting.
        int width = (int) (contentElement.getIndent2() * fontHeight);
        int height = (int) (fontHeight * contentElement.getSpacing());
        if (indent2 != 0.0f && spacing != 0.0f) {
            if (!lineEmpty && width > availableWidth || availableWidth <= 0) {
                // The image does not fit on this line, so it moves to a new one
                LayoutElement lastElement = textRenderer.lineConfig.current.getLastElement();
                if (lastElement != null) {
                    lastElement.setScale(availableWidth);
                }
                textRenderer.lineConfig.newParagraph(false);
                textRenderer.visible = false;
                textRenderer.offsetX = 0.0f;
                point.x = width;
                point.y = height;
                point = fitSize(width, height, (int) maxLineWidth(textRenderer), availableHeight);
            } else if (width <= availableWidth && height <= availableHeight) {
                point.x = width;
                point.y = height;
            } else {
                point = fitSize(width, height, (int) maxLineWidth(textRenderer), availableHeight);
            }
        } else {
            // Without an explicit size, only the image bounds are decoded, through ImageDecoder,
            // keyed by "T_" followed by the location offset and the owner offset.
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream stream = new ByteStreamWrapper(this.source, contentElement.getOffset());
                String cacheKey = "T_" + this.location.offset + this.owner.getOffset();
                BitmapFactory.Options bounds = ImageDecoder.getInstance().decodeBounds(stream, cacheKey, options);
                if (bounds.outMimeType != null && bounds.outMimeType.contains("png")) {
                    this.isPng = true;
                }
                // A zero size takes the image's own dimensions, while a single given side sets the
                // other by the image's aspect ratio; for example, width 300 for a 600x400 image
                // gives height 200.
                if (width == 0 && height == 0) {
                    width = bounds.outWidth;
                    height = bounds.outHeight;
                } else if (width > 0) {
                    height = (int) ((float) width / bounds.outWidth * bounds.outHeight);
                } else if (height > 0) {
                    width = (int) ((float) height / bounds.outHeight * bounds.outWidth);
                }
                point = fitSize(width, height, availableWidth, availableHeight);
                // Moves to a new line if, after existing content, the fitted image does not fit or
                // would shrink below half its natural width, or if no width is left; a 400-wide
                // image squeezed to 150 on a part-filled line is re-fitted against a full line.
                if (!lineEmpty && point.x > availableWidth || availableWidth <= 0
                        || !lineEmpty && point.x < bounds.outWidth / 2) {
                    LayoutElement lastElement = textRenderer.lineConfig.current.getLastElement();
                    if (lastElement != null) {
                        lastElement.setScale(availableWidth);
                    }
                    textRenderer.lineConfig.newParagraph(false);
                    textRenderer.visible = false;
                    textRenderer.offsetX = 0.0f;
                    point = fitSize(width, height, (int) maxLineWidth(textRenderer), availableHeight);
                }
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Advancing offsetX by the image width plus spaceBefore and spaceAfter makes the next
        // element start after the image and its spacing.
        textRenderer.lineConfig.appendElement(new ImageElement(this, point.x, point.y), true);
        float currentOffset = textRenderer.offsetX;
        textRenderer.offsetX = point.x + (spaceBefore + spaceAfter) + currentOffset;
        return 0;
    }

    /**
     * Shifts rect by offsetX and offsetY, decodes the image from source and draws it scaled to
     * rect's size.
     */
    public final void drawImage(Canvas canvas, Paint paint, Rect rect) {
        int sampleSize = 1;
        int attempts = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        if (this.offsetX != 0.0f) {
            rect.left = (int) (rect.left + this.offsetX);
            rect.right = (int) (rect.right + this.offsetX);
        }
        if (this.offsetY != 0.0f) {
            rect.top = (int) (rect.top + this.offsetY);
            rect.bottom = (int) (rect.bottom + this.offsetY);
        }
        try {
            ContentElement contentElement = (ContentElement) this.location;
            InputStream stream = new ByteStreamWrapper(this.source, contentElement.getOffset());
            // On running out of memory, retry with a doubled sample size
            while (attempts < 5) {
                try {
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    options.inPurgeable = true;
                    options.inPreferredConfig = this.isPng ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565;
                    Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(stream, null, options),
                            rect.width(), rect.height(), true);
                    if (bitmap != null) {
                        // The draw filter sets flag 2 for this one draw and clears it again
                        // afterwards, so later draws on the canvas do not keep it.
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 2));
                        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(2, 0));
                    }
                } catch (OutOfMemoryError e) {
                    stream.close();
                    // A decode that ran out of memory has already consumed part of the stream, so
                    // the retry needs a fresh stream from the same offset.
                    stream = new ByteStreamWrapper(this.source, contentElement.getOffset());
                    System.gc();
                    // sampleSize goes 1, 2, 4, 8, 16 over at most five tries, and each doubling
                    // halves the decoded width and height.
                    sampleSize <<= 1;
                    attempts++;
                    continue;
                } catch (Exception e) {
                }
                // A successful draw, or any exception other than running out of memory, ends the
                // loop after that one try.
                break;
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
