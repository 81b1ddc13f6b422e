/*
 * Gesture callbacks for LocalListView. A single tap above headerHeight is reported to the data
 * source as a header click when the list is in mode 1, has a data source and has at least one row.
 * Other gestures keep the default behaviour.
 */
package com.torbedor.iReader.local.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Adapter;

final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {

	final LocalListView listView;
	
	ListGestureListener(LocalListView view) {
		
		listView = view;
	}
	
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){

		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent ev) {

		return super.onSingleTapConfirmed(ev);
	}
	
	@Override
	public final boolean onSingleTapUp(MotionEvent ev) {
		
		final Adapter adp = listView.getAdapter();
		//单击头视图
		if(ev.getY() < listView.headerHeight && listView.dataSource != null 
				&& adp != null && adp.getCount() > 0 && listView.mode == 1){
			
			// Returning true reports the tap as consumed to the touch listener.
			listView.dataSource.onHeaderClick();
			return true;
		}else{
			
			return super.onSingleTapUp(ev);
		}
	}
}
