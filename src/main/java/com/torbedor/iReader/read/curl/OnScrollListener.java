package com.torbedor.iReader.read.curl;

/**
 * 监听翻页进度
 */
public interface OnScrollListener {
	/**
	 * 设置翻页进度
	 */
	public void setProgress(float v);
}
