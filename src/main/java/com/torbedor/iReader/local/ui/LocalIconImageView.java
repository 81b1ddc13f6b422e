/*
 * ImageView that draws a bitmap from ImageCache, stretched to fill the view, in place of its
 * normal content once setImagePath has loaded one. With no drawable set it draws as a plain
 * ImageView. hasAlpha reports whether the bitmap last loaded has an alpha channel. Each
 * constructor fills mDstRect in the same way.
 */
package com.torbedor.iReader.local.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.util.CommonUtils;

public class LocalIconImageView extends ImageView {

	private BitmapDrawable mDrawable;
	private Rect mDstRect;
	public boolean hasAlpha;

	public LocalIconImageView(Context context) {
		super(context);
		mDstRect = new Rect();
		// Rectangle offset 1 dip from the left and 4 dip from the top, 71 dip wide and 96 dip
		// tall, converted by dipToPxDensity.
		mDstRect.left = CommonUtils.dipToPxDensity(this.getContext(), 1);
		mDstRect.top = CommonUtils.dipToPxDensity(this.getContext(), 4);
		mDstRect.right = mDstRect.left + CommonUtils
				.dipToPxDensity(this.getContext(), 71);
		mDstRect.bottom = mDstRect.top + CommonUtils.dipToPxDensity(context, 96);
	}

	public LocalIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDstRect = new Rect();
		mDstRect.left = CommonUtils.dipToPxDensity(this.getContext(), 1);
		mDstRect.top = CommonUtils.dipToPxDensity(this.getContext(), 4);
		mDstRect.right = mDstRect.left + CommonUtils
				.dipToPxDensity(this.getContext(), 71);
		mDstRect.bottom = mDstRect.top + CommonUtils.dipToPxDensity(context, 96);
	}

	public LocalIconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDstRect = new Rect();
		mDstRect.left = CommonUtils.dipToPxDensity(this.getContext(), 1);
		mDstRect.top = CommonUtils.dipToPxDensity(this.getContext(), 4);
		mDstRect.right = mDstRect.left + CommonUtils
				.dipToPxDensity(this.getContext(), 71);
		mDstRect.bottom = mDstRect.top + CommonUtils.dipToPxDensity(context, 96);
	}

	/**
	 * Dropping the drawable makes onDraw fall back to super. No invalidate is called here, so the
	 * change shows on the next redraw.
	 */
	public final void clearImage() {
		if (mDrawable != null) {
			mDrawable = null;
		}
	}

	public final void setImagePath(String path) {

		// Reset first so that it reads false for an empty path or a bitmap the cache could not
		// supply.
		hasAlpha = false;
		// A null or empty path leaves the previous drawable in place.
		if (path != null && !path.equals("")) {
			Bitmap tmp = ImageCache.getInstance().getBitmap(path, 96, 106);
			if (tmp != null) {
				hasAlpha = tmp.hasAlpha();
			}
			// mDrawable is replaced even when the cache returned null. setImagePath does not
			// invalidate, so a redraw must be requested separately.
			mDrawable = new BitmapDrawable(tmp);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrawable != null) {
			// Bounds are reset to the view's current size on every draw, so the bitmap stretches
			// to fill any size.
			Rect src = new Rect(0, 0, this.getWidth(), this.getHeight());
			mDrawable.setBounds(src);
			mDrawable.draw(canvas);
		} else {
			super.onDraw(canvas);
		}
	}
}
