package com.torbedor.iReader.read.ui;

/**
 * kind 1 is the font colour, 0 the background colour.
 */
public interface ColorChangeListener
{
  void onColorChanged(int kind, int color);
}
