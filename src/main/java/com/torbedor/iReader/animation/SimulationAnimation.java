/*
 * Draws a page-curl transition between two page bitmaps on a Canvas, driven by a moving touch
 * point. startPage picks the turning corner from the start position and stores the view size and
 * bitmaps. setTouchPoint, or computeScroll while a Scroller runs after startScroll, updates the
 * touch point, and each update goes through calcPoints to derive the fold geometry held in shared
 * fields. draw reads those fields: when the touch point lies strictly between top and bottom it
 * paints a curved fold with Bezier edges, otherwise a straight vertical fold. startPage must run
 * before the other calls, since the view size, corner and bitmaps come from it.
 */
package com.torbedor.iReader.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Page curl ("simulation") page turning animation.
 */
public final class SimulationAnimation implements PageAnimation {
	/*
	 * Current touch point
	 */
	private float		touchX;
	/**
	 * Clamped to 0..mViewHeight by calcPoints; a value of exactly 0 or mViewHeight switches draw
	 * to the straight-fold mode.
	 */
	private float		touchY;
	/*
	 * Corner the page is turned from (cornerX,cornerY)
	 */
	private int			cornerX;
	/**
	 * cornerX is 0 or the view width and cornerY is 0 or the view height, set only by startPage;
	 * many branches test cornerX > 0 or cornerX == 0 to tell right-corner from left-corner turns.
	 */
	private int			cornerY;

	private boolean		mAnimating;

	/**
	 * Builds the paint and the shadow drawables, each in two mirrored orientations so draw can
	 * pick one by corner; the fold and back drawables use the field color arrays, which field
	 * initializers fill before this body runs.
	 */
	public SimulationAnimation() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);
		// Runs from fully transparent (no alpha byte) to a translucent dark gray.
		int[] mEdgeShadowColors = new int[] { 0x333333, 0xB0333333 };

		mEdgeShadow_N2L = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, mEdgeShadowColors);
		mEdgeShadow_N2L.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mEdgeShadow_L2N = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mEdgeShadowColors);
		mEdgeShadow_L2N.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mFoldShadow_N2L = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, mFoldShadowColors);
		mFoldShadow_N2L.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mFoldShadow_L2N = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mFoldShadowColors);
		mFoldShadow_L2N.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mBackShadow_L2N = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mBackShadowColors);
		mBackShadow_L2N.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mBackShadow_N2L = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, mBackShadowColors);
		mBackShadow_N2L.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mBackShadowDrawableLR = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mBackShadowColors);
		mBackShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mBackShadowDrawableRL = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, mBackShadowColors);
		mBackShadowDrawableRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// Nine entries laid out as a 3x3 matrix; the last stays 1 and draw overwrites entries 0,
		// 1, 3 and 4.
		mMatrixArray = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 1.0f };

		ColorMatrix cm = new ColorMatrix();

		float[] array = new float[] { 0.550f, 0, 0, 0,	70,
				0, 0.550f, 0, 0,	70,
				0, 0, 0.550f, 0,	70,
				0, 0, 0, 1.0f, 0 };
		cm.set(array);
		new ColorMatrixColorFilter(cm);
	}

	/**
	 * Uses the caller's Scroller, so startScroll does not create its own.
	 */
	public SimulationAnimation(Scroller scroller) {
		this();
		this.mScroller = scroller;
	}

	/**
	 * The fold line is the perpendicular bisector of touch-to-corner: ctrlX is where it crosses
	 * the corner's horizontal edge and downY where it crosses the vertical edge, and edgeX and upY
	 * extend half as far again along those edges. Example with corner (800,1200) and touch
	 * (600,1000): middle (700,1100), ctrlX 600, edgeX 500, downY 1000, upY 900.
	 */
	private void calcPoints() {
		if (touchY < 0) {
			touchY = 0;
		}
		if (touchY > mViewHeight) {
			touchY = mViewHeight;
		}

		middleX = (touchX + cornerX) / 2;
		middleY = (touchY + cornerY) / 2;
		float x1 = middleX - cornerX;
		float y1 = middleY - cornerY;
		ctrlY = cornerY;
		// Point on the bisector at y = cornerY; x1 is not zero right after startPage, whose clamp
		// keeps touchX at least 5 pixels away from cornerX.
		ctrlX = middleX + (y1 * y1) / x1;
		edgeY = cornerY;
		edgeX = ctrlX + (ctrlX - cornerX) / 2;

		// Captured once so both clamp blocks and the stop check at the end agree; it reflects
		// whether the Scroller is running, not mAnimating.
		boolean animating = isAnimating();
		// keep the fold from passing the middle of the page
		if (cornerX > 0 && (edgeX > mViewWidth || edgeX <= mMiddleX)) {
			// While dragging with no scroll running, the limits are shifted 40 pixels off the page
			// middle; during the scroll they sit exactly at the middle.
			float mm = mMiddleX;
			float hh = mMiddleX;
			if (!animating)
			{
				mm = mMiddleX + 40;
				hh = mMiddleX - 40;
			}
			if (edgeX <= mMiddleX && ctrlX > mm) {
				edgeX = mMiddleX;
			}
			else if (edgeX <= mMiddleX && ctrlX <= mm) {
				// Pins the fold to the middle and pulls the touch point onto a circle of radius hh
				// around (mm, cornerY), keeping its direction from that centre, so the flap cannot
				// be dragged further across.
				edgeX = mMiddleX;
				ctrlX = mm;
				mTouchToCornerDis = (float) Math.hypot((touchX - cornerX), (touchY - cornerY));

				float fPoint = (float) Math.hypot((touchX - mm), touchY - cornerY);
				float fXu = (touchY - cornerY) / fPoint;
				float fYu = (touchX - mm) / fPoint;
				touchY = fXu * hh + cornerY;
				touchX = fYu * hh + mm;
			}

			// Recomputed because touchX/touchY may have been moved above; ctrlX and edgeX keep
			// their clamped values.
			middleX = (touchX + cornerX) / 2;
			middleY = (touchY + cornerY) / 2;

			x1 = middleX - cornerX;
			y1 = middleY - cornerY;
		}
		// Mirror of the block above for turns from the left corner, with both limits 40 pixels
		// left of the middle while dragging.
		if (cornerX == 0 && (edgeX < 0 || edgeX > mMiddleX)) {
			float mm = mMiddleX;
			float hh = mMiddleX;
			if (!animating) {
				mm = mMiddleX - 40;
				hh = mMiddleX - 40;
			}

			if (edgeX >= mMiddleX && ctrlX < mm) {
				edgeX = mMiddleX;
			}
			else if (edgeX >= mMiddleX && ctrlX >= mm) {
				edgeX = mMiddleX;
				ctrlX = mm;
				mTouchToCornerDis = (float) Math.hypot((touchX - cornerX), (touchY - cornerY));

				float fPoint = (float) Math.hypot((touchX - mm), touchY - cornerY);
				float fXu = (touchY - cornerY) / fPoint;
				float fYu = (touchX - mm) / fPoint;
				touchY = fXu * hh + cornerY;
				touchX = fYu * hh + mm;
			}

			middleX = (touchX + cornerX) / 2;
			middleY = (touchY + cornerY) / 2;

			x1 = middleX - cornerX;
			y1 = middleY - cornerY;
		}

		downX = cornerX;
		// Touch on the top or bottom edge means a vertical fold, so the point is put on the
		// opposite horizontal edge (mViewHeight - touchY) instead of using the bisector formula.
		if (touchY <= 0 || touchY >= mViewHeight) {
			downY = mViewHeight - touchY;
		}
		else {
			downY = (middleX - cornerX) * (middleX - cornerX) / (middleY - cornerY) + middleY;
		}

		upX = cornerX;
		if (touchY <= 0||touchY >= mViewHeight) {
			upY = mViewHeight - touchY;
		}
		else {
			// Extends past downY by the same ratio edgeX lies beyond ctrlX, which is 0.5 unless
			// the clamps above moved ctrlX or edgeX.
			upY = downY + (downY - cornerY) * (Math.abs(ctrlX - edgeX) / Math.abs(cornerX - ctrlX));
		}

		mTouchToCornerDis = (float) Math.hypot((touchX - cornerX), (touchY - cornerY));

		midLineX = (ctrlX + edgeX) / 2;
		midLineY = (upY + downY) / 2;

		// mBezierStart lies on the ctrl-to-touch line at distance |ctrlX - edgeX| from ctrl, and
		// mBezierEnd on the down-to-touch line at distance |downY - upY| from down; skipped in
		// straight-fold mode, where draw does not read them.
		if (touchY > 0 && touchY < mViewHeight) {
			float dis = (float) Math.hypot((touchX - ctrlX), (touchY - ctrlY));
			float fXu = (touchX - ctrlX) / dis;
			float fYu = (touchY - ctrlY) / dis;
			mBezierStartX = fXu * Math.abs(ctrlX - edgeX) + ctrlX;
			mBezierStartY = fYu * Math.abs(ctrlX - edgeX) + ctrlY;
			float fPoint = (float) Math.hypot((touchX - downX), (touchY - downY));
			float fXu1 = (touchX - downX) / fPoint;
			float fYu1 = (touchY - downY) / fPoint;
			mBezierEndX = fXu1 * Math.abs(downY - upY) + downX;
			mBezierEndY = fYu1 * Math.abs(downY - upY) + downY;
		}

		// Stops the scroll once ctrlX has crossed to the far side of the view; isAnimating being
		// true means mScroller is non-null here.
		if (animating) {
			if ((cornerX <= 0 && !(ctrlX < mViewWidth)) ||
					(cornerX > 0 && !(ctrlX > 0))) {
				mAnimating = false;
				mScroller.abortAnimation();
			}
		}
	}

	@Override
	public final void setTouchPoint(float x, float y) {
		// Stores the raw point; calcPoints may clamp or move it.
		touchX = x;
		touchY = y;
		calcPoints();
	}

	@Override
	public final void startPage(float x, float y, int w, int h, Bitmap cur,Bitmap next, boolean forward) {
		mMiddleX = w/2;
		float mm = 5;
		if (x < mm)
			x = mm;
		if (!(x < w - mm))
			x = w - mm;
		if (y > h - mm)
			y = h;


		if (forward) {
			cornerX = w;
		}
		else {
			cornerX = 0 ;
		}

		if (y < h / 2) {
			cornerY = 0;
		}
		else {
			cornerY = h;
		}

		mViewWidth = w;
		mViewHeight = h;

		touchX = x;
		touchY = y;
		mAnimating = true;

		mCurrentBitmap = cur;
		mNextBitmap = next;

		// Length of the rotated fold and edge shadow boxes, so they cover the page at any angle.
		mDiagonalLength = (float) Math.hypot(w, h);
		// turning from the bottom-left or the top-right corner
		mIsRtoLF = (cornerX == 0 && cornerY == mViewHeight) || (cornerY == 0 && cornerX == mViewWidth);

		calcPoints();
	}

	@Override
	public final void setDirection(int color) {
		if (color == 0x111111) {
			mFoldShadowColors[0] = 0xFF888888;
			mFoldShadowColors[1] = 0x00888888;
		}
		else if (mFoldShadowColors[0] != 0xFF111111) {
			mFoldShadowColors[0] = 0xFF111111;
			mFoldShadowColors[1] = 0x00111111;
		}

		if (color <= 0x00888888) {
			mBackShadowColors[0] = 0x80222222;
			mBackShadowColors[1] = 0x00222222;
		}
		else if (mBackShadowColors[0] != 0x80888888) {
			mBackShadowColors[0] = 0x80888888;
			mBackShadowColors[1] = 0x00888888;
		}

		mBackgroundColor = color;
		if (mBackgroundColor == 0xFFFFDEAD)
		{
			int r = (int) (80 + Color.red(mBackgroundColor) * 0.55f);
			int g = (int) (80 + Color.green(mBackgroundColor) * 0.55f);
			int b = (int) (80 + Color.blue(mBackgroundColor) * 0.55f);
			// The mask leaves these values as they are, since the largest possible is 80 + 0.55 *
			// 255 = 220.
			r &= 0xff;
			g &= 0xff;
			b &= 0xff;
			mBackgroundColor = 0xff<<24 | r << 16 | g<<8 | b;
		}
	}

	@Override
	public final void startScroll(Context ctx,int speed) {
		if (mScroller == null)
			mScroller = new Scroller(ctx, new DecelerateInterpolator(2.0f));
		int dx = cornerX > 0 ? -(int) touchX : mViewWidth - (int) touchX;
		int dy;
		if (cornerY > 0) {
			dy = cornerY - (int) touchY;
		}
		else {
			dy = -(int) touchY;
		}
		mScroller.startScroll((int) touchX, (int) touchY, dx, dy, 1000);
	}

	private float	mTouchToCornerDis;
	private float    mDiagonalLength;

	@Override
	public final void draw(Canvas canvas) {
		// Nothing is drawn until startPage has supplied both bitmaps.
		if (mCurrentBitmap == null || mNextBitmap == null) {
			return;
		}
		// Curved fold: mPath0 outlines the turned flap from edge along the curl to the touch
		// point, back along the other curl to up, and to the corner.
		if (touchY > 0 && touchY < mViewHeight) {
			mPath0.reset();
			mPath0.moveTo(edgeX, edgeY);
			mPath0.quadTo(ctrlX, ctrlY, mBezierStartX, mBezierStartY);
			mPath0.lineTo(touchX, touchY);
			mPath0.lineTo(mBezierEndX, mBezierEndY);
			mPath0.quadTo(downX, downY, upX, upY);
			mPath0.lineTo(cornerX, cornerY);
			mPath0.close();

			canvas.save();
			// Cutting the curl path out leaves only the part of the current page that is not turned.
			canvas.clipPath(mPath0, Region.Op.DIFFERENCE);
			canvas.drawBitmap(mCurrentBitmap, 0, 0, mPaint);
			canvas.restore();

			// Tilt of the fold from ctrl and down relative to the corner, in degrees; the fold and
			// edge shadows are rotated by it about edge.
			float angle = (float) Math.toDegrees(Math.atan2(ctrlX - cornerX, downY - cornerY));
			float fFoldWidth = Math.abs(edgeX - ctrlX);

			// Midpoints of the two quadratic curves at t = 0.5, (P0 + 2 * control + P2) / 4; with
			// up, edge and the corner they bound the uncovered area where the next page shows.
			mBezierVertex11X = (2 * downX + mBezierEndX + upX) / 4;
			mBezierVertex11Y = (2 * downY + upY + mBezierEndY) / 4;
			mBezierVertex12X = (2 * ctrlX + edgeX + mBezierStartX) / 4;
			mBezierVertex12Y = (2 * ctrlY + edgeY + mBezierStartY) / 4;

			int top = (int) (edgeY - 0.5f);
			int bottom = (int) (edgeY + mDiagonalLength);
			int left;
			int right;
			GradientDrawable foldShadow;
			// The box starts at edge and extends fFoldWidth to one side, picked by corner
			// diagonal, before rotation by angle about edge.
			if (mIsRtoLF) {
				left = (int) (edgeX - 0.5f);
				right = (int) (edgeX + fFoldWidth + 0.5f);
				foldShadow = mFoldShadow_L2N;
			}
			else {
				left = (int) (edgeX - fFoldWidth - 0.5f);
				right = (int) (edgeX + 0.5f);
				foldShadow = mFoldShadow_N2L;
			}

			mPath1.reset();
			mPath1.moveTo(upX, upY);
			mPath1.lineTo(mBezierVertex11X, mBezierVertex11Y);
			mPath1.lineTo(mBezierVertex12X, mBezierVertex12Y);
			mPath1.lineTo(edgeX, edgeY);
			mPath1.lineTo(cornerX, cornerY);
			mPath1.close();

			canvas.save();
			canvas.clipPath(mPath0);
			canvas.clipPath(mPath1, Region.Op.INTERSECT);
			canvas.drawBitmap(mNextBitmap, 0, 0, mPaint);
			// The fold shadow is left out while the touch point is within 20 pixels of the far
			// side.
			if (!((cornerX > 0 && touchX < 20) || (cornerX == 0 && touchX > mViewWidth - 20))) {
				canvas.rotate(angle, edgeX, edgeY);
				foldShadow.setBounds(left <= 0 ? 0 : left, top, right >= mViewWidth ? mViewWidth : right, bottom);
				foldShadow.draw(canvas);
			}
			canvas.restore();
			// Grows with drag distance but is capped: 283 pixels away gives 28.3, capped to 25.
			float offset = Math.min(mTouchToCornerDis / 10, mMaxShadowWidth);
			float shadowLength = offset * 1.414f;
			// fShadowPoint is the touch point pushed out by shadowLength at 45 degrees off the
			// touch-to-down direction, the outer tip of the shadow the flap casts.
			double fShadowAngle = Math.atan2(mIsRtoLF ? downY - touchY : touchY - downY, touchX - downX) + Math.PI / 4;
			float fShadowPointX = (float) (touchX + Math.cos(fShadowAngle) * shadowLength);
			float fShadowOffsetY = (float) Math.sin(fShadowAngle) * shadowLength;
			float fShadowPointY;
			if (mIsRtoLF) {
				fShadowPointY = touchY - fShadowOffsetY;
			}
			else {
				fShadowPointY = fShadowOffsetY + touchY;
			}
			float fShadowBottomDis = (float) Math.hypot(fShadowPointX - downX, fShadowPointY - downY) + 1;
			float fShadowRightDis = (float) Math.hypot(fShadowPointX - ctrlX, fShadowPointY - ctrlY) + 1;

			GradientDrawable cornerShadow;
			if (mIsRtoLF) {
				left = (int) (ctrlX - offset - 1);
				right = (int) (ctrlX + 1);
				top = (int) (ctrlY - 1);
				bottom = (int) (fShadowRightDis + ctrlY + 1);
				cornerShadow = mBackShadow_N2L;
			}
			else {
				left = (int) (ctrlX - 1);
				right = (int) (ctrlX + offset + 1);
				top = (int) (ctrlY - 1);
				bottom = (int) (fShadowRightDis + ctrlY + 1);
				cornerShadow = mBackShadow_L2N;
			}

			// Strip beside the flap's edge toward ctrl, clipped to outside mPath0 so the shadow
			// falls on the current page.
			mPath1.reset();
			mPath1.moveTo(fShadowPointX, fShadowPointY);
			mPath1.lineTo(touchX, touchY);
			mPath1.lineTo(ctrlX, ctrlY);
			mPath1.lineTo(edgeX, edgeY);
			mPath1.close();

			canvas.save();
			canvas.clipPath(mPath0, Region.Op.DIFFERENCE);
			canvas.clipPath(mPath1, Region.Op.INTERSECT);

			canvas.rotate((float) Math.toDegrees(Math.atan2(ctrlX - touchX, touchY - ctrlY)), ctrlX, ctrlY);

			cornerShadow.setBounds(left, top, right, bottom);
			cornerShadow.draw(canvas);
			canvas.restore();

			// Same for the flap's edge toward down, rotated to the touch-to-down direction.
			mPath1.reset();
			mPath1.moveTo(fShadowPointX, fShadowPointY);
			mPath1.lineTo(touchX, touchY);
			mPath1.lineTo(downX, downY);
			mPath1.lineTo(upX, upY);
			mPath1.close();

			if (mIsRtoLF) {
				left = (int) (downX - fShadowBottomDis - 1);
				right = (int) (downX + 1);
				top = (int) (downY - 1);
				bottom = (int) (downY + offset + 1);
				cornerShadow = mBackShadowDrawableLR;
			}
			else {
				left = (int) (downX - fShadowBottomDis - 1);
				right = (int) (downX + 1);
				top = (int) (downY - offset - 1);
				bottom = (int) (downY + 1);
				cornerShadow = mBackShadowDrawableRL;
			}

			canvas.save();
			canvas.clipPath(mPath0, Region.Op.DIFFERENCE);
			canvas.clipPath(mPath1, Region.Op.INTERSECT);
			canvas.rotate((float) Math.toDegrees(Math.atan2(downY - touchY, downX - touchX)), downX, downY);
			cornerShadow.setBounds(left, top, right, bottom);
			cornerShadow.draw(canvas);
			canvas.restore();

			// Reused as the width of the edge shadow on the flap back: the smaller of the fold's
			// horizontal and vertical half-spans.
			fShadowRightDis = Math.min(Math.abs(midLineX - ctrlX), Math.abs(midLineY - downY));

			// Back of the flap, between the curve midpoints and the flap tip, inside mPath0.
			mPath1.reset();
			mPath1.moveTo(mBezierVertex11X, mBezierVertex11Y);
			mPath1.lineTo(mBezierVertex12X, mBezierVertex12Y);
			mPath1.lineTo(mBezierStartX, mBezierStartY);
			mPath1.lineTo(touchX, touchY);
			mPath1.lineTo(mBezierEndX, mBezierEndY);
			mPath1.close();

			top = (int) (edgeY - 1);
			bottom = (int) (edgeY + mDiagonalLength);
			if (mIsRtoLF) {
				left = (int) (edgeX - 1);
				right = (int) (edgeX + fShadowRightDis + 1);
				foldShadow = mEdgeShadow_L2N;
			}
			else {
				left = (int) (edgeX - fShadowRightDis - 1);
				right = (int) (edgeX + 1);
				foldShadow = mEdgeShadow_N2L;
			}

			canvas.save();
			canvas.clipPath(mPath0);
			canvas.clipPath(mPath1, Region.Op.INTERSECT);

			// Fills the flap back with the background, shaded by mShadowColors from touch to
			// corner only for the dimmed background.
			mPaint.setColor(mBackgroundColor);

			if (mBackgroundColor == 0xFFDCCAAF) {
				LinearGradient lg = new LinearGradient(touchX, touchY, cornerX, cornerY, mShadowColors, mShadowPos, Shader.TileMode.CLAMP);
				mPaint.setShader(lg);
			}
			canvas.drawPaint(mPaint);
			mPaint.setShader(null);

			// reflection of the next page onto the back of the folded part
			float foldDx = cornerX - ctrlX;
			float foldDy = downY - cornerY;
			float dis = (float) Math.hypot(foldDx, foldDy);
			float unitX = foldDx / dis;
			float unitY = foldDy / dis;
			mMatrixArray[0] = 1 - 2 * unitY * unitY;
			mMatrixArray[1] = -2 * unitY * unitX;
			mMatrixArray[3] = unitX * (2 * unitY);
			mMatrixArray[4] = 1 - unitY * (2 * unitY);
			// Equals 2 * angle, since 180 - (90 - a) * 2 = 2a.
			float matrixAngle = 180 - (90 - (float) Math.toDegrees(Math.atan2(ctrlX - cornerX, downY - cornerY))) * 2;
			// The bitmap is shifted by (ctrlX - mViewWidth, -ctrlY), rotated about the origin,
			// then shifted by ctrl; the clip keeps only the part on the flap back.
			mMatrix.reset();
			mMatrix.setRotate(matrixAngle);
			mMatrix.preTranslate(ctrlX - mViewWidth, -ctrlY);
			mMatrix.postTranslate(ctrlX, ctrlY);
			canvas.drawBitmap(mNextBitmap, mMatrix, mPaint);

			mPaint.setColorFilter(null);
			// Edge shadow along the fold on the flap back, rotated like the fold shadow.
			canvas.rotate(angle, edgeX, edgeY);
			foldShadow.setBounds(left, top, right, bottom);
			foldShadow.draw(canvas);
			canvas.restore();
		}
		else {
			// Straight fold: regions are vertical strips and foldX, halfway between edgeX and
			// middleX, is the fold line.
			float fFoldWidth = Math.abs(edgeX - ctrlX);
			float foldX = (edgeX + middleX) / 2;

			// Current page stays visible from touchX to the side opposite the corner; clipPath
			// fills the open path as if closed.
			mPath0.reset();
			mPath0.moveTo(touchX, 0);
			mPath0.lineTo(mViewWidth - cornerX, 0);
			mPath0.lineTo(mViewWidth - cornerX, mViewHeight);
			mPath0.lineTo(touchX, mViewHeight);
			canvas.save();
			canvas.clipPath(mPath0);
			canvas.drawBitmap(mCurrentBitmap, 0, 0, mPaint);
			canvas.restore();

			// Uncovered strip between the corner's side and foldX, vertically from cornerY to upY.
			mPath0.reset();
			mPath0.moveTo(cornerX, cornerY);
			mPath0.lineTo(cornerX, upY);
			mPath0.lineTo(foldX, upY);
			mPath0.lineTo(foldX, edgeY);
			mPath0.close();

			canvas.save();
			canvas.clipPath(mPath0);
			canvas.drawBitmap(mNextBitmap, 0, 0, mPaint);

			int top = 0;
			int bottom = mViewHeight;
			int left = (int) (middleX - 0.5);
			int right = (int) (edgeX - 0.5);
			GradientDrawable foldShadow = mFoldShadow_N2L;
			if (!(cornerX > 0 && touchX < 20)) {
				if (!(cornerX == 0 && touchX > mViewWidth - 20)) {
					if (cornerX > 0) {
						left = (int) (edgeX - 0.5);
						right = (int) (middleX + 0.5);
						foldShadow = mFoldShadow_L2N;
					}
					foldShadow.setBounds(left, top, right, bottom);
					foldShadow.draw(canvas);
				}
			}
			canvas.restore();

			// Back shadow of width mTouchToCornerDis / 10 at touchX, on the side away from the
			// corner and clamped to the view.
			float fShadowWidth = mTouchToCornerDis / 10;

			left = (int) (touchX - 0.5);
			top = 0;
			right = (int) (left + fShadowWidth + 0.5) < mViewWidth ? (int) (left + fShadowWidth + 0.5) : mViewWidth;
			bottom = mViewHeight;

			GradientDrawable cornerShadow = mBackShadow_L2N;

			if (cornerX > 0) {
				left = (int) (touchX - fShadowWidth - 0.5);
				left = left > 0 ? left : 0;
				right = (int) (touchX + 0.5);
				cornerShadow = mBackShadow_N2L;
			}
			cornerShadow.setBounds(left, top, right, bottom);
			cornerShadow.draw(canvas);

			// Flap back between foldX and touchX.
			mPath0.reset();
			mPath0.moveTo(foldX, 0);
			mPath0.lineTo(touchX, 0);
			mPath0.lineTo(touchX, mViewHeight);
			mPath0.lineTo(foldX, mViewHeight);
			mPath0.lineTo(foldX, 0);

			canvas.save();
			canvas.clipPath(mPath0);

			int shadowLineWidth = 0;
			mPaint.setStrokeWidth(shadowLineWidth);
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mBackgroundColor);

			if (mBackgroundColor == 0xFFDCCAAF) {
				LinearGradient lg = new LinearGradient(touchX, 0, cornerX, 0, mShadowColors, mShadowPos, Shader.TileMode.CLAMP);
				mPaint.setShader(lg);
			}
			canvas.drawPaint(mPaint);
			mPaint.setShader(null);

			// Puts the bitmap edge opposite the corner on touchX: shift touchX for a right corner,
			// touchX - mViewWidth for a left one.
			canvas.translate(touchX + (cornerX - mViewWidth), 0);
			canvas.drawBitmap(mNextBitmap, 0, 0, mPaint);

			mPaint.setColorFilter(null);

			canvas.restore();

			// Edge shadow of width fFoldWidth at foldX, skipped near the far side like the fold
			// shadow.
			if (!((cornerX > 0 && touchX < 20) || (cornerX == 0 && touchX > mViewWidth - 20))) {
				left = (int) (foldX - 0.5);
				right = (int) (left + fFoldWidth) < mViewWidth ? (int) (left + fFoldWidth) : mViewWidth;
				bottom = mViewHeight;
				foldShadow = mEdgeShadow_N2L;
				if (cornerX > 0) {
					left = (int) (foldX - fFoldWidth - 0.5);
					left = left > 0 ? left : 0;
					right = (int) (foldX + 0.5);
					foldShadow = mEdgeShadow_L2N;
				}
				foldShadow.setBounds(left, 0, right, bottom);
				foldShadow.draw(canvas);
			}
		}
	}

	@Override
	public final boolean isAnimating() {
		return mScroller != null && !mScroller.isFinished();
	}

	@Override
	public final boolean computeScroll() {
		if (mScroller != null) {
			mScroller.computeScrollOffset();
			touchX = mScroller.getCurrX();
			touchY = mScroller.getCurrY();
			calcPoints();
		}
		return mScroller != null && !mScroller.isFinished();
	}

	@Override
	public final void stopScroll() {
		mScroller.abortAnimation();
		mAnimating = false;
	}

	/*
	 * Half of the view width
	 */
	private int		mMiddleX	= 400;
	/*
	 * Midpoint between touch point and corner
	 */
	private float	middleX;
	private float	middleY;
	/*
	 * Bezier control point of the horizontal edge
	 */
	private float	ctrlX;
	private float	ctrlY;
	/*
	 * Where the fold meets the horizontal edge
	 */
	private float	edgeX;
	private float	edgeY;
	/*
	 * Bezier control and end point of the vertical edge
	 */
	private float	upX;
	private float	upY;
	/**
	 * down is the control point of the vertical-edge curve and up its end, mirroring ctrl and edge
	 * on the horizontal edge; in straight-fold mode both Y values are mViewHeight - touchY.
	 */
	private float	downX;
	private float	downY;
	/*
	 * Midpoints of the fold line
	 */
	private float	midLineX;
	/**
	 * Each is halfway between control and end point; draw uses them only for the width of the
	 * flap-back edge shadow.
	 */
	private float	midLineY;

	/**
	 * Scratch paths reset and rebuilt for each region on every draw.
	 */
	private Path	mPath0		= new Path();
	private Path	mPath1		= new Path();

	private Matrix	mMatrix		= new Matrix();
	private float[]	mMatrixArray;

	private float	mBezierStartX;
	private float	mBezierStartY;
	private float	mBezierEndX;
	private float	mBezierEndY;
	private float	mBezierVertex11X;
	private float	mBezierVertex11Y;
	private float	mBezierVertex12X;
	private float	mBezierVertex12Y;

	private GradientDrawable	mBackShadowDrawableLR;
	private GradientDrawable	mBackShadowDrawableRL;
	/**
	 * Selects which mirrored drawable and which box side draw uses.
	 */
	private boolean		mIsRtoLF;
	private Bitmap		mCurrentBitmap;
	private Bitmap		mNextBitmap;
	private int			mViewWidth;
	private int			mViewHeight;
	private int			mBackgroundColor;
	private GradientDrawable	mFoldShadow_N2L;
	private GradientDrawable	mFoldShadow_L2N;
	/**
	 * Overwritten in place by setDirection.
	 */
	private int[]		mFoldShadowColors	= new int[] { 0xFF111111, 0x00111111 };
	private GradientDrawable	mBackShadow_L2N;
	private GradientDrawable	mBackShadow_N2L;
	private int[]		mBackShadowColors	= new int[] { 0x80888888, 0x00888888 };
	private GradientDrawable	mEdgeShadow_N2L;
	private GradientDrawable	mEdgeShadow_L2N;
	private Paint		mPaint;

	private Scroller	mScroller;

	/**
	 * Cap, in pixels, on the width of the shadow the flap casts in curl mode.
	 */
	private int		mMaxShadowWidth			= 25;

	/**
	 * Stops for the flap-back gradient: darker at both ends, clear at 56 percent.
	 */
	private int[]		mShadowColors			= new int[] { 0x33000000, 0x11000000, 0x00000000, 0x11000000, 0x33000000 };
	private float[]		mShadowPos				= new float[] { 0, 0.1f, 0.56f, 0.9f, 1f };
}
