/*
 * Collects laid-out elements into a growing list of Paragraphs. New elements go to a current
 * paragraph, which endParagraph or newParagraph replaces. The first element with positive width
 * decides a paragraph's alignment. restoreState reads a stored paragraph's flags and last element
 * into a TextRenderer, then resets the list to one fresh paragraph, so it must run before further
 * elements are added.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.TextRenderer;

import java.util.ArrayList;

public final class ParagraphList {

  public ArrayList paragraphs;
  public Paragraph current;
  public long position;
  public final Metrics metrics = new Metrics();

  public static final class Metrics {
    public float spacing;
    public float indent;
    public boolean justify;
  }

  public ParagraphList()
  {
    paragraphs = new ArrayList();
    current = new Paragraph();

    paragraphs.add(current);
  }

  public final void addElement(LayoutElement element) {
    // current is normally the last paragraph, so the element goes into the one before it. When
    // current is the only paragraph (index 0), it falls back to appendElement.
    int index = paragraphs.lastIndexOf(current);
    if (index > 0) {
      index--;
      Paragraph paragraph = (Paragraph)paragraphs.get(index);
      paragraph.elements.add(element);
      paragraph.endsParagraph |= false;
      paragraph.hasFloat |= false;

      if ((element.measureWidth() > 0.0F) && (paragraph.alignment == null))
        paragraph.setAlignment(element.getAlign());
    }
    else {
      appendElement(element, false);
    }
  }

  public final void appendElement(LayoutElement element, boolean endsParagraph) {
    current.elements.add(element);
    current.endsParagraph |= endsParagraph;
    current.hasFloat |= false;

    if ((element.measureWidth() > 0.0F) && (current.alignment == null))
      current.setAlignment(element.getAlign());
  }

  public final void endParagraph()
  {
    current.endsParagraph = true;

    newParagraph(true);
  }

  public final void restoreState(TextRenderer renderer, boolean endsParagraph, int index) {
    try {
      Paragraph paragraph = (Paragraph)paragraphs.get(index);
      // visible is true when the caller says the paragraph ended or the stored paragraph was
      // marked as ended.
      renderer.visible = (endsParagraph ? true : paragraph.endsParagraph ? true : false);
      renderer.offsetX = 0.0F;
      renderer.offsetY = 0.0F;

      if (paragraph.elements.size() > 0) {
        renderer.lastStartIndex = ((LayoutElement)paragraph.elements.get(paragraph.elements.size() - 1)).getElementIndex();

      }

      // After reading the stored paragraph, the list is discarded and restarted with a single
      // current paragraph that starts a line when visible is true.
      paragraphs.clear();
      current = new Paragraph();
      paragraphs.add(current);
      current.firstLine = renderer.visible;
    } catch (Exception e) {
      paragraphs.clear();
      current = new Paragraph();
      paragraphs.add(current);
      current.firstLine = (endsParagraph ? true : renderer.visible ? true : false);
      if (endsParagraph)
        renderer.visible = true;
    }
  }

  public final void newParagraph(boolean flag)
  {
    current = new Paragraph();
    current.firstLine = flag;
    paragraphs.add(current);
  }
}
