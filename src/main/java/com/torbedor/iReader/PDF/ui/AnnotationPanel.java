/*
 * Builds the annotation editing overlay. It inflates the control layout, wires the module buttons
 * to AnnotationModuleListener and the quit button to PanelQuitClickListener, and places a
 * DrawingView into the draw panel after setting the aspect ratio from the page size. Palettes
 * appear in toolArea, and hidePanel removes them through a slide-out animation whose listener
 * clears the area. Editing ends through saveAnnotation, which stores the pen settings, keeps or
 * deletes the drawing and then dispatches EndEdit on AnnotationBus.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.ui.extension.pop.module.ModuleLists;
import com.torbedor.iReader.ui.extension.view.AliquotGroupLinearLayout_EX;

public final class AnnotationPanel extends RelativeLayout {
	/**
	 * The module, palette and animation listeners read and change these package-private fields
	 * directly.
	 */
	ViewGroup toolArea;
	AliquotGroupLinearLayout_EX moduleGroup;
	private ViewGroup drawPanel;
	private Point pageSize;
	
	DrawingView drawView;
	/**
	 * These flags tell a repeat tap on the color or thickness button to close its palette instead
	 * of building a new one.
	 */
	boolean colorPanelShown;
	boolean thicknessPanelShown;

	public static void beginEdit() {
		AnnotationBus.dispatchEvent(new AnnotationEvent(AnnotationEventType.BeginEdit));
	}

	public AnnotationPanel(Context context, Point size) {
		super(context);
		
		pageSize = size;
		
		LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(getContext());
		final View content = inflater.inflate(R.layout.pdf_annoctlpanel, this);
		
		toolArea = (ViewGroup) content.findViewById(R.id.toolArea);
		moduleGroup = (AliquotGroupLinearLayout_EX) content.findViewById(R.id.annotation_aliquot);
		moduleGroup.initModulesButton(ModuleLists.getAnnotationModules(),0);
		moduleGroup.setListener_Module(new AnnotationModuleListener(this));
		
		Button quitPanel = (Button)findViewById(R.id.panel_quit);
		quitPanel.setOnClickListener(new PanelQuitClickListener(this));
		quitPanel.setTextColor(AppContext.ThemeColors.getColor(R.color.menu__color__content));
		
		
		drawPanel = (ViewGroup)findViewById(R.id.drawPanel);
		drawView = new DrawingView(getContext());
		DrawingView.updateAspectRatio(pageSize);
		PageViewSize.getWidth();
		PageViewSize.getHeight();
		drawView.initPaints();
		drawPanel.addView(drawView);
	}

	public final void drawAnnotation(String filePath, Matrix m, Point pointTo) {
		if (drawView != null) {
			drawView.load(filePath, m, pointTo);
		}
	}

	public final void saveAnnotation(boolean saveBitmap) {

		// Pen color and stroke width are stored before the drawing is kept or deleted, so they
		// persist even when the drawing is discarded.
		SettingsPrefs.getInstance().putInt("drawing_anno_pencolor", drawView.penColor);
		SettingsPrefs.getInstance().putFloat("drawing_anno_stroke", drawView.strokeWidth);

		if (saveBitmap) {
			drawView.saveBitmap();
		} else {
			drawView.deleteFile();
		}
		
		AnnotationBus.dispatchEvent(new AnnotationEvent(AnnotationEventType.EndEdit));
	}

	public final void saveAndClose() {
		saveAnnotation(true);
	}

	public final void hidePanel() {
		// With nothing in toolArea no animation runs, so the call does nothing and
		// PanelHideAnimationListener is not triggered.
		if (toolArea != null && toolArea.getChildCount() > 0) {
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_out_annotaton);
			animation.setAnimationListener(new PanelHideAnimationListener(this));
			toolArea.startAnimation(animation);
		}
	}

	public final DrawingView getEditController() {
		return drawView;
	}

	public static void reset() {
	}
	
	public final boolean isDrawingModified() {
		// Without a drawing view, the drawing counts as modified.
		return drawView == null ? true : drawView.isModified();
	}
	
	public final boolean isPanelVisible() {
		return toolArea.getVisibility() == View.VISIBLE;
	}

}
