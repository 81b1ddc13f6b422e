/*
 * Gallery drawable that draws one line of text centered in a given width. When the text is wider
 * than that width it is cut and ".." is appended. Its color depends on the selected flag.
 */
package com.torbedor.iReader.ui.extension.pop.gallery;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.FontManager;

/*
 * 文字渲染，长度检测，如果过长添加..
 */
public final class EllipsizedTextDrawable extends BaseGalleryDrawable {

    private String text;
    private Paint paint;
    private float baseline;
    private float width;

    public EllipsizedTextDrawable(String text,int width) {

        this.text = text;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(FontManager.getInstance().getTypeface(this.text));
        Resources res = AppContext.getContext().getResources();
        paint.setTextSize(res.getDimension(R.dimen.pop__font_size__small));
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Distance from the vertical middle to a baseline that centers the glyph box between top
        // and bottom.
        baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        colorResId = R.color.box__color__content_s;
        this.width = width;
        float[] widths = new float[text.length()];
        paint.getTextWidths(text, widths);
        int textWidth = (int) paint.measureText(text); 
        // Example: width 120, ".." measuring 10 and every character 15 wide. adjust_width is then
        // 110, and the running sum reaches 120 at i = 7. The text becomes the first 6 characters
        // plus "..". The sum is an int, so each step drops the fraction of the running total.
        if(textWidth>width){
        	int adjust_width = width - (int) paint.measureText("..");
            int sum = 0;
        	int i = 0;
        	for (; i < widths.length; i++) {
        		sum += widths[i];
        		if (sum >= adjust_width) {
        			break;
        		}
        	}
        	// If the first character alone reaches the limit, i is 0 and only ".." is kept.
        	this.text = (i - 1 < 0 )? ".." : (text.substring(0, i - 1)+"..");	
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // colorResId is the highlight color set in the constructor; unselected text uses the menu
        // content color.
        if (selected)
            paint.setColor(AppContext.ThemeColors.getColor(colorResId));
        else
            paint.setColor(AppContext.ThemeColors.getColor(R.color.menu__color__content));
        
        canvas.drawText(text,width/2, canvas.getClipBounds().bottom/2 + baseline,paint);

    }
  

}
