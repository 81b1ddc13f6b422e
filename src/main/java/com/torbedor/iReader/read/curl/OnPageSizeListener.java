/*
 * Callback for a new content width and height and for refresh requests.
 */
package com.torbedor.iReader.read.curl;

/**
 * 监听内容视图大小变化
 */
public interface OnPageSizeListener {	
	public void setSize(int width, int height);
	
	public void notifyUpdate();
}
