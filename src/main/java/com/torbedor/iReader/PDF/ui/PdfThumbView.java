/*
 * Shows one page thumbnail in a grid cell. The constructor inflates a layout into this view,
 * setThumbBitmap fills the image, and setFocused shows or hides a cover image that marks the
 * selected page. setPage clears the image and focus so the cell can be reused for another page.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

/** * 单个缩略图项视图，用于在PDF页面缩略图网格中显示一个缩略图。
 * 包含缩略图图像和焦点覆盖层（用于指示当前选中状态）。
 */
public final class PdfThumbView extends RelativeLayout {

    private int pageIndex; // 当前显示的页面索引
    private ImageView thumbImage; // 缩略图位图显示控件
    private ImageView focusCover; // 焦点状态显示控件（选中时显示选中样式）

    /** 小尺寸缩略图宽度（由76dp换算的像素值） */
    public static final int SMALL_THUMB_SIZE = com.torbedor.iReader.util.CommonUtils
            .dipToPx(com.torbedor.iReader.app.AppContext.getAppContext(), 76);

    /** 大尺寸缩略图宽度（由100dp换算的像素值） */
    public static final int LARGE_THUMB_SIZE = com.torbedor.iReader.util.CommonUtils
            .dipToPx(com.torbedor.iReader.app.AppContext.getAppContext(), 100);

    /**
     * 构造函数，加载布局并初始化控件。
     * @param context 上下文
     * @param pageIndex 页面索引
     */
    public PdfThumbView(Context context, int pageIndex) {
        super(context);
        this.pageIndex = pageIndex;
        // The layout is attached to this view, so both images are its children.
        View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.pdf_thumbpageitemview, this);
        thumbImage = (ImageView) rootView.findViewById(R.id.ivThumb);
        focusCover = (ImageView) rootView.findViewById(R.id.ivFocusCover);
    }

    /**
     * 设置当前页面索引，并重置缩略图内容。
     * @param pageIndex 页面索引
     */
    public final void setPage(int pageIndex) {
        // Cleared so a reused cell shows no stale thumbnail until setThumbBitmap supplies the new
        // one.
        thumbImage.setImageBitmap(null);
        this.pageIndex = pageIndex;
        this.setFocused(false);
    }

    /**
     * 设置缩略图位图。
     * @param bitmap 要显示的Bitmap对象，可为null表示清空
     */
    public final void setThumbBitmap(Bitmap bitmap) {
        thumbImage.setImageBitmap(bitmap);
    }

    /**
     * 设置焦点状态（是否选中）。
     * @param focused true表示选中，false表示未选中
     */
    public final void setFocused(boolean focused) {
        if (focused) {
            focusCover.setImageResource(R.drawable.style_select);
            focusCover.setVisibility(View.VISIBLE);
        } else {
            // GONE means the cover takes no layout space when not selected.
            focusCover.setImageBitmap(null);
            focusCover.setVisibility(View.GONE);
        }
    }
}
