/*
 * Animates a page turn by sliding one page bitmap across another, with a thin shadow at the moving
 * edge. startPage stores the screen size, both bitmaps and the touch-down point. setTouchPoint or
 * computeScroll then move the touch point, and updateOffsets turns it into offsetX and cornerX,
 * which draw reads. computeScroll, isAnimating and stopScroll act on the Scroller that startScroll
 * creates, so stopScroll needs startScroll first.
 */
package com.torbedor.iReader.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.widget.Scroller;

/**
 * This class implements a simple curl animation.
 * 
 */
public final class CurlAnimation implements PageAnimation {
	
	/**
	 * x offset
	 */
	private float offsetX;

	/**
	 * x position of the moving page edge
	 */
	private float cornerX;
	
	/**
	 * direction of scroll 
	 */
	private int direction;
	
	/**
	 * touch x position
	 */
	private float touchX;
	
	/**
	 * touch y position
	 */
	private float touchY;
	
	/**
	 * mouse down x coordinate
	 */
	private float downX;
	
	/**
	 * screen width
	 */
	private int screenWidth;
	
	/**
	 * screen height
	 */
	private int screenHeight;
	
	/**
	 * clip path
	 */
	private Path clipPath = new Path();

	/**
	 * current page bitmap
	 */
	private Bitmap currentBitmap;
	
	/**
	 * bitmap to turn to
	 */
	private Bitmap nextBitmap;

	/**
	 * scroller, scroll offset computer
	 */
	private Scroller scroller;
	
	private GradientDrawable shadowDrawable;
	
	public CurlAnimation(){
		// The shadow fades from translucent black to clear, left to right, so it is darkest at the
		// page edge.
		shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x66000000, 0x00000000});
	}
	
	/**
	 * compute offset according to direction
	 */
	private void updateOffsets(){
		// Example with width 480: for direction 0 and touchX 300, offsetX is -180 and cornerX is
		// 300; otherwise, with downX 400, it is 300-480+80 = -100 and cornerX is 380, so the edge
		// starts at zero offset on touch-down.
		this.offsetX = this.touchX - this.screenWidth;
		if (this.direction != 0) {
			this.offsetX += this.screenWidth - this.downX;
		}
		// Clamping keeps the sliding page from ever moving right of its resting place.
		this.offsetX = this.offsetX > 0.0f ? 0.0f : offsetX;
		this.cornerX = this.offsetX + this.screenWidth;
	}
	
	@Override
	public final void setTouchPoint(float x, float y) {
		this.touchX = x;
		this.touchY = y;
		this.updateOffsets();
	}

	@Override
	public final void startPage(float touchX, float touchY, int width, int height, Bitmap current, Bitmap bitmap,boolean direction) {
		this.screenWidth = width;
		this.screenHeight = height;
		
		this.touchX = touchX;
		this.touchY = touchY;
		this.downX = touchX;
		
		this.currentBitmap = current;
		this.nextBitmap = bitmap;
		
		// Only zero versus nonzero is tested later, so storing the width just marks the flag as
		// set.
		if (direction) {
			this.direction = width;
		} else {
			this.direction = 0;
		}
		this.updateOffsets();
	}

	@Override
	public final void setDirection(int direction) {
		
	}

	@Override
	public final void startScroll(Context context, int type) {
		int sx = (int) this.touchX;
		int sy = (int) this.touchY;
		this.scroller = new Scroller(context);
		int dx = 0;
		if(this.direction != 0){
			// The touch ends at downX-width-10, which makes offsetX -width-10 and cornerX -10, so
			// the page leaves the screen fully.
			dx = -(sx + (this.screenWidth - (int) this.downX) + 10);
		}else{
			// The touch ends at the screen width, so offsetX returns to 0 and the page settles
			// back.
			dx = this.screenWidth - sx;
		}
		scroller.startScroll(sx, sy, dx, sy, 1000);
	}

	@Override
	public final void draw(Canvas canvas) {
		// draw
		if (this.currentBitmap != null && this.nextBitmap != null) {
			if (this.touchX < this.screenWidth || this.touchX > 0) {
				// The clip is the strip from cornerX to the right edge, where the underlying page
				// shows.
				clipPath.rewind();
				clipPath.moveTo(this.cornerX, 0);
				clipPath.lineTo(this.screenWidth, 0);
				clipPath.lineTo(this.screenWidth, this.screenHeight);
				clipPath.lineTo(this.cornerX, this.screenHeight);
				
				if(direction == 0){
					canvas.save();
					canvas.clipPath(clipPath);
					canvas.drawBitmap(currentBitmap, 0, 0, null);
					canvas.restore();
					canvas.drawBitmap(this.nextBitmap, this.offsetX, 0, null);
					// The shadow is ten pixels wide right of the edge, cut off at the screen
					// width.
					this.shadowDrawable.setBounds((int)cornerX, 0, (cornerX + 10) > screenWidth ? screenWidth : (int)(cornerX + 10), screenHeight);
					this.shadowDrawable.draw(canvas);
				}else{
					canvas.save();
					canvas.clipPath(clipPath);
					canvas.drawBitmap(this.nextBitmap, 0, 0, null);
					canvas.restore();
					canvas.drawBitmap(currentBitmap, this.offsetX, 0, null);
					this.shadowDrawable.setBounds((int)cornerX, 0, (cornerX + 10) > screenWidth?screenWidth:(int)(cornerX + 10), screenHeight);
					this.shadowDrawable.draw(canvas);
				}
			}
		}
	}

	@Override
	public final boolean isAnimating() {
		if (this.scroller == null || this.scroller.isFinished()) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean computeScroll() {
		boolean running = false;
		if (this.scroller != null) {
			// Each call advances the Scroller; the new position becomes the touch point so the
			// next draw shows it.
			this.scroller.computeScrollOffset();
			this.touchX = this.scroller.getCurrX();
			this.touchY = this.scroller.getCurrY();
			this.updateOffsets();
			running = !this.scroller.isFinished();
		}
		
		return running;
	}

	@Override
	public final void stopScroll() {
		scroller.abortAnimation();
	}

}
