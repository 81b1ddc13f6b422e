package com.torbedor.iReader.read.ui;

public interface SizeListener
{
  void onSizeChanged(int width, int height);
}
