/*
 * Receives web page loading progress as plain int codes, sent by MarketWebViewClient and
 * MarketWebChromeClient.
 */
package com.torbedor.iReader.market;

public interface MarketPageStateListener {

	/**
	 * 0:加载失败;
	 * 1:开始加载;
	 * 2:加载资源;
	 * 3:加载结束;
	 * 4:接收到Title;
	 * 5:接收图片或进度过半;
	 */
	public void onStateChange(int state);

}
