/*
 * Motion side of the page turn: drag points or moveTo set the position, and computeScroll advances
 * a started animation.
 */
package com.torbedor.iReader.read.curl;

import android.content.Context;

public interface PageAnimator {
	public void setDragPoints(float dragX, float dragY, float pointerX, float pointerY, boolean manual);
	
	public void startAnimation(Context context);
	
	public boolean computeScroll();
	
	public boolean isAnimating();
	
	public void stopAnimation();

	
	public void moveTo(float x, float y);

}
