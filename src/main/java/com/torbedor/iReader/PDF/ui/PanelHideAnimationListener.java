/*
 * Finishes hiding the panel's tool area once the slide-out animation ends.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.view.animation.Animation;

final class PanelHideAnimationListener implements Animation.AnimationListener {

	PanelHideAnimationListener(AnnotationPanel annotationPanel) {
		super();
		this.panel = annotationPanel;
	}


	@Override
	public final void onAnimationEnd(Animation animation) {
		// Removing the children brings the child count to 0, which the module buttons read as no
		// palette open, so the next tap builds a new one.
		panel.toolArea.setVisibility(View.GONE);
		panel.toolArea.removeAllViews();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	final AnnotationPanel panel;
}
