/*
 * Defines the shared contract for a positioned piece of laid-out content: measuring, drawing at a
 * baseline, mapping back to a source index and laying out within a line. Paragraph calls these
 * methods to draw, size and locate its elements, and ParagraphList uses measureWidth and getAlign
 * to pick a paragraph's alignment. The default chapter, element and link accessors read through
 * style, so subclasses that never set style override them.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.LineCursor;
import com.torbedor.iReader.read.Core.Class.LineHit;
import com.torbedor.iReader.read.Core.ReadDataSource;

import java.io.InputStream;

public abstract class LayoutElement {

  public float top;

  public float left;

  protected float width;

  protected float height;

  public LayoutItem style;

  public Alignment getAlign()
  {
    return Alignment.none;
  }

  public abstract float measureWidth();

  public abstract void draw(Canvas canvas, Paint paint, float x, float y);

  /**
   * isEnd selects the element's first or last position; Paragraph.buildRect passes false for the
   * start element and true for the end element.
   */
  public abstract int findIndex(boolean isEnd, ReadDataSource source);

  public abstract float getHeight();

  public abstract boolean isBreakable();

  public abstract boolean isTitle();

  public abstract boolean isImage();

  public abstract boolean isSpace();

  public abstract boolean isLast();

  public abstract LineHit layout(Paint paint, Rect rect, ReadDataSource source);

  public abstract LineHit layoutIn(Paint paint, LineCursor cursor, ReadDataSource source);

  public void setScale(float scale)
  {
  }

  public int getChapterIndex() {
    return style.owner.chapterIndex;
  }

  public int getElementIndex() {
    return style.owner.elementIndex;
  }

  public String getText() {
    return style.location.getLink();
  }

  public String getAltText()
  {
    return null;
  }

  public InputStream openStream() {
    return null;
  }
}
