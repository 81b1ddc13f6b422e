/*
 * Animates a page turn by curling one bitmap over another on a Canvas. startPage fixes the view
 * size, turning side, dragged corner and both bitmaps. setTouchPoint follows the finger, and
 * startScroll builds a Scroller whose positions computeScroll feeds back. Each new touch point
 * goes through calcCurlPoints, which clamps it and stores the fold geometry in shared fields that
 * draw then reads to clip and paint the flat page, the revealed page, the folded back and the
 * gradient shadows. startPage must run first, because every clamp depends on the width and height
 * it stores.
 */
package com.torbedor.iReader.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public final class PageCurl implements PageAnimation {

	/**
	 * Scratch path, rewound and rebuilt for each clip region drawn in the curved case.
	 */
	private Path mInnerPath;
	private boolean mAnimating;
	/**
	 * Either 0 or the view height, picked in startPage by which half of the view the touch began
	 * in; the dragged corner is (mDirection or the view width, mCornerY).
	 */
	private int mCornerY;
	private int mViewHeight;
	/**
	 * Copied from the touch in startPage and setTouchPoint; startScroll starts the mDirection == 0
	 * scroll from here.
	 */
	private float mDownX;
	private GradientDrawable mFrontShadowRight;
	private float mMidX;
	/**
	 * Curl outline in the curved case; in the straight-edge case it is reused for each vertical
	 * strip.
	 */
	private Path mOuterPath;
	/**
	 * Control point of the quadratic ending at the curve point, lying on the corner's horizontal
	 * edge (mPivotY is always mCornerY).
	 */
	private float mPivotX;
	private float mTouchX;
	/**
	 * Point at t = 1/2 on the quadratic from the vertex through mBezierStart to mBezierEnd, since
	 * that point is (P0 + 2*P1 + P2) / 4; mEdgeX2 is the same for the pivot curve.
	 */
	private float mEdgeX;
	private float mEdgeX2;
	private float mCtrlMidX;
	private Paint mPaint;
	private GradientDrawable mLeftFoldShadow;
	private float mDownY;
	/**
	 * Row-major 3x3 values for mMatrix; only slots 0, 1, 3 and 4 are rewritten, so the last row
	 * stays 0, 0, 1.
	 */
	private float[] mMatrixValues;
	private int[] mBackShadowColors;
	private int[] mFrontShadowColors;
	private GradientDrawable mFrontShadowBottom;
	private float mMidY;
	private GradientDrawable mBackShadowRight;
	private int mViewWidth;
	/**
	 * Touch y from startPage; the mDirection == 0 geometry uses the vertical travel since then.
	 */
	private float mStartY;
	private Bitmap mFrontBitmap;
	private Bitmap mBackBitmap;
	/**
	 * 0 when there is no content below, otherwise the view width; in the second geometry branch it
	 * is also the x of the dragged corner.
	 */
	private int mDirection;
	private GradientDrawable mFrontShadowTop;
	private int mBackColor;
	private float mCurveX;
	/**
	 * Used as the length of the rotated shadow strips so they still reach across the view at any
	 * angle.
	 */
	private float mViewDiagonal;
	private float mPivotY;
	private float mEdgeY;
	private float mEdgeY2;
	private float mCtrlMidY;
	private Scroller mScroller;
	private float mCurveY;
	private float mVertexX;
	private float mVertexY;
	/**
	 * Distance from the touch point to the dragged corner; sets the widths of several shadows.
	 */
	private float mFoldLength;
	private Matrix mMatrix;
	/**
	 * Upper bound in pixels for the front shadow width.
	 */
	private int mShadowWidth;
	private float mTouchY;
	private GradientDrawable mRightFoldShadow;
	private float mBezierStartX;
	private float mBezierStartY;
	private float mBezierEndX;
	private float mBezierEndY;
	private GradientDrawable mFrontShadowLeft;
	private float mCtrlX;
	private float mCtrlY;
	private GradientDrawable mBackShadowLeft;
	/**
	 * Set in startPage; flips which side of the fold each shadow gradient and offset goes on.
	 */
	private boolean mReversed;

	/**
	 * Builds the reusable paths, matrix, paint and gradients; every GradientDrawable is linear,
	 * and the fold shadows fade from transparent to translucent black.
	 */
	public PageCurl() {
		mOuterPath = new Path();
		mInnerPath = new Path();
		mMatrix = new Matrix();
		mMatrixValues = new float[] { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F };
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0.0F);
		int[] foldShadowColors = new int[] { 0, 0x70000000 };
		mRightFoldShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				foldShadowColors);
		mRightFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mLeftFoldShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				foldShadowColors);
		mLeftFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Kept as fields because setDirection rewrites these arrays after the drawables are built
		// from them.
		mBackShadowColors = new int[] { 0xFF111111, 0x111111 };
		mBackShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				mBackShadowColors);
		mBackShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mBackShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				mBackShadowColors);
		mBackShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mFrontShadowColors = new int[] { 0x80888888, 0x888888 };
		mFrontShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				mFrontShadowColors);
		mFrontShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mFrontShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				mFrontShadowColors);
		mFrontShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mFrontShadowBottom = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				mFrontShadowColors);
		mFrontShadowBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mFrontShadowTop = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				mFrontShadowColors);
		mFrontShadowTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		ColorMatrix localColorMatrix = new ColorMatrix();
		localColorMatrix.set(new float[] { 0.55F, 0.0F, 0.0F, 0.0F, 80.0F, 0.0F, 0.55F, 0.0F, 0.0F,
				80.0F, 0.0F, 0.0F, 0.55F, 0.0F, 80.0F, 0.0F, 0.0F, 0.0F, 0.2F, 0.0F });
		new ColorMatrixColorFilter(localColorMatrix);
		mShadowWidth = 15;
		mShadowWidth = 25;
	}

	/**
	 * The scroller given here is replaced by the one startScroll creates.
	 */
	public PageCurl(Scroller scroller) {
		this();
		mScroller = scroller;
	}

	/**
	 * Derives every fold point from mTouchX/mTouchY and the corner, may move the touch point
	 * itself, and stops the scroller once the fold has crossed the view.
	 */
	private void calcCurlPoints() {
		if (mDirection == 0) {
			float f2;
			if (mTouchY < 0.0F)
				mTouchY = 0.0F;
			if (mTouchY > mViewHeight)
				mTouchY = mViewHeight;
			// Caps vertical travel: with height 1920, a move of more than 960 px since mStartY
			// uses 480 instead (integer division), negated below when the move was upward.
			if (Math.abs(mTouchY - mStartY) > mViewHeight / 2)
				f2 = mViewHeight / 4;
			else
				f2 = mTouchY - mStartY;
			if (mTouchY - mStartY < 0.0F && f2 == mViewHeight / 4)
				f2 = -f2;
			// f5 is the cosine of the tilt that the vertical travel gives the fold; with no travel
			// f3 equals the width, f4 = 0 and f5 = 1.
			float f3 = (float) Math.hypot(mViewWidth, f2);
			float f4 = f2 / mViewWidth;
			float f5 = mViewWidth / f3;
			
			mCurveX = mTouchX + f4 * (mTouchY - mCornerY);
			mCurveY = mCornerY;
			// Example: width 1080, no travel, touchX 480 gives curveX 480 and pivotX 480 + 600/3 =
			// 680.
			mPivotX = mCurveX + Math.abs((mCurveX - mViewWidth) / 3.0F);
			mPivotY = mCornerY;
			
			// Continuing the example: touchY becomes mCornerY and touchX becomes 1080 - 2*(1080 -
			// 680) = 280, which puts the touch on an edge so the straight-edge drawing is used.
			mTouchY = mCornerY - 2.0F * (f2 / f3) * f5 * (mViewWidth - mPivotX);
			mTouchX = mViewWidth - 2.0F * (f5 * (f5 * 1.0F)) * (mViewWidth - mPivotX);
			mMidX = (mTouchX + mViewWidth) / 2.0F;
			mMidY = (mTouchY + mCornerY) / 2.0F;
			
			float f7 = mMidX - mViewWidth;
			float f8 = mMidY - mCornerY;
			// When the curve point passes the left edge, it is pinned at 0; if the pivot also
			// passes it, the touch is pulled back along its line to the corner to exactly one
			// width away.
			if ((mCurveX > 0.0F) || (mPivotX <= 0.0F)) {
				if ((mCurveX <= 0.0F) && (mPivotX <= 0.0F)) {
					mCurveX = 0.0F;
					mPivotX = 0.0F;
					mFoldLength = (float) Math.hypot(mTouchX - mViewWidth, mTouchY - mCornerY);
					float f9 = (float) Math.hypot(mTouchX - mViewWidth, mTouchY - mCornerY);
					float f10 = (mTouchY - mCornerY) / f9;
					float f11 = (mTouchX - mViewWidth) / f9;
					mTouchY = mCornerY + f10 * mViewWidth;
					mTouchX = f11 * mViewWidth + mViewWidth;
					mMidX = (mTouchX + mViewWidth) / 2.0F;
					mMidY = (mTouchY + mCornerY) / 2.0F;
					f7 = mMidX - mViewWidth;
					f8 = mMidY - mCornerY;
					
				}
			} else {				
				mCurveX = 0.0F;
			}
			mBezierStartX = mViewWidth;			
			// A touch on the top or bottom edge would make the divisor f8 zero, so both bezier
			// points are set directly instead.
			if ((mTouchY <= 0.0F) || (mTouchY >= mViewHeight)) {
				mBezierStartY = mViewHeight - mTouchY;			
			} else {
				mBezierStartY = mMidY + f7 * f7 / f8;
			}
			mBezierEndX = mViewWidth;
			if ((mTouchY <= 0.0F) || (mTouchY >= mViewHeight)) {
				mBezierEndY = mViewHeight - mTouchY;			
			} else {
				mBezierEndY = mBezierStartY + (mBezierStartY - mCornerY)
						* (Math.abs(mPivotX - mCurveX) / Math.abs(mViewWidth - mPivotX));
			}
			mFoldLength = (float) Math.hypot(mTouchX - mViewWidth, mTouchY - mCornerY);
			mCtrlMidX = (mPivotX + mCurveX) / 2.0F;
			mCtrlMidY = (mBezierStartY + mBezierEndY) / 2.0F;
			// The vertices are only refreshed when draw will use the curved branch, which tests
			// the same condition.
			if ((mTouchY > 0.0F) && (mTouchY < mViewHeight)){
				calcPathVertices();
			}
			// Ends the animation once the pivot reaches the far edge for the turning side: at or
			// right of the width when mDirection is 0, at or left of 0 otherwise.
			if ((isAnimating()) && (((mDirection <= 0) && (!(mPivotX < mViewWidth))) || ((mDirection > 0) && (!(mPivotX > 0.0F))))) {
				mAnimating = false;
				mScroller.abortAnimation();
			}
		} else {
			// A touch within 10 px of the top snaps to 0, and one near the bottom snaps to the
			// height or 10 px above it, depending on the corner.
			if (mTouchY < 10.0F)
				mTouchY = 0.0F;
			if (mTouchY > mViewHeight - 10)
				if (mCornerY == 0)
					mTouchY = mViewHeight - 10;
				else
					mTouchY = mViewHeight;

			mMidX = (mTouchX + mDirection) / 2.0F;
			mMidY = (mTouchY + mCornerY) / 2.0F;
			float f2 = mMidX - mDirection;
			float f3 = mMidY - mCornerY;
			mPivotY = mCornerY;			
			// The perpendicular bisector of touch to corner meets y = mCornerY at midX + f3*f3/f2.
			// Example: width 1080, height 1920, corner (1080, 1920), touch (680, 1520): mid (880,
			// 1720), f2 = f3 = -200, pivotX = 680.
			mPivotX = mMidX + f3 * f3 / f2; 
			mCurveY = mCornerY;
			// Continuing: curveX = 680 + (680 - 1080)/2 = 480, half the corner-to-pivot distance
			// beyond the pivot.
			mCurveX = mPivotX + (mPivotX - mDirection) / 2.0F;			
			boolean isAnimating = isAnimating();
			// Only while idle, an out-of-range curve point shrinks the touch's offsets from the
			// corner by one ratio, then the mid and pivot points are recomputed from the new
			// touch.
			if ((!isAnimating) && ((mCurveX < 0.0F) || (mCurveX > mViewWidth))) {
				if (mCurveX < 0.0F) {
					mCurveX = mViewWidth - mCurveX;
				}							
				float f4 = Math.abs(mDirection - mTouchX);
				float f5 = mViewWidth * f4 / mCurveX;
				mTouchX = Math.abs(mDirection - f5);
				float f6 = Math.abs(mDirection - mTouchX) * Math.abs(mCornerY - mTouchY) / f4;
				mTouchY = Math.abs(mCornerY - f6);
				mMidX = (mTouchX + mDirection) / 2.0F;
				mMidY = (mTouchY + mCornerY) / 2.0F;
				f2 = mMidX - mDirection;
				f3 = mMidY - mCornerY;
				float f7 = f3 * f3 / f2;
				mPivotX = mMidX + f7;
				float f9 = (mPivotX - mDirection) / 2.0F;				
				mCurveX = f9 + mPivotX;								
				
			}
			
			mBezierStartX = mDirection;
			if ((mTouchY <= 0.0F) || (mTouchY >= mViewHeight)) {
				mBezierStartY = mViewHeight - mTouchY;
			} else {
				// Same bisector on the vertical edge: in the example 1720 + 40000/(-200) = 1520.
				mBezierStartY = mMidY + f2 * f2 / f3;
			}
			
			mBezierEndX = mDirection;
			if ((mTouchY <= 0.0F) || (mTouchY >= mViewHeight)) {
				mBezierEndY = mViewHeight - mTouchY;
			} else {
				// In the example 1520 + (1520 - 1920)/2 = 1320, mirroring how curveX extends past
				// the pivot.
				mBezierEndY = mBezierStartY + (mBezierStartY - mCornerY)/ 2.0F;
			}
			
			mFoldLength = (float) Math.hypot(mTouchX - mDirection, mTouchY - mCornerY);
			mCtrlMidX = (mPivotX + mCurveX) / 2.0F;
			mCtrlMidY = (mBezierStartY + mBezierEndY) / 2.0F;

			if ((mTouchY > 0.0F) && (mTouchY < mViewHeight)){
				calcPathVertices();
			}
			if ((isAnimating) && (((mDirection <= 0) && (!(mPivotX < mViewWidth))) || ((mDirection > 0) && (!(mPivotX > 0.0F))))) {
				mAnimating = false;
				mScroller.abortAnimation();
			}
		}
	}

	/**
	 * Walks from each control point toward the touch: mCtrl lies at the pivot-to-curve distance
	 * from the pivot, mVertex at the bezier start-to-end distance from mBezierStart; these end the
	 * two curves. A touch on a control point would divide by zero.
	 */
	private void calcPathVertices()
	{
		float f2 = (float) Math.hypot(mTouchX - mPivotX, mTouchY - mPivotY);
		float f3 = (mTouchX - mPivotX) / f2;
		float f4 = (mTouchY - mPivotY) / f2;
		float f5 = f3 * Math.abs(mPivotX - mCurveX);
		float f6 = f4 * Math.abs(mPivotX - mCurveX);
		mCtrlX = (f5 + mPivotX);
		mCtrlY = (f6 + mPivotY);
		float f = (float) Math.hypot(mTouchX - mBezierStartX, mTouchY - mBezierStartY);
		float f7 = (mTouchX - mBezierStartX) / f;
		float f8 = (mTouchY - mBezierStartY) / f;
		float f9 = f7 * Math.abs(mBezierStartY - mBezierEndY);
		float f10 = f8 * Math.abs(mBezierStartY - mBezierEndY);
		mVertexX = (f9 + mBezierStartX);
		mVertexY = (f10 + mBezierStartY);
		
	}

	/**
	 * Clamps x to [5, width - 5] (with width 1080, 1078 becomes 1075) and leaves y for
	 * calcCurlPoints; also moves the scroll start point.
	 */
	@Override
	public final void setTouchPoint(float x, float y) {		
		if (x < 5.0F) {x = 5.0F;}
		if(!(x < mViewWidth - 5.0F)){ x = mViewWidth - 5.0F;}
		mTouchX = x ;
		mTouchY = y ;
		
		mDownX = mTouchX ;
		mDownY = mTouchY ;
		calcCurlPoints();
	}
	/**
	 * Must precede setTouchPoint, startScroll and draw. A touch within 5 px of the bottom snaps to
	 * the full height, and mStartY is fixed here for the vertical-travel cap.
	 */
	@Override
	public final void startPage(float touchX, float touchY, int width, int height, Bitmap frontBitmap,
			Bitmap backBitmap, boolean hasContentBelow) {
		if (touchX < 5.0F)
			touchX = 5.0F;
		if (!(touchX < width - 5.0F)) {
			touchX = width - 5.0F;
		}
		if (touchY > height - 5.0F)
			touchY = height;		
		if (hasContentBelow)
			mDirection = width;		
		else
			mDirection = 0;
		if (touchY < height / 2)
			mCornerY = 0;
		else
			mCornerY = height;
		mViewWidth = width;
		mViewHeight = height;

		mTouchX = touchX;
		mTouchY = touchY;

		mDownX = mTouchX ;
		mDownY = mTouchY ;
		mStartY = mTouchY;
		mAnimating = true;
		mFrontBitmap = frontBitmap;
		mBackBitmap = backBitmap;
		mViewDiagonal = (float) Math.hypot(width, height);
		// the fold runs the other way when the dragged corner is diagonal to the turning side
		mReversed = ((mDirection == 0) && (mCornerY == mViewHeight))
				|| ((mCornerY == 0) && (mDirection == mViewWidth));
		calcCurlPoints();
	}

	/**
	 * Chooses back and front shadow colors from the given background color by comparing it against
	 * fixed color values, then stores it.
	 */
	@Override
	public final void setDirection(int pBackColor) {
		if (pBackColor == 1118481) {
			mBackShadowColors[0] = 0xFF888888;
			mBackShadowColors[1] = 8947848;
		} else if (mBackShadowColors[0] != 0xFF111111) {
			mBackShadowColors[0] = 0xFF111111;
			mBackShadowColors[1] = 1118481;
		}
		if (pBackColor <= 8947848) {
			mFrontShadowColors[0] = 0x80222222;
			mFrontShadowColors[1] = 2236962;
		} else if (mFrontShadowColors[0] != 0x80888888) {
			mFrontShadowColors[0] = 0x80888888;
			mFrontShadowColors[1] = 8947848;
		}

		mBackColor = pBackColor;
		// For one specific color, stores an opaque color with each channel scaled by 0.55 plus 80,
		// masked to 8 bits; a channel of 255 becomes 220.
		if (mBackColor == -8531) {
			mBackColor = ((int) (Color.red(pBackColor) * 0.55F + 80.0F) & 0xFF) << 16 | 0xFF000000
					| ((int) (Color.green(pBackColor) * 0.55F + 80.0F) & 0xFF) << 8
					| (int) (Color.blue(pBackColor) * 0.55F + 80.0F) & 0xFF;
		}
	}

	/**
	 * Replaces mScroller. With mDirection 0 it slides the touch from the down point to the right
	 * edge over a fixed 250 ms, whatever duration is passed.
	 */
	@Override
	public final void startScroll(Context context,int duration) {
		int startX = (int) mTouchX;
		int startY = (int) mTouchY;
		int dY;
		int dX = 0;

		if (mDirection == 0) {
			mScroller = new Scroller(context, new DecelerateInterpolator(1.3F));
			startX = (int) mDownX;
			startY = (int) mDownY;
			dY = 0;
			dX = mViewWidth - (int) mDownX;
			duration = 250;
		} else {
			mScroller = new Scroller(context);
			// Example: width 1080, touchX 680 gives dX = -1760, ending at -1080, a full width past
			// the left edge; dY brings y to the corner's row.
			dX = -(int) (mViewWidth + mTouchX);

			if (mCornerY > 0) {
				dY = mCornerY - (int) mTouchY;
			} else {
				dY = -(int) mTouchY;
			}
		}

		mScroller.startScroll(startX, startY, dX, dY, duration);
	}

	/**
	 * Draws nothing until both bitmaps are set. Reads only fields computed by calcCurlPoints, so
	 * no geometry changes here apart from the edge points.
	 */
	@Override
	public final void draw(Canvas canvas) {

		if ((mFrontBitmap == null) || (mBackBitmap == null))
			return;
		// With the touch on the top or bottom edge the fold is vertical, so it is drawn as strips
		// of full height; f14 lies halfway between the curve point and the fold middle.
		if ((mTouchY <= 0.0F) || (mTouchY >= mViewHeight)) {
			float f14 = (mCurveX + mMidX) / 2.0F;
			mOuterPath.reset();
			mOuterPath.moveTo(mDirection == 0 ? f14 : mTouchX, 0.0F);
			mOuterPath.lineTo(mViewWidth - mDirection, 0.0F);
			mOuterPath.lineTo(mViewWidth - mDirection, mViewHeight);
			mOuterPath.lineTo(mDirection == 0 ? f14 : mTouchX, mViewHeight);	
			canvas.save();
			canvas.clipPath(mOuterPath);
			canvas.drawBitmap(mFrontBitmap, 0.0F, 0.0F, mPaint);
			if (mDirection == 0) {
				int i36 = (int) (mCurveX - 0.5);
				int i37 = (int) (mMidX + 0.5);
				GradientDrawable localGradientDrawable4 = mBackShadowLeft;
				localGradientDrawable4.setBounds(i36, 0, i37, mViewHeight);
				localGradientDrawable4.draw(canvas);
			}
			canvas.restore();
			mOuterPath.reset();
			// bezierEndY is height minus touchY here, so this strip also spans the full height.
			mOuterPath.moveTo(mDirection, mCornerY);
			mOuterPath.lineTo(mDirection, mBezierEndY);			
			mOuterPath.lineTo(mDirection == 0 ? mTouchX : f14, mBezierEndY);
			mOuterPath.lineTo(mDirection == 0 ? mTouchX : f14, mCurveY);
			mOuterPath.close();

			canvas.save();
			canvas.clipPath(mOuterPath);
			canvas.drawBitmap(mBackBitmap, 0.0F, 0.0F, mPaint);
			if (mDirection != 0) {
				GradientDrawable localGradientDrawable3 = mBackShadowLeft;
				int i33 = (int) (mCurveX - 0.5);
				int i34 = (int) (mMidX + 0.5);
				localGradientDrawable3.setBounds(i33, 0, i34, mViewHeight);
				localGradientDrawable3.draw(canvas);
			}
			canvas.restore();
			// Shadow beside the fold edge, one tenth of the fold length wide.
			float f15 = mFoldLength / 10.0F;
			int i31 = (int) (mTouchX - f15 - 0.5);
			int i32 = (int) (mTouchX + 0.5);
			GradientDrawable localGradientDrawable2 = mFrontShadowRight;
			localGradientDrawable2.setBounds(i31, 0, i32, mViewHeight);
			localGradientDrawable2.draw(canvas);
			
			mOuterPath.rewind();
			mOuterPath.moveTo(f14, 0);
			mOuterPath.lineTo(mTouchX, 0.0F);
			mOuterPath.lineTo(mTouchX, mViewHeight);
			mOuterPath.lineTo(f14, mViewHeight);
			mOuterPath.lineTo(f14, 0.0F);
			canvas.save();
			canvas.clipPath(mOuterPath);
			mPaint.setStrokeWidth(0.0F);
			mPaint.setAntiAlias(true);

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setAlpha(50);
			// The flip and shift map bitmap column x to touchX + width - x, so the turned strip
			// shows a mirror image at alpha 50.
			canvas.scale(-1.0F, 1.0F);
			canvas.translate(-mTouchX - mViewWidth, 0.0F);
			if (mDirection == 0) {
				Bitmap localBitmap = mBackBitmap;
				canvas.drawBitmap(localBitmap, 0.0F, 0.0F, mPaint);
			} else {
				Bitmap localBitmap = mFrontBitmap;
				canvas.drawBitmap(localBitmap, 0.0F, 0.0F, mPaint);
			}
			mPaint.setColorFilter(null);
			mPaint.setAlpha(255);
			canvas.restore();
			int i27 = (int) ((mMidX + mTouchX) / 2.0F);
			GradientDrawable localGradientDrawable1 = mLeftFoldShadow;
			localGradientDrawable1.setBounds(i27, 0, (int) (f14 + 0.5), mViewHeight);
			localGradientDrawable1.draw(canvas);
		} else {
			// Outline: the pivot curve, straight edges through the touch point, the bezier curve,
			// then back to the corner at the right edge, which is where both geometry branches put
			// it.
			mOuterPath.rewind();
			mOuterPath.moveTo(mCurveX, mCurveY);
			mOuterPath.quadTo(mPivotX, mPivotY, mCtrlX, mCtrlY);
			mOuterPath.lineTo(mTouchX, mTouchY);
			mOuterPath.lineTo(mVertexX, mVertexY);
			mOuterPath.quadTo(mBezierStartX, mBezierStartY, mBezierEndX, mBezierEndY);
			mOuterPath.lineTo(mViewWidth, mCornerY);
			mOuterPath.close();

			canvas.save();
			// The difference limits this draw to everything outside the curl outline: the page that
			// stays flat.
			canvas.clipPath(mOuterPath, Region.Op.DIFFERENCE);
			if (mDirection == 0) {
				Bitmap localBitmap5 = mBackBitmap;
				canvas.drawBitmap(localBitmap5, 0.0F, 0.0F, mPaint);
			} else {
				Bitmap localBitmap5 = mFrontBitmap;
				canvas.drawBitmap(localBitmap5, 0.0F, 0.0F, mPaint);
			}
			canvas.restore();

			// Tilt of the fold line in degrees, used to align the shadows with it.
			float f2 = (float) Math.toDegrees(Math.atan2(mPivotX - mViewWidth,
					mBezierStartY - mCornerY));
			float f4 = mPivotY;
			float f7 = mPivotX + (mPivotX - mViewWidth) / 2.0F;
			// The back shadow grows with the fold: f8 = 1 + foldLength/4.
			float f8 = 1.0F + mFoldLength / 4.0F;
			mEdgeX = ((2.0F * mBezierStartX + mVertexX + mBezierEndX) / 4.0F);
			mEdgeY = ((2.0F * mBezierStartY + mBezierEndY + mVertexY) / 4.0F);
			mEdgeX2 = ((2.0F * mPivotX + mCurveX + mCtrlX) / 4.0F);
			mEdgeY2 = ((2.0F * mPivotY + mCurveY + mCtrlY) / 4.0F);
			int top = (int) (f4 - 1.0F);
			// The strip starts at the pivot's row and runs one diagonal long, so it covers the
			// view after rotation.
			int bottom = (int) (mViewDiagonal + f4);
			
			int left, right;
			GradientDrawable shadow;
			if (mDirection == 0) {
				if (!mReversed) {
					left = (int) (f7 - 1.0F);
					right = (int) (f7 + f8 + 1.0F);
					shadow = mBackShadowLeft;
				} else {
					left = (int) (f7 - f8 - 1.0F);
					right = (int) (f7 + 1.0F);
					shadow = mBackShadowRight;
				}
			} else {
				if (mReversed) {
					left = (int) (f7 - 1.0F);
					right = (int) (f7 + f8 + 1.0F);
					shadow = mBackShadowLeft;
				} else {
					left = (int) (f7 - f8 - 1.0F);
					right = (int) (f7 + 1.0F);
					shadow = mBackShadowRight;
				}
			}
			
			// Region between the corner and the two curve midpoints, intersected with the curl
			// outline: the page revealed under the fold.
			mInnerPath.rewind();
			mInnerPath.moveTo(mBezierEndX, mBezierEndY);
			mInnerPath.lineTo(mEdgeX, mEdgeY);
			mInnerPath.lineTo(mEdgeX2, mEdgeY2);
			mInnerPath.lineTo(mCurveX, mCurveY);
			mInnerPath.lineTo(mViewWidth, mCornerY);			
			mInnerPath.close();

			canvas.save();
			canvas.clipPath(mOuterPath);
			canvas.clipPath(mInnerPath, Region.Op.INTERSECT);			
			if (mDirection == 0) {
				Bitmap localBitmap4 = mFrontBitmap;
				canvas.drawBitmap(localBitmap4, 0.0F, 0.0F, mPaint);
			} else {
				Bitmap localBitmap4 = mBackBitmap;
				canvas.drawBitmap(localBitmap4, 0.0F, 0.0F, mPaint);
			}
			// Rotating after the bitmap is drawn tilts only the shadow strip around f7 on the
			// pivot row.
			canvas.rotate(f2, f7, f4);
			shadow.setBounds(left, top, right, bottom);
			shadow.draw(canvas);
			canvas.restore();
			
			int shadowWidth = mShadowWidth;
			// Example: foldLength 400 gives min(40, 25) = 25 px, and d is about 35.4, the diagonal
			// of a 25 px square.
			float f11 = Math.min(mFoldLength / 10.0F, shadowWidth);
			float d = f11 * 1.414f;
			float f12;
			if (mDirection == 0) {
				if (!mReversed) {
					f12 = mBezierStartY - mTouchY;
				} else {
					f12 = mTouchY - mBezierStartY;
				}
			} else {
				if (mReversed) {
					f12 = mBezierStartY - mTouchY;
				} else {
					f12 = mTouchY - mBezierStartY;
				}
			}

			// point at 45 degrees off the fold edge, where the front shadows meet
			double angle = Math.atan2(f12, mTouchX - mBezierStartX) + Math.PI / 4;
			float shadowX = (float) (mTouchX + Math.cos(angle) * d);
			float shadowOffset = (float) Math.sin(angle) * d;
			float shadowY;
			if (mDirection == 0) {
				if (!mReversed) {
					shadowY = mTouchY - shadowOffset;
				} else {
					shadowY = shadowOffset + mTouchY;
				}
			} else {
				if (mReversed) {
					shadowY = mTouchY - shadowOffset;
				} else {
					shadowY = shadowOffset + mTouchY;
				}
			}

			// The one added pixel keeps the shadow bounds from collapsing when the meeting point
			// sits on a control point.
			float startDist = (float) Math.hypot(shadowX - mBezierStartX, shadowY - mBezierStartY) + 1.0F;
			float pivotDist = (float) Math.hypot(shadowX - mPivotX, shadowY - mPivotY) + 1.0F;

			int left2;
			int right2;
			int top2;
			int bottom2;
			GradientDrawable shadow2;
			if (mDirection == 0) {
				if (!mReversed) {
					// These reuse left, right, top, bottom and shadow from the back shadow, which
					// is already drawn.
					left = ((int) (mPivotX - f11 - 1.0F));
					right = ((int) (mPivotX + 1.0F));
					top = ((int) (mPivotY - 1.0F));
					bottom = ((int) (pivotDist + mPivotY + 1.0F));
					shadow = mFrontShadowRight;
				} else {
					left = ((int) (mPivotX - 1.0F));
					right = ((int) (mPivotX + f11 + 1.0F));
					top = ((int) (mPivotY - 1.0F));
					bottom = ((int) (pivotDist + mPivotY + 1.0F));
					shadow = mFrontShadowLeft;
				}
			} else {
				if (mReversed) {
					left = ((int) (mPivotX - f11 - 1.0F));
					right = ((int) (mPivotX + 1.0F));
					top = ((int) (mPivotY - 1.0F));
					bottom = ((int) (pivotDist + mPivotY + 1.0F));
					shadow = mFrontShadowRight;
				} else {
					left = ((int) (mPivotX - 1.0F));
					right = ((int) (mPivotX + f11 + 1.0F));
					top = ((int) (mPivotY - 1.0F));
					bottom = ((int) (pivotDist + mPivotY + 1.0F));
					shadow = mFrontShadowLeft;
				}
			}
			
			// Triangle from the meeting point through the touch to the pivot and curve point, kept
			// outside the curl: the front shadow along the pivot side.
			mInnerPath.rewind();
			mInnerPath.moveTo(shadowX, shadowY);
			mInnerPath.lineTo(mTouchX, mTouchY);
			mInnerPath.lineTo(mPivotX, mPivotY);
			mInnerPath.lineTo(mCurveX, mCurveY);
			mInnerPath.close();

			canvas.save();
			canvas.clipPath(mOuterPath, Region.Op.DIFFERENCE);
			canvas.clipPath(mInnerPath, Region.Op.INTERSECT);

			// Rotates the strip about the pivot so it lines up with the touch-to-pivot edge.
			float pivotAngle = (float) Math
					.toDegrees(Math.atan2(mPivotX - mTouchX, mTouchY - mPivotY));
			canvas.rotate(pivotAngle, mPivotX, mPivotY);
			shadow.setBounds(left, top, right, bottom);
			shadow.draw(canvas);
			canvas.restore();

			// Second front shadow, along the edge from the touch to the bezier start point, built
			// the same way.
			mInnerPath.rewind();
			mInnerPath.moveTo(shadowX, shadowY);
			mInnerPath.lineTo(mTouchX, mTouchY);
			mInnerPath.lineTo(mBezierStartX, mBezierStartY);
			mInnerPath.lineTo(mBezierEndX, mBezierEndY);
			mInnerPath.close();
			if (mDirection == 0) {
				if (!mReversed) {
					left2 = ((int) (mBezierStartX - startDist - 1.0F));
					top2 = (int) (mBezierStartY - 1.0F);
					right2 = ((int) (mBezierStartX + 1.0F));
					bottom2 = ((int) (mBezierStartY + f11 + 1.0F));
					shadow2 = mFrontShadowBottom;
				} else {
					left2 = ((int) (mBezierStartX - startDist - 1.0F));
					top2 = ((int) (mBezierStartY - f11 - 1.0F));
					right2 = ((int) (mBezierStartX + 1.0F));
					bottom2 = (int) (mBezierStartY + 1.0F);
					shadow2 = mFrontShadowTop;
				}
			} else {
				if (mReversed) {
					left2 = ((int) (mBezierStartX - startDist - 1.0F));
					top2 = (int) (mBezierStartY - 1.0F);
					right2 = ((int) (mBezierStartX + 1.0F));
					bottom2 = ((int) (mBezierStartY + f11 + 1.0F));
					shadow2 = mFrontShadowBottom;
				} else {
					left2 = ((int) (mBezierStartX - startDist - 1.0F));
					top2 = ((int) (mBezierStartY - f11 - 1.0F));
					right2 = ((int) (mBezierStartX + 1.0F));
					bottom2 = (int) (mBezierStartY + 1.0F);
					shadow2 = mFrontShadowTop;
				}
			}

			canvas.save();
			canvas.clipPath(mOuterPath, Region.Op.DIFFERENCE);
			canvas.clipPath(mInnerPath, Region.Op.INTERSECT);
			float startAngle = (float) Math.toDegrees(Math.atan2(mBezierStartY - mTouchY,
					mBezierStartX - mTouchX));
			canvas.rotate(startAngle, mBezierStartX, mBezierStartY);

			shadow2.setBounds(left2, top2, right2, bottom2);
			shadow2.draw(canvas);
			canvas.restore();

			// The fold shadow width is the smaller of the two half-spans between the curve
			// midpoints and their control points.
			float f16 = Math.min(Math.abs(mCtrlMidX - mPivotX),
					Math.abs(mCtrlMidY - mBezierStartY));
			mInnerPath.rewind();
			mInnerPath.moveTo(mEdgeX, mEdgeY);
			mInnerPath.lineTo(mEdgeX2, mEdgeY2);
			mInnerPath.lineTo(mCtrlX, mCtrlY);
			mInnerPath.lineTo(mTouchX, mTouchY);
			mInnerPath.lineTo(mVertexX, mVertexY);
			mInnerPath.close();

			// Tall strip starting at the curve point, one diagonal long, rotated later by the fold
			// angle.
			int i15 = (int) (mCurveY - 1.0F);
			int i16 = (int) (mCurveY + mViewDiagonal);
			int i17;
			int i18;
			GradientDrawable localGradientDrawable;
			if (mDirection == 0) {
				if (!mReversed) {
					int i21 = (int) (mCurveX - 1.0F);
					int i22 = (int) (f16 + mCurveX + 1.0F);
					GradientDrawable localGradientDrawable2 = mLeftFoldShadow;
					i17 = i21;
					i18 = i22;
					localGradientDrawable = localGradientDrawable2;
				} else {
					int i19 = (int) (mCurveX - f16 - 1.0F);
					int i20 = (int) (mCurveX + 1.0F);
					GradientDrawable localGradientDrawable1 = mRightFoldShadow;
					i17 = i19;
					i18 = i20;
					localGradientDrawable = localGradientDrawable1;
				}
			} else {
				if (mReversed) {
					i17 = (int) (mCurveX - 1.0F);
					i18 = (int) (f16 + mCurveX + 1.0F);
					localGradientDrawable = mLeftFoldShadow;
				} else {
					i17 = (int) (mCurveX - f16 - 1.0F);
					i18 = (int) (mCurveX + 1.0F);
					localGradientDrawable = mRightFoldShadow;
				}
			}

			canvas.save();
			canvas.clipPath(mOuterPath);
			canvas.clipPath(mInnerPath, Region.Op.INTERSECT);
			// The folded back shows the turned page faintly at alpha 50.
			mPaint.setAlpha(50);
			float f17 = mViewWidth - mPivotX;
			float f18 = mBezierStartY - mCornerY;

			float f19 = (float) Math.hypot(f17, f18);
			float f20 = f17 / f19;
			float f21 = f18 / f19;

			// reflection across the fold line, for the back side of the curled page
			mMatrixValues[0] = (1.0F - 2.0F * (f21 * f21));
			mMatrixValues[1] = (mMatrixValues[3] = 2.0F * (f21 * f20));
			mMatrixValues[4] = (1.0F - 2.0F * (f20 * f20));

			mMatrix.reset();
			mMatrix.setValues(mMatrixValues);
			// Moving the origin to the pivot first and back afterwards makes the reflection pass
			// through the pivot, not the canvas origin.
			mMatrix.preTranslate(-mPivotX, -mPivotY);
			mMatrix.postTranslate(mPivotX, mPivotY);

			if (mDirection == 0) {
				canvas.drawBitmap(mBackBitmap, mMatrix, mPaint);
			} else {
				canvas.drawBitmap(mFrontBitmap, mMatrix, mPaint);
			}
			// Alpha goes back to 255 before the shadow, so the next frame's opaque page draws are
			// not left translucent.
			mPaint.setAlpha(255);

			canvas.rotate(f2, mCurveX, mCurveY);
			localGradientDrawable.setBounds(i17, i15, i18, i16);
			localGradientDrawable.draw(canvas);
			canvas.restore();
		}

	}

	/**
	 * True only while a scroller exists and has not finished; the mAnimating field is not
	 * consulted.
	 */
	@Override
	public final boolean isAnimating() {
		return (mScroller != null && !mScroller.isFinished()) ? true : false;
	}

	/**
	 * Advances the scroller one step and recomputes the curl from its position; calcCurlPoints may
	 * abort it in the same call, so the return value already reflects that stop.
	 */
	@Override
	public final boolean computeScroll() {
		if (mScroller != null) {
			mScroller.computeScrollOffset();
			mTouchX = mScroller.getCurrX();
			mTouchY = mScroller.getCurrY();
			calcCurlPoints();
		}

		return mScroller != null && !mScroller.isFinished();
	}

	/**
	 * Requires a scroller, from the constructor or startScroll.
	 */
	@Override
	public final void stopScroll() {

		mScroller.abortAnimation();
		mAnimating = false;
	}

}
