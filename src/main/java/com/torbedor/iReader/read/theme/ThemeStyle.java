package com.torbedor.iReader.read.theme;

/**
 * Text alignment a default style stands for; its ordinal is the stored align mode.
 */
public enum ThemeStyle
{
  LEFT, JUSTIFY, CENTER
}
