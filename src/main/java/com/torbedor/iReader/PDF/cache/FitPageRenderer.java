package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;

public final class FitPageRenderer
  implements RenderStrategy
{
  @Override
  public final int getType()
  {
    return 1;
  }

  @Override
  public final Bitmap render(Pdf pdf, int pageIndex, RenderConfig config)
  {
	    Pdf.Size size = new Pdf.Size();
	    pdf.getPageSize(pageIndex, size);
	    PageScaleHelper.applyScale(size, config);
	    float f = config.getScale();
	    Bitmap bitmap = null;
	    // Without a target size the config scale is used; with one, the page fits the target width
	    // and is cut to the target height.
	    if (!config.hasSize())
	    {
	      size.width = (int)(f * size.width);
	      size.height = (int)(f * size.height);
	      bitmap = BitmapCreator.create(size.width, size.height, Bitmap.Config.RGB_565);
	      pdf.renderPdfPage(bitmap, pageIndex, (int)(f * 1000.0F), 0, 0, 0, false, size);
	    }
	    else
	    {
	      // Target width 1080 on a 540-wide page gives f = 2.0; an 800-high page becomes 1600, cut
	      // to the target height if taller.
	      f = 1.0F * config.getWidth() / size.width;
	      size.width = config.getWidth();
	      size.height = (int)(f * size.height);
	      if (size.height > config.getHeight())
	        size.height = config.getHeight();
	      bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.RGB_565);
	      // Native scale in thousandths, e.g. 2.0 becomes 2000.
	      pdf.renderPdfPage(bitmap, pageIndex, (int)(f * 1000.0F), 0, 0, 0, false, size);
	    }
	    return bitmap;
  }

  @Override
  public final void reset()
  {
  }
}
