package com.torbedor.iReader.read.curl;

/**
 * 翻页管理器
 */
public abstract class AbstractPageRenderer implements OnScrollListener, PageRenderer {
	
}
