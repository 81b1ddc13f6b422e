package com.torbedor.iReader.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Page animation interface.
 */
public interface PageAnimation {
	
	/**
	 * start a page turn
	 * 
	 * @param touchX
	 * 			touch x position
	 * @param touchY
	 * 			touch y position
	 * @param width
	 * 			screen width
	 * @param height
	 * 			screen height
	 * @param current
	 * 			current bitmap
	 * @param bitmap
	 * 			bitmap to turn to 
	 * @param direction
	 * 			turn direction flag
	 */
	void startPage(float touchX, float touchY, int width, int height, Bitmap current, Bitmap bitmap, boolean direction);
	
	/**
	 * set touch position
	 */
	void setTouchPoint(float x, float y);
	
	/**
	 * set animation direction
	 */
	void setDirection(int direction);
	
	/**
	 * start a scroll
	 */
	void startScroll(Context context, int type);
	
	/**
	 * paint animation
	 */
	void draw(Canvas canvas);
	
	/**
	 * check whether scroll not finish
	 */
	boolean isAnimating();
	
	/**
	 * compute scroll offset
	 */
	boolean computeScroll();

	/**
	 * stop scroll
	 */
	void stopScroll();
}
