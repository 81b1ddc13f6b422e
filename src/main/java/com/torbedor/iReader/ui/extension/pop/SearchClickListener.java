package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

final class SearchClickListener implements View.OnClickListener 
{
	final PopSearch2 owner;

	SearchClickListener(PopSearch2 popSearch)
	{
		this.owner = popSearch;
	}

	@Override
	public final void onClick(View view)
	{
		if (view == this.owner.searchButton)
		{
			PopSearch2.submitSearch(this.owner);
		}
		else if (this.owner.clearButton == view)
		{
			this.owner.searchInput.setText("");
			// INVISIBLE, not GONE: the clear button keeps its space; tapping the input shows it
			// again.
			PopSearch2.setClearButtonVisibility(this.owner, View.INVISIBLE);
		}
		else if (view == this.owner.searchInput)
		{
			PopSearch2.setClearButtonVisibility(this.owner, View.VISIBLE);
		}
	}
}
