/*
 * Lets the user draw freehand notes over a PDF page and keeps them in an off-screen bitmap that
 * can be loaded from and saved to a PNG file. initPaints must run first, because it drops any
 * bitmap and only then marks the view ready; load then supplies the page-to-screen matrix and the
 * bitmap. Each touch is recorded twice: in screen coordinates for the live pen preview, and
 * through the inverted matrix in bitmap coordinates. The bitmap-coordinate path is painted into
 * the bitmap when the finger lifts. onDraw draws the bitmap through the same matrix, so strokes
 * follow the page when it is zoomed or moved.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.PDF.cache.BitmapCreator;
import com.torbedor.iReader.PDF.cache.OomRecovery;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DrawingView extends View {
    private Paint penPaint;
    private Paint eraserPaint;
    private Paint bitmapPaint;
    private Paint currentPaint;      // 当前笔头（钢笔or橡皮）
    /**
     * True while currentPaint is eraserPaint; switchToPen and the eraser event keep the two in
     * step.
     */
    private boolean eraserActive;
    private Bitmap annotBitmap;       // 笔画存储
    /**
     * Stays false until initPaints, and onDraw draws nothing before then.
     */
    private boolean ready;
    private Path currentPath;        // 画笔当前轨迹
    /**
     * The same stroke as currentPath, mapped into bitmap coordinates; this is the path written
     * into the bitmap.
     */
    private Path mappedPath;
    /**
     * Maps bitmap coordinates to the screen; it is set by load and inverted for each touch point.
     */
    private Matrix matrix;
    /**
     * A move of 5 pixels or less on both axes adds no point, which keeps small jitter out of the
     * path.
     */
    private int touchSlop = 5;
    private Canvas bitmapCanvas;  // 笔记图
    private float lastX;

    /**
     * Static, so every instance shares it, and it holds the ratio of whichever page was loaded
     * last.
     */
    private static float aspectRatio; //  defined as height to width
    public static float[] strokeSizes = new float[]{1f, 2f, 3f, 4f, 5f};
    /**
     * The width is 500 when PageViewSize.getMaxSize() exceeds 480 and 400 otherwise; the height
     * follows from aspectRatio.
     */
    public static final int bitmapWidth = PageViewSize.getMaxSize() > 480 ? 500:400;

    /**
     * Becomes false on the first touch or when a saved file is loaded, and true again when load
     * finds no file or a Delete event arrives.
     */
    private boolean empty = true;
    private boolean modified;
    private String filePath;
    public float strokeWidth;
    public int penColor;
    private float lastY;

    public DrawingView(Context context) {
        super(context);
    }

    public static void updateAspectRatio(Point pageSize) {
        aspectRatio = pageSize.y * 1.0f / pageSize.x;
    }

    /**
     * A 600 by 800 page gives a ratio of 800/600 ≈ 1.333, so a 500-wide bitmap is 666 pixels high
     * after truncation.
     */
    private static int getBitmapHeight() {
        return (int) (bitmapWidth * aspectRatio);
    }

    /**
     * Only drops the references so the bitmap can be collected; an OutOfMemoryError here asks
     * OomRecovery to free memory.
     */
    private void releaseBitmaps() {
        try {
            annotBitmap = null;
            bitmapCanvas = null;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            OomRecovery.INSTANCE.onLowMemory();
        }
    }

    private void switchToPen() {
        if (eraserActive) {
            currentPaint = penPaint;
            eraserActive = false;
        }
    }

    public void initPaints() {
        releaseBitmaps();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.SQUARE);
        // Stroke width and pen colour come from saved settings, and the colour defaults to opaque
        // red.
        strokeWidth = SettingsPrefs.getInstance().getFloat("drawing_anno_stroke");
        penPaint.setStrokeWidth(strokeWidth);
        penColor = SettingsPrefs.getInstance().getInt("drawing_anno_pencolor", 0xffff0000);
        penPaint.setColor(penColor);

        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint.setAlpha(0x00);
        // CLEAR makes every bitmap pixel the eraser passes over transparent instead of painting a
        // colour.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setDither(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setColor(0x00000000);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(10);

        ready = true;
        eraserActive = false;
        currentPaint = penPaint;
        // currentPaint is already the pen at this point, so this call changes nothing.
        switchToPen();
    }

    /**
     * Needs initPaints and load beforehand, and each gesture must start with ACTION_DOWN, because
     * MOVE and UP extend the paths that DOWN creates.
     */
    public void handleTouch(MotionEvent evt) {
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                empty = false;
                float touchX = evt.getX();
                float touchY = evt.getY();
                float[] pts = {touchX, touchY};
                // Converts the screen point in place to bitmap coordinates using the inverse of
                // matrix.
                CommonUtils.invertMatrixPoint(matrix, pts);
                currentPath = new Path();
                mappedPath = new Path();
                currentPath.moveTo(touchX, touchY);
                mappedPath.moveTo(pts[0], pts[1]);
                lastX = touchX;
                lastY = touchY;
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = evt.getX();
                touchY = evt.getY();
                pts = new float[]{touchX, touchY};
                CommonUtils.invertMatrixPoint(matrix, pts);
                float dx = Math.abs(touchX - lastX);
                float dy = Math.abs(touchY - lastY);
                if (dx > touchSlop || dy > touchSlop) {
                    currentPath.lineTo(touchX, touchY);
                    mappedPath.lineTo(pts[0], pts[1]);
                    lastX = touchX;
                    lastY = touchY;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                touchX = evt.getX();
                touchY = evt.getY();
                pts = new float[]{touchX, touchY};
                CommonUtils.invertMatrixPoint(matrix, pts);
                currentPath.lineTo(touchX, touchY);
                mappedPath.lineTo(pts[0], pts[1]);
                // The finished stroke is written into the bitmap in bitmap coordinates; both paths
                // are then dropped so onDraw stops drawing the preview.
                bitmapCanvas.drawPath(mappedPath, currentPaint);
                lastX = -1;
                lastY = -1;
                mappedPath = null;
                currentPath = null;
                postInvalidate();
                if (!modified)
                    modified = true;
                break;
            default:
                break;
        }
    }

    public void onAnnotationEvent(AnnotationEvent e) {
        AnnotationEventType type = e.getType();
        if (type == AnnotationEventType.Palette) {
            // switchToPen puts the pen back in currentPaint, so the colour lands on penPaint even
            // if the eraser was active.
            switchToPen();
            currentPaint.setColor(e.getColor());
        } else if (type == AnnotationEventType.Eraser) {
            if (!eraserActive) {
                currentPaint = eraserPaint;
                eraserActive = true;
            }
        } else if (type == AnnotationEventType.Thickness) {
            switchToPen();
            penPaint.setStrokeWidth(e.getThickness());
        } else if (type == AnnotationEventType.Delete) {
            // A stroke in progress is abandoned along with the stored ones.
            if (currentPath != null || mappedPath != null) {
                currentPath = null;
                mappedPath = null;
            }
            // Clears the stored strokes but keeps the bitmap and canvas, so drawing can continue.
            if (bitmapCanvas != null)
                bitmapCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            empty = true;
            postInvalidate();
        }
    }

    public void load(String file, Matrix m, Point pageSize) {
        aspectRatio = pageSize.y * 1.0f / pageSize.x;
        matrix = m;
        filePath = file;
        File annotFile = file != null ? new File(file) : null;
        if (annotFile != null && annotFile.exists()) {
            empty = false;
            try {
                // Draws the saved image at the origin of a fresh bitmap of the current size; any
                // failure is only printed.
                Bitmap loaded = BitmapFactory.decodeFile(file);
                annotBitmap = BitmapCreator.create(bitmapWidth, getBitmapHeight(), Bitmap.Config.ARGB_4444);
                bitmapCanvas = new Canvas(annotBitmap);
                bitmapCanvas.drawBitmap(loaded, new Matrix(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no saved file, drawing starts on a new bitmap and the view counts as empty.
            annotBitmap = BitmapCreator.create(bitmapWidth, getBitmapHeight(), Bitmap.Config.ARGB_4444);
            bitmapCanvas = new Canvas(annotBitmap);
            empty = true;
        }
    }

    public boolean isEmpty() {
        return empty;
    }

    public void deleteFile() {
        // Uses the path given to the last load call.
        new File(filePath).delete();
    }

    /**
     * Overwrites the file at the load path with the whole bitmap as PNG; errors are printed, and
     * the stream is closed in every case.
     */
    public void saveBitmap() {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            annotBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set by the first completed stroke and not cleared anywhere in this class.
     */
    public boolean isModified() {
        return modified;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (!ready) {
                return;
            }
            canvas.drawColor(0x00000000);
            // While erasing, the stroke in progress is applied straight to the bitmap on each
            // frame, so erased areas vanish as the finger moves.
            if (eraserActive && currentPath != null)
                bitmapCanvas.drawPath(mappedPath, currentPaint);
            if (annotBitmap != null && matrix != null)
                canvas.drawBitmap(annotBitmap, matrix, bitmapPaint);
            // The pen preview is drawn in screen coordinates, so its width is scaled by the
            // matrix's x scale to match the stored stroke. For example, width 3 at scale 2 draws 6
            // pixels wide, and then the width is restored.
            if (currentPath != null && !eraserActive) {
                float savedWidth = currentPaint.getStrokeWidth();
                float[] values = new float[9];
                matrix.getValues(values);
                currentPaint.setStrokeWidth(values[Matrix.MSCALE_X] * savedWidth);
                canvas.drawPath(currentPath, currentPaint);
                currentPaint.setStrokeWidth(savedWidth);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDraw(canvas);
        }
    }
}
