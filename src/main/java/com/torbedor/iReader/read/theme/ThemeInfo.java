package com.torbedor.iReader.read.theme;

/**
 * One entry of a theme gallery: key and name are the theme's preferences file, title the label
 * (may be an "@string/..." reference), thumb the preview image. Lists sort by weight.
 */
public final class ThemeInfo implements Comparable
{
  public String key;
  public String name;
  public String title;
  public String thumb;
  public int weight;

  @Override
  public int compareTo(Object another)
  {
    int other = ((ThemeInfo)another).weight;
    return weight < other ? -1 : (weight == other ? 0 : 1);
  }
}
