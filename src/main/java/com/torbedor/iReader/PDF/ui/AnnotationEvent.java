/*
 * Carries an annotation command type; color is set only on Palette events and thickness only on
 * Thickness events, and otherwise both stay 0.
 */
package com.torbedor.iReader.PDF.ui;

public final class AnnotationEvent {
	public AnnotationEvent(AnnotationEventType eventType) {
		type = eventType;
	}

	public final AnnotationEventType getType() {
		return type;
	}

	public final void setThickness(float t) {
		thickness = t;
	}

	public final void setColor(int i) {
		color = i;
	}

	public final int getColor() {
		return color;
	}

	public final float getThickness() {
		return thickness;
	}

	private AnnotationEventType type;
	private int color;
	private float thickness;

}
