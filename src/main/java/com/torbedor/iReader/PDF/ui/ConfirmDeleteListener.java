/*
 * Acts on the answer to the delete-all confirmation. The dialog is dismissed on any button, and
 * the method goes on only when obj is a true Boolean. It then sends a Delete event, hides the tool
 * area and calls saveAnnotation(false), which deletes the saved drawing and ends editing with
 * EndEdit.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.ui.extension.dialog.MessageDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

final class ConfirmDeleteListener implements TextActionListener {

	ConfirmDeleteListener(AnnotationModuleListener moduleListener,
			MessageDialog dialog) {
		super();
		this.moduleListener = moduleListener;
		this.dialog = dialog;
	}


	@Override
	public final void onTextAction(View view, CharSequence text,
			int actionType, Object obj) {
		dialog.dismiss();
		Boolean ok = (Boolean) obj;
		if (!ok) {
			return;
		}
		AnnotationBus.dispatchEvent(new AnnotationEvent(AnnotationEventType.Delete));
		moduleListener.panel.hidePanel();
		moduleListener.panel.saveAnnotation(false);
	}

	final AnnotationModuleListener moduleListener;
	private final MessageDialog dialog;
}
