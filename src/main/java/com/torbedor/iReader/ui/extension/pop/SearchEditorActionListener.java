/*
 * Submits the search when the keyboard's search action fires. Returning true for every action
 * marks each one as handled, so the editor's default action handling is skipped.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final PopSearch2 owner;

	SearchEditorActionListener(PopSearch2 popSearch)
	{
		this.owner = popSearch;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			PopSearch2.submitSearch(this.owner);
		}
		return true;
	}
}
