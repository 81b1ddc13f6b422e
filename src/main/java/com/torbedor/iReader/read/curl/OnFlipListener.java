/*
 * Receives a flag saying whether a page turn is still in progress.
 */
package com.torbedor.iReader.read.curl;

public interface OnFlipListener {
	/**
	 * 设置翻页状态
	 */
	public void setFlipping(boolean flipping);
}
