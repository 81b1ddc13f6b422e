/*
 * Applies a chosen stroke width: it sets the width on the drawing view, sends a Thickness event
 * carrying it, hides the tool area and restores pen mode.
 */
package com.torbedor.iReader.PDF.ui;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.bookshelf.manager.BookshelfItem;

final class ThicknessSelectListener implements OnThicknessSelectedListener {
	ThicknessSelectListener(AnnotationModuleListener moduleListener) {
		super();
		this.moduleListener = moduleListener;
	}

	@Override
	public final void onThicknessSelected(float thickness) {
		AnnotationEvent event = new AnnotationEvent(AnnotationEventType.Thickness);
		this.moduleListener.panel.drawView.strokeWidth = thickness;
		event.setThickness(thickness);
		AnnotationBus.dispatchEvent(event);
		moduleListener.panel.hidePanel();
		
		// A brush icon on module 1 means eraser mode was on; switching it to the eraser icon
		// matches what the pen and eraser toggle does when it returns to the pen.
		BookshelfItem eraseModule = moduleListener.panel.moduleGroup.getModule(1);
		if (eraseModule.iconId == R.drawable.brush_annotation) {
			eraseModule.iconId = R.drawable.pdf_eraser;
			moduleListener.panel.moduleGroup.updateModuleButton_TH(eraseModule);
		}
	}

	private final AnnotationModuleListener moduleListener;
}
