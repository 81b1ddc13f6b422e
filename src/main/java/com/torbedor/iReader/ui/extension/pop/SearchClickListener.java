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
			// 4 is View.INVISIBLE, so the clear button keeps its space; tapping the input shows it
			// again, since 0 is VISIBLE.
			PopSearch2.setClearButtonVisibility(this.owner, 4);
		}
		else if (view == this.owner.searchInput)
		{
			PopSearch2.setClearButtonVisibility(this.owner, 0);
		}
	}
}
