/*
 * Single-method callback that passes one integer position to its implementer.
 */
package com.torbedor.iReader.ui.extension.view.listener;

public interface PositionListener {
	void onPositionChanged(int position);
}
