/*
 * Hosts one PDF page in a layout that also holds a tip text. Each showPage call creates a new
 * rendering view, puts it in the page area and hands it the stored callback, file path and snap
 * direction. Those setters take full effect only on the next showPage, unless a rendering view
 * already exists. Pause, reload, recycle and the matrix and bitmap getters are passed on to that
 * view.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.PDF.cache.PageCallback;
import com.torbedor.iReader.PDF.cache.PdfBitmapLoader;

/**
 * 代表一个PDF页面
 */
public final class PageView extends RelativeLayout implements Recyclable {
    /**
     * Given at construction and passed to each rendering view that showPage creates.
     */
    public int pageNumber;
    private int snapDirection;
    private ViewGroup pageArea;
    private PageCallback listener;
    private TextView tipView;
    private PdfPageView pageView;
    private String pagePath;

    public PageView(Context context, int pageNumber) {
        super(context);
        this.pageNumber = pageNumber;
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.pdf_pageview, this);
        tipView = (TextView) inflate.findViewById(R.id.tvPageBkTip);
        pageArea = (ViewGroup) inflate.findViewById(R.id.ivPageArea);
    }

    public Matrix getPreviewMatrix() {
        // Before any showPage call, an identity matrix is returned.
        return pageView == null ? new Matrix() : pageView.buildPreviewMatrix();
    }

    public void setSnapDirection(int snapDirection) {
        this.snapDirection = snapDirection;
        if (pageView != null) {
            // The direction is stored first, so showPage can apply it again to a newly created
            // view.
            pageView.snapToEdge(snapDirection);
        }
    }

    public void showPage(Bitmap previewBitmap) {
        pageView = new PdfPageView(getContext(), pageNumber, PdfBitmapLoader.pageRenderer);
        pageView.callback = listener;
        // Removes the previous rendering view so only one sits in the page area; -1 in the params
        // means MATCH_PARENT on both axes.
        pageArea.removeAllViews();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        pageArea.addView(pageView, layoutParams);

        pageView.setBitmap(previewBitmap);
        pageView.setFilePath(pagePath);
        setSnapDirection(snapDirection);
    }

    public void setListener(PageCallback callback) {
        this.listener = callback;
    }

    public void setTip(String tipMessage) {
        tipView.setText(tipMessage);
    }

    /**
     * Needs showPage to have run, since pageView is null until then.
     */
    public Bitmap getBitmap() {
        return pageView.getPreviewBitmap();
    }

    public void setPagePath(String pagePath) {
        try {
            // Stores the path only when it differs, ignoring case, from the one already held.
            if (this.pagePath == null || !this.pagePath.equalsIgnoreCase(pagePath)) {
                this.pagePath = pagePath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PdfPageView getPageView() {
        return pageView;
    }

    public void pause() {
        if (pageView != null) {
            pageView.resetScale();
        }
    }

    @Override
    public void recycle() {
        if (pageView != null) {
            // The callback is cleared only when a rendering view exists.
            listener = null;
            pageView.recycle();
        }
    }

    public void reload() {
        if (pageView != null) {
            pageView.requestTile();
        }
    }
}
