package com.torbedor.iReader.ui.animation;

public interface AnimationListener {
	void onAnimationStart();

	void onAnimationEnd();
}
