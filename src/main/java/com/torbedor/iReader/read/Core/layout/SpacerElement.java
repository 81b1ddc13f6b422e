/*
 * Layout element with no width, height or drawing that only carries a chapter index, so a line can
 * be tied to a chapter without visible content. Its zero width keeps it from deciding a
 * paragraph's alignment in ParagraphList and Paragraph. Its null text keeps Paragraph.draw from
 * setting hasLink.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torbedor.iReader.read.Core.Class.LineCursor;
import com.torbedor.iReader.read.Core.Class.LineHit;
import com.torbedor.iReader.read.Core.ReadDataSource;

public final class SpacerElement extends LayoutElement {
  private int chapterIndex;

  public SpacerElement(int chapterIndex) {
    this.chapterIndex = chapterIndex;
  }

  @Override
  public final void draw(Canvas c, Paint p, float x, float y)
  {
  }

  @Override
  public final float measureWidth() {
    return 0.0F;
  }

  @Override
  public final int findIndex(boolean b, ReadDataSource readDataSource)
  {
    // Always 0, so a line whose first or last element is a spacer reports offset 0 for that side.
    return 0;
  }

  @Override
  public final LineHit layout(Paint p, Rect r, ReadDataSource readDataSource)
  {
    return null;
  }

  @Override
  public final LineHit layoutIn(Paint p, LineCursor lineCursor, ReadDataSource readDataSource)
  {
    return null;
  }

  @Override
  public final float getHeight()
  {
    return 0.0F;
  }

  @Override
  public final int getChapterIndex()
  {
    // Overridden so the chapter comes from the constructor; the base version reads style, which
    // this class's constructor never sets.
    return chapterIndex;
  }

  @Override
  public final int getElementIndex() {
    return 0;
  }

  @Override
  public final boolean isBreakable() {
    return false;
  }

  @Override
  public final boolean isTitle() {
    return false;
  }

  @Override
  public final boolean isImage() {
    return false;
  }

  @Override
  public final boolean isSpace() {
    return false;
  }

  @Override
  public final String getText() {
    return null;
  }

  @Override
  public final String getAltText() {
    return null;
  }

  @Override
  public final boolean isLast() {
    return false;
  }
}
