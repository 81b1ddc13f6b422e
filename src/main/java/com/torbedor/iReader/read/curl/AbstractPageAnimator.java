package com.torbedor.iReader.read.curl;

/**
 * 翻页图形与动画
 */
public abstract class AbstractPageAnimator implements PageRenderer, PageAnimator {

}
