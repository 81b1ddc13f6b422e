/*
 * Base type for a unit of source content at a given offset. It exposes style and formatting
 * attributes with neutral defaults (no break, no indent, no alignment, zero spacing and padding,
 * no link, title or image) that subclasses override as needed. layoutText places the unit's text
 * into a PageLoader for a chapter from a start position and returns an int.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.PageLoader;

public abstract class LayoutUnit {

  public long offset;

  public LayoutUnit(long offset)
  {
    this.offset = offset;
  }

  public boolean isBreak() {
    return false;
  }

  public abstract boolean isVisible();

  public abstract int getCharCount();

  public abstract StyleFlags getStyle();

  public int getSpan()
  {
    return 0;
  }

  public boolean isIndent() {
    return false;
  }

  public int getIndent() {
    return 0;
  }

  public Alignment getAlignment() {
    return Alignment.none;
  }

  public float getSpaceBefore() {
    return 0.0F;
  }

  public float getSpaceAfter() {
    return 0.0F;
  }

  public float getPaddingLeft() {
    return 0.0F;
  }

  public float getPaddingRight() {
    return 0.0F;
  }

  /**
   * Unlike the other zero defaults, the font size default is -1.
   */
  public float getFontSize() {
    return -1.0F;
  }

  public boolean isUnderline() {
    return false;
  }

  public String getLink() {
    return null;
  }

  public String getTitle()
  {
    return null;
  }

  public abstract int layoutText(PageLoader loader, ChapterConfig config, String text, int start);

  public String getImageSrc() {
    return null;
  }
}
