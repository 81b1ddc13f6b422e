/*
 * Commands sent through AnnotationBus from the annotation panel to its listeners.
 */
package com.torbedor.iReader.PDF.ui;

public enum AnnotationEventType {
	BeginEdit, Eraser, Palette, Thickness, Delete, EndEdit
}
