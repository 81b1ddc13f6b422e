package com.torbedor.iReader.ui.animation;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

/**
 * The shelf's book-opening effect: from its slot the cover moves to target and turns open about
 * its left edge while the first page grows from the same place to fill the container; cancel plays
 * it backwards. The listener hears the start and, through the handler, the end.
 */
public class BookOpenAnimator implements Animation.AnimationListener, Runnable {
	private static final int DURATION = 600;

	public AnimationListener listener;
	public AbsoluteLayout container;
	public BitmapDrawable coverDrawable;
	public ImageView contentView;
	public ImageView coverView;
	public Point target = new Point();
	private final Handler handler;

	public BookOpenAnimator(Handler handler, Context context) {
		this.handler = handler;
	}

	public void start() {
		this.play(false);
	}

	public void cancel() {
		this.play(true);
	}

	private void play(boolean reverse) {
		this.container.setVisibility(View.VISIBLE);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.coverView.getLayoutParams();
		float dx = this.target.x - params.x;
		float dy = this.target.y - params.y;
		float scaleX = (float) this.container.getWidth() / Math.max(1, params.width);
		float scaleY = (float) this.container.getHeight() / Math.max(1, params.height);

		AnimationSet cover = new AnimationSet(true);
		cover.addAnimation(reverse ? new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f) : new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f));
		cover.addAnimation(reverse ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, dx, 0, dy));
		AnimationSet content = new AnimationSet(true);
		content.addAnimation(reverse ? new ScaleAnimation(scaleX, 1.0f, scaleY, 1.0f) : new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY));
		content.addAnimation(reverse ? new TranslateAnimation(-params.x, 0, -params.y, 0) : new TranslateAnimation(0, -params.x, 0, -params.y));
		cover.setDuration(DURATION);
		content.setDuration(DURATION);
		cover.setFillAfter(true);
		content.setFillAfter(true);
		content.setAnimationListener(this);
		if (this.coverDrawable != null) {
			this.coverView.setImageDrawable(this.coverDrawable);
		}
		this.coverView.startAnimation(cover);
		this.contentView.startAnimation(content);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (this.listener != null) {
			this.listener.onAnimationStart();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.handler.post(this);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void run() {
		if (this.listener != null) {
			this.listener.onAnimationEnd();
		}
	}
}
