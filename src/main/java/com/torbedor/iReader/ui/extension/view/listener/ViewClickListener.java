/*
 * Single-method callback receiving an integer tag together with the View it concerns.
 */
package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

public interface ViewClickListener {
	
	public void onViewClick(int tag, View v);
	
}
