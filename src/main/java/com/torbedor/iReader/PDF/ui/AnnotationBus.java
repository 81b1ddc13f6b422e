/*
 * Keeps two static listener lists shared by every caller: dispatchEvent passes an AnnotationEvent
 * to each event listener, and dispatchTouch passes a MotionEvent to each touch listener, in
 * registration order. register adds one listener to each list, and clear empties both. Duplicates
 * are not filtered, so a listener registered twice is called twice per dispatch.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.MotionEvent;

import com.torbedor.iReader.PDF.cache.AnnotationListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AnnotationBus {

	public static void register(AnnotationListener annotationlistener,
			AnnotationListener annotationtouchlistener) {
		eventListeners.add(annotationlistener);
		touchListeners.add(annotationtouchlistener);
	}

	public static void clear() {
		eventListeners.clear();
		touchListeners.clear();
	}

	public static void dispatchEvent(AnnotationEvent event) {
		for (Iterator<AnnotationListener> iterator = eventListeners.iterator(); iterator
				.hasNext();) {
			iterator.next().onResult(event);
		}
	}

	public static void dispatchTouch(MotionEvent motionevent) {
		for (Iterator<AnnotationListener> iterator = touchListeners.iterator(); iterator
				.hasNext();) {
			iterator.next().onResult(motionevent);
		}
	}

	private static List<AnnotationListener> eventListeners = new ArrayList<AnnotationListener>();
	private static List<AnnotationListener> touchListeners = new ArrayList<AnnotationListener>();

}
