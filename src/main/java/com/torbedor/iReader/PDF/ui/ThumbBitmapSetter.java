package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;

/**
 * 单个缩略图位图设置任务（Runnable）
 */
final class ThumbBitmapSetter implements Runnable {
    private final PdfThumbView thumb; // 目标缩略图视图
    private final Bitmap bitmap; // 待设置的位图
    final PdfThumbnailAdapter adapter; // 外部适配器引用

    /**
     * @param adapter 缩略图适配器
     * @param thumb 目标缩略图视图
     * @param bitmap 待设置的位图
     */
    ThumbBitmapSetter(PdfThumbnailAdapter adapter, PdfThumbView thumb, Bitmap bitmap) {
        this.adapter = adapter;
        this.thumb = thumb;
        this.bitmap = bitmap;
    }

    /**
     * 在主线程设置位图到视图
     */
    @Override
    public final void run() {
        // Touches an ImageView, so it must run on the UI thread. A null bitmap clears the
        // thumbnail.
        this.thumb.setThumbBitmap(this.bitmap);
    }
}
