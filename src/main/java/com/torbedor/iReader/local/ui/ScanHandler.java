package com.torbedor.iReader.local.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.local.task.ScanTask;

/**
 * Hands a task's messages to the activity only while that task is the current one, so a
 * cancelled scan cannot overwrite the list of the scan that replaced it.
 */
final class ScanHandler extends Handler {

	final ActivityLocalBase activity;
	ScanTask task;

	ScanHandler(ActivityLocalBase theActivity) {

		super(Looper.getMainLooper());
		activity = theActivity;
	}

	@Override
	public final void handleMessage(Message msg) {

		if (task != null && task == activity.task) {

			activity.handler.handleMessage(msg);
		}
	}
}
