/*
 * Posted task that calls notifyDataSetInvalidated on the activity's adapter so the list drops and
 * rebuilds its rows; the adapter must be set by the time it runs.
 */
package com.torbedor.iReader.local.ui;

final class NotifyDataRunnable implements Runnable{

    final ActivityLocalBase activity;

    NotifyDataRunnable(ActivityLocalBase theActivity){

        activity = theActivity;
    }

    @Override
    public final void run(){

        activity.adapter.notifyDataSetInvalidated();
    }
}
