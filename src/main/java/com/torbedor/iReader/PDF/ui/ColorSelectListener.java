/*
 * Applies a chosen palette color: it sets the pen color, sends a Palette event, hides the tool
 * area and puts the tool back in pen mode.
 */
package com.torbedor.iReader.PDF.ui;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.bookshelf.manager.BookshelfItem;

final class ColorSelectListener implements OnColorSelectedListener {
	ColorSelectListener(AnnotationModuleListener moduleListener) {
		super();
		this.moduleListener = moduleListener;
	}

	@Override
	public final void onColorSelected(int color) {
		AnnotationEvent event = new AnnotationEvent(AnnotationEventType.Palette);
		this.moduleListener.panel.drawView.penColor = color;
		event.setColor(color);
		AnnotationBus.dispatchEvent(event);
		moduleListener.panel.hidePanel();
		
		// A brush icon on module 1 means eraser mode was on, so the icon is switched back to the
		// eraser, as the pen and eraser toggle does.
		BookshelfItem eraseModule = moduleListener.panel.moduleGroup.getModule(1);
		if (eraseModule.iconId == R.drawable.brush_annotation) {
			eraseModule.iconId = R.drawable.pdf_eraser;
			moduleListener.panel.moduleGroup.updateModuleButton_TH(eraseModule);
		}
	}

	private final AnnotationModuleListener moduleListener;
}
