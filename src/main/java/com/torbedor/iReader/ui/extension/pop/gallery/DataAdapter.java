/*
 * Minimal adapter base: subclasses supply views, the count and items. Observers are kept in a
 * DataSetObservable, which rejects null and duplicate registrations.
 */
package com.torbedor.iReader.ui.extension.pop.gallery;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class DataAdapter {
	private DataSetObservable observable = new DataSetObservable();
	
	public abstract View newView(ViewGroup parent, int position);
	
	public abstract int getCount();
	
	public abstract Object getItem(int position);

	public final void registerObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}
}
