/*
 * Reacts to a tab change. It shows the matching panel and hides the other, marks the tab as
 * checked, switches the activity module to that id and redraws.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.bookshelf.manager.BookshelfItem;
import com.torbedor.iReader.ui.extension.view.listener.BookshelfItemListener;

final class MarketTabSelectListener implements BookshelfItemListener {
	final MarketActivity activity;

	MarketTabSelectListener(MarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBookshelfItemChanged(BookshelfItem item) {
		// Id 1 shows the local panel and id 2 the online panel. Any other id leaves both panels
		// unchanged, but the tab bar, module switch and refresh below still run.
		switch (item.id) {
		case 1:
			activity.localPanel.setVisibility(View.VISIBLE);
			activity.onlinePanel.setVisibility(View.GONE);
			break;
		case 2:
			activity.onlinePanel.setVisibility(View.VISIBLE);
			activity.localPanel.setVisibility(View.GONE);
			break;
		}
		activity.tabBar.checkedModule(item.id);
		MarketActivity.switchModule(activity, item.id);
		activity.refreshView();
	}

}
