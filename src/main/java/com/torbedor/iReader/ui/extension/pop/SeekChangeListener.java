/*
 * Receives a seek bar's progress, the popup's mode and the seek bar view.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

public interface SeekChangeListener
{
	void onSeekChanged(int progress, int mode, View parent);
}
