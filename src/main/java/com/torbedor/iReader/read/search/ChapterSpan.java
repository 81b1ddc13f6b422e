/*
 * Serializable holder of a span's offsets, length, hit end and title.
 */
package com.torbedor.iReader.read.search;

import java.io.Serializable;

public final class ChapterSpan
  implements Serializable
{
  public int length;
  public int offset;
  public int start;
  public int hitEnd;
  public String title;
}
