/*
 * Turns taps on the highlight menu's buttons into fixed position indices for the owning view's
 * PositionListener, so the listener sees a number instead of a view id.
 */
package com.torbedor.iReader.read.highlight;

import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.extension.view.Button;

final class HighlightMenuClickListener implements View.OnClickListener {

	final HighlightMenuView	owner;

	HighlightMenuClickListener(HighlightMenuView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The cast assumes the tapped view is the custom Button; HighlightMenuView registers this
		// listener only on its five menu buttons.
		Button btn = (Button) v;
		if (owner.clickListener != null) {
			int tag = v.getId();
			// Mapping is error 0, copy 1, light 2, note 3, share 4; any other id, or a null
			// listener, does nothing.
			if (R.id.high_line_error == tag) {
				btn.getText();
				owner.clickListener.onPositionChanged(0);
			} else if (R.id.high_line_copy == tag) {
				btn.getText();
				owner.clickListener.onPositionChanged(1);
			} else if (R.id.high_line_light == tag) {
				btn.getText();
				owner.clickListener.onPositionChanged(2);
			} else if (R.id.high_line_note == tag) {
				btn.getText();
				owner.clickListener.onPositionChanged(3);
			} else if (R.id.high_line_share == tag) {
				btn.getText();
				owner.clickListener.onPositionChanged(4);
			}
		}
	}
}
