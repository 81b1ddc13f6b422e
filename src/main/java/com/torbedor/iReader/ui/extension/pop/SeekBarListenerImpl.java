/*
 * Relays a seek bar's delayed progress to the popup's listener, adding the popup's mode and the
 * seek bar view so that one listener can tell the two bars apart.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

import com.torbedor.iReader.ui.extension.view.GroupSeekBarLayout;

final class SeekBarListenerImpl implements GroupSeekBarLayout.ListenerGroupSeekBar
{
	final SeekBarPopup owner;

	SeekBarListenerImpl(SeekBarPopup popup)
	{
		this.owner = popup;
	}

	@Override
	public final void delayDo(int progress, View seekbar)
	{
		if (this.owner.seekChangeListener != null)
		{
			this.owner.seekChangeListener.onSeekChanged(progress, this.owner.mode, seekbar);
		}
	}
}
