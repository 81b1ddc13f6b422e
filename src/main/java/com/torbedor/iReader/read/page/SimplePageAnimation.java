/*
 * Runs the base page-turn loop with a CurlAnimation, which, unlike the other animators, is built
 * without the Scroller.
 */
package com.torbedor.iReader.read.page;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.torbedor.iReader.animation.CurlAnimation;
import com.torbedor.iReader.read.Core.PageLoader;

final class SimplePageAnimation extends BasePageAnimation {

	 public SimplePageAnimation(PageLoader core, SurfaceHolder holder, Bitmap frontBitmap, Bitmap backBitmap) {
	        super(core, holder, frontBitmap, backBitmap);
	        animator = new CurlAnimation();
	 }
}
