/*
 * Hands every touch on the list to its gesture detector and returns the detector's result as the
 * touch listener's answer. setDataSource creates the detector when it installs this listener, so
 * it is never null here.
 */
package com.torbedor.iReader.local.ui;

import android.view.MotionEvent;
import android.view.View;

final class ListTouchListener implements View.OnTouchListener {

	final LocalListView listView;
	
	ListTouchListener(LocalListView view) {
		
		listView = view;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent ev) {

		return listView.gestureDetector.onTouchEvent(ev);
	}
}
