/*
 * Ends annotation editing from the quit button by one of three paths, each of which finishes in
 * saveAnnotation and its EndEdit event.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;

final class PanelQuitClickListener implements View.OnClickListener {
	PanelQuitClickListener(AnnotationPanel annotationPanel) {
		super();
		this.panel = annotationPanel;
	}


	@Override
	public final void onClick(View view) {
		boolean drawingModified = panel.isDrawingModified();
		// When isDrawingModified() reports true, a success toast is shown and the drawing is saved.
		if (drawingModified) {
			AppContext.showToast(R.string.save_anno_success);
			panel.saveAndClose();
		} else if (!panel.drawView.isEmpty()) {
			panel.saveAndClose();
		} else {
			panel.saveAnnotation(false);
		}
	}

	final AnnotationPanel panel;
}
