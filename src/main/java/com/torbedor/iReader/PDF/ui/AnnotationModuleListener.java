/*
 * Handles taps on the annotation panel's module buttons by item id: 1 switches between pen and
 * eraser, 2 and 3 open or close the color and thickness palettes in the panel's tool area, and 4
 * clears the drawing. Results reach the drawing side as events on AnnotationBus. The panel's
 * colorPanelShown and thicknessPanelShown flags, which the palette callbacks also use, decide
 * whether a repeat tap closes a palette or builds a new one.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.bookshelf.manager.BookshelfItem;
import com.torbedor.iReader.ui.extension.dialog.MessageDialog;
import com.torbedor.iReader.ui.extension.view.listener.BookshelfItemListener;

import java.util.ArrayList;

final class AnnotationModuleListener implements BookshelfItemListener {
	AnnotationModuleListener(AnnotationPanel annotationPanel) {
		super();
		this.panel = annotationPanel;
	}

	@Override
	public final void onBookshelfItemChanged(BookshelfItem module) {
		if (module != null) {
			switch (module.id) {
			case 1: // toggles between brush and eraser
				// The icon shows the tool a tap switches to, so a brush icon means eraser mode is
				// on; this branch returns to the pen by sending a Palette event with the current
				// pen color and showing the eraser icon again.
				if (module.iconId == R.drawable.brush_annotation) {
					module.iconId = R.drawable.pdf_eraser;
					AnnotationEvent event = new AnnotationEvent(AnnotationEventType.Palette);
					event.setColor(panel.drawView.penColor);
					AnnotationBus.dispatchEvent(event);
					panel.hidePanel();
				} else {
					module.iconId = R.drawable.brush_annotation;
					AnnotationBus.dispatchEvent(new AnnotationEvent(AnnotationEventType.Eraser));
					panel.hidePanel();
				}
				panel.moduleGroup.updateModuleButton_TH(module);
				break;
			case 2: // color palette
				// A repeat tap closes the palette only if the tool area still has content and the
				// color flag is set; otherwise, including when the thickness palette is open, the
				// color palette replaces what is there.
				if (panel.toolArea != null && panel.toolArea.getChildCount() > 0 && panel.colorPanelShown) {
					panel.colorPanelShown = false;
					panel.hidePanel();
				} else {
					panel.thicknessPanelShown = false;
					panel.colorPanelShown = true;
					int[] colors = panel.getResources().getIntArray(R.array.brush_colors);
					// Colors are boxed so indexOf matches penColor by value; a pen color stored at
					// position 2 of the array gives selectIndex 2.
					ArrayList colorsArray = new ArrayList();
					for (int i = 0; i < colors.length; i++) {
						colorsArray.add(Integer.valueOf(colors[i]));
					}
					int selectIndex = colorsArray.indexOf(panel.drawView.penColor);
					ColorPalette palette = new ColorPalette(panel.getContext(), colors, selectIndex, new ColorSelectListener(this));
					panel.toolArea.removeAllViews();
					panel.toolArea.setVisibility(View.VISIBLE);
					panel.toolArea.startAnimation(AnimationUtils.loadAnimation(
							panel.getContext(), R.anim.slide_in_bottom));
					panel.toolArea.addView(palette);
				}
				break;
			case 3: // thickness palette
				panel.moduleGroup.getModule(1);
				if (panel.toolArea != null && panel.toolArea.getChildCount() > 0 && panel.thicknessPanelShown) {
					panel.thicknessPanelShown = false;
					panel.hidePanel();
				} else {
					panel.colorPanelShown = false;
					panel.thicknessPanelShown = true;
					float[] thickness = DrawingView.strokeSizes;
					ArrayList thicknessArray = new ArrayList();
					for (int i = 0; i < thickness.length; i++) {
						thicknessArray.add(Float.valueOf(thickness[i]));
					}
					int selectIndex = thicknessArray.indexOf(panel.drawView.strokeWidth);
					// The icon drawables are listed from size 5 down to size 1 and are paired by
					// position with the strokeSizes values.
					ThicknessPalette palette = new ThicknessPalette(panel.getContext(), thickness, selectIndex, new ThicknessSelectListener(this),
							new int[]{R.drawable.brush_annotation_size_5, R.drawable.brush_annotation_size_4, R.drawable.brush_annotation_size_3, R.drawable.brush_annotation_size_2, R.drawable.brush_annotation_size_1});
					panel.toolArea.removeAllViews();
					panel.toolArea.setVisibility(View.VISIBLE);
					panel.toolArea.startAnimation(AnimationUtils.loadAnimation(
							panel.getContext(), R.anim.slide_in_bottom));
					panel.toolArea.addView(palette);
				}
				break;
			case 4: // delete all annotations
				// An empty drawing ends editing at once with EndEdit; otherwise a confirmation
				// dialog is set up, and ConfirmDeleteListener handles its answer.
				if (panel.drawView.isEmpty()) {
					panel.hidePanel();
					AnnotationBus.dispatchEvent(new AnnotationEvent(AnnotationEventType.EndEdit));
				} else {
					MessageDialog dialog = new MessageDialog(panel.getContext(), (byte) 0);
					dialog.setMessageGravity(Gravity.CENTER);
					dialog.setMessage(panel.getResources().getString(R.string.tanks_tip_all_delete_draw_annotation));
					dialog.setButtons(R.array.alert_btn_d, new Boolean[]{true, false});
					dialog.setDialogTitle(AppContext.getString(R.string.ask_tital));
					dialog.setOnButtonClickListener(new ConfirmDeleteListener(this, dialog));
				}
				break;
			}
		}
	}

	final AnnotationPanel panel;
}
