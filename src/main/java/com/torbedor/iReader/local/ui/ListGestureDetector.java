/*
 * GestureDetector tied to a LocalListView; touch events go straight to the platform detector,
 * which reports to the listener given at construction.
 */
package com.torbedor.iReader.local.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ListGestureDetector extends GestureDetector {

	final LocalListView listView;
	
	public ListGestureDetector(LocalListView view, OnGestureListener listener) {
		
		super(listener);
		listView = view;
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent ev) {

		return super.onTouchEvent(ev);
	}
}
