package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.ui.PageViewSize;

public final class ZoomPageRenderer
  implements RenderStrategy
{
  private boolean dirty;
  private float marginLeft;
  private float marginTop;

  @Override
  public final int getType()
  {
    // Type 2 is the mode key PdfBitmapLoader stores this strategy under.
    return 2;
  }

  @Override
  public final Bitmap render(Pdf pdf, int pageIndex, RenderConfig config)
  {
    Bitmap bitmap = null;
    int retries = 0;
    // 渲染失败时最多重试一次
    while ((bitmap == null) && (retries <= 1))
    {
      try
      {
        Pdf.Size size = new Pdf.Size();
        pdf.getPageSize(pageIndex, size);
        PageScaleHelper.applyScale(size, config);
        float scale = config.getScale();
        if (config.isCropped())
        {
          // When cropped, scale makes the visible part fill the view width: view 1080, page 600,
          // margins 0.1 each give 1080 / (0.8 * 600) = 2.25.
          float visibleRatio = 1.0F - this.marginLeft - this.marginTop;
          scale = 1.0F * PageViewSize.getWidth() / (visibleRatio * size.width);
        }
        size.width = (int)(size.width * scale);
        size.height = (int)(size.height * scale);
        Bitmap pageBitmap = BitmapCreator.create(size.width, size.height, Bitmap.Config.RGB_565);
        // Native scale is in thousandths, so 2.25 becomes 2250.
        pdf.renderPdfPage(pageBitmap, pageIndex, (int)(scale * 1000.0F), 0, 0, 0, false, size);
        bitmap = pageBitmap;
      }
      catch (Exception e)
      {
        // Only Exceptions count as a failed try; two failures return null, and Errors such as
        // OutOfMemoryError pass through.
        retries++;
      }
    }
    return bitmap;
  }

  @Override
  public final void reset()
  {
    // With zero margins a cropped render fills the full page width.
    this.dirty = false;
    this.marginLeft = 0.0F;
    this.marginTop = 0.0F;
  }
}
