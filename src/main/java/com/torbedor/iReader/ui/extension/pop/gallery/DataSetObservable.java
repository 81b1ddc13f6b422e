/*
 * Keeps a list of data set observers and supports registration only. A null observer throws
 * IllegalArgumentException. An observer already present, compared with equals, throws
 * IllegalStateException. The check and the add run under the list's lock, so two concurrent calls
 * cannot both add the same observer.
 */
package com.torbedor.iReader.ui.extension.pop.gallery;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

public final class DataSetObservable {
    private List observers = new ArrayList();

    public final void registerObserver(DataSetObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized(observers) {
            if (observers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            observers.add(observer);
        }
    }
}
