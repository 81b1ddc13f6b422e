/*
 * Holds one laid-out line as an ordered list of LayoutElements, with vertical metrics and content
 * flags. draw places elements left to right from x, advancing by each measured width, and keeps
 * the start x for getDrawX. Other methods read the first or last element to report chapter,
 * element and source indexes, build a LineCursor spanning the line, and size it from element
 * heights and widths. ParagraphList stores the alignment from the first element with visible
 * width, and getAlignment may turn it into center.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.LineCursor;
import com.torbedor.iReader.read.Core.ReadDataSource;

import java.util.ArrayList;

public final class Paragraph {

  public boolean hasLink;
  public boolean firstLine;
  public boolean endsParagraph;
  public boolean hasImage;
  public boolean hasMark;
  public boolean hasUnderline;
  public boolean hasFloat;
  public float ascent;
  public float descent;
  public float x;
  public float y;
  public ArrayList elements;
  /**
   * -1 until draw runs; then holds the x the line was last drawn at.
   */
  private float drawX = -1.0F;

  protected Alignment alignment = null;

  public Paragraph() {
    elements = new ArrayList();
  }

  public final void draw(Canvas c, Paint paint, float x, float y)
  {
    drawX = x;
    // Elements are drawn on a baseline raised by descent from the given y.
    float baseline = y - descent;

    for (int i = 0; i < elements.size(); i++) {
      LayoutElement element = (LayoutElement)elements.get(i);
      if (element == null)
        continue;
      element.draw(c, paint, x, baseline);
      // Flags build up across draws and are never cleared here: any element with link text sets
      // hasLink, and any breakable element sets hasUnderline.
      hasLink |= element.getText() != null;
      hasUnderline |= element.isBreakable();
      x += element.measureWidth();
    }
  }

  /**
   * Returns the first element's index for the line start or the last element's for the end, or -1
   * when the list is empty or that element is null.
   */
  public final int findElementIndex(boolean isEnd, ReadDataSource source)
  {
    int index = -1;

    int size = elements.size();
    if (size <= 0)
      return index;
    if (!isEnd)
    {
      LayoutElement element = (LayoutElement)elements.get(0);
      if (element == null)
        return index;
      index = element.findIndex(isEnd, source); } else {
      LayoutElement element = (LayoutElement)elements.get(size - 1);
      if (element == null)
        return index;
      index = element.findIndex(isEnd, source);
    }

    return index;
  }

  public final LayoutElement getFirstElement()
  {
    LayoutElement result = null;
    try {
      result = (LayoutElement)elements.get(0);
    }
    catch (IndexOutOfBoundsException e) {
    }
    return result;
  }

  public final LayoutElement getLastElement()
  {
    LayoutElement result = null;
    try {
      result = (LayoutElement)elements.get(elements.size() - 1);
    }
    catch (IndexOutOfBoundsException e)
    {
    }
    return result;
  }

  /**
   * Returns the chapter index of the first element (isEnd false) or the last (isEnd true), or -1
   * when empty or null.
   */
  public final int getStartX(boolean isEnd)
  {
    int result = -1;
    int size = elements.size();
    if (size <= 0)
      return result;
    if (!isEnd) {
      LayoutElement first = (LayoutElement)elements.get(0);
      if (first == null)
        return result;
      result = first.getChapterIndex();
    } else {
      LayoutElement first = (LayoutElement)elements.get(size - 1);
      if (first == null)
        return result;
      result = first.getChapterIndex();
    }
    return result;
  }

  /**
   * Returns the element index of the first or last element in the same way, or -1.
   */
  public final int getEndX(boolean isEnd)
  {
    int result = -1;
    int size = elements.size();
    if (size <= 0)
      return result;
    if (!isEnd) {
      LayoutElement first = (LayoutElement)elements.get(0);
      if (first == null)
        return result;
      result = first.getElementIndex();
    } else {
      LayoutElement first = (LayoutElement)elements.get(size - 1);
      if (first == null)
        return result;
      result = first.getElementIndex();
    }
    return result;
  }

  public final void setAlignment(Alignment alignment)
  {
    this.alignment = alignment;
  }

  public final Alignment getAlignment() {
    // Never set means none.
    if (alignment == null)
      return Alignment.none;
    // none becomes center when exactly one element has positive width and it reports isLast.
    // singleLine is recomputed for each such element, so a second one resets it to false. Widths 0
    // and 12, with the 12-wide element last, give center; widths 8 and 12 give none.
    if (alignment == Alignment.none) {
      boolean singleLine = false;
      if (elements != null) {
        boolean hasContent = false;
        int size = elements.size();
        for (int i = 0; i < size; i++) {
          LayoutElement element = (LayoutElement)elements.get(i);
          if (!(element.measureWidth() > 0.0F)) {
            continue;
          }
          singleLine = (!hasContent) && (element.isLast());
          hasContent = true;
        }
      }
      if (singleLine)
      {
        return Alignment.center;
      }
    }
    return alignment;
  }

  public final LineCursor buildRect(ReadDataSource readDataSource)
  {
    LineCursor lineRect = new LineCursor();

    LayoutElement startElement = getFirstElement();
    LayoutElement endElement = getLastElement();

    if ((startElement == null) || (endElement == null)) {
      // An empty line has no cursor; callers get null.
      lineRect = null;
    } else {
      lineRect.setChapter(true, startElement.getChapterIndex());
      lineRect.setElement(true, startElement.getElementIndex());
      // The start side of the cursor comes from the first element and the end side from the last,
      // with findIndex asked for the start or end position in turn.
      lineRect.setOffset(true, startElement.findIndex(false, readDataSource));

      lineRect.setChapter(false, endElement.getChapterIndex());
      lineRect.setElement(false, endElement.getElementIndex());
      lineRect.setOffset(false, endElement.findIndex(true, readDataSource));
    }

    return lineRect;
  }

  public final float getHeight() {
    float maxHeight = 0.0F;

    for (int i = 0; i < elements.size(); i++) {
      LayoutElement element = (LayoutElement)elements.get(i);
      float canvasHeight = element.getHeight();
      if (maxHeight > canvasHeight)
        continue;
      maxHeight = canvasHeight;
    }

    // Height is the tallest element plus ascent and descent: heights 12 and 20 with ascent 3 and
    // descent 2 give 25.
    maxHeight += ascent + descent;

    return maxHeight;
  }

  public final float getWidth() {
    float width = 0.0F;

    for (int i = 0; i < elements.size(); i++) {
      LayoutElement element = (LayoutElement)elements.get(i);
      width += element.measureWidth();
    }

    return width;
  }

  public final float getDrawX() {
    return drawX;
  }
}
