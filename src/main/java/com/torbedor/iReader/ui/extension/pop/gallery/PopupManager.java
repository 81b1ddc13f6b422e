package com.torbedor.iReader.ui.extension.pop.gallery;

import java.util.ArrayList;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.bookshelf.manager.BookshelfItem;
import com.torbedor.iReader.ui.extension.view.AliquotLinearLayout_EX;

/**
 * Keeps the shelf's selected-book count and shows it on module 1 ("remove (n)") of every
 * registered module bar.
 */
public final class PopupManager {
	private static PopupManager instance;
	private final ArrayList<AliquotLinearLayout_EX> bars = new ArrayList<AliquotLinearLayout_EX>();
	private int count;

	public static synchronized PopupManager getInstance() {
		if (instance == null) {
			instance = new PopupManager();
		}
		return instance;
	}

	public void register(AliquotLinearLayout_EX bar) {
		if (!this.bars.contains(bar)) {
			this.bars.add(bar);
		}
	}

	public void unregister(AliquotLinearLayout_EX bar) {
		this.bars.remove(bar);
	}

	public void notifyCount(Integer count) {
		this.count = count.intValue();
		for (AliquotLinearLayout_EX bar : this.bars) {
			BookshelfItem item = bar.getModule(1);
			if (item != null) {
				item.name = ModuleConfig.getModuleLabel(AppContext.getString(R.string.Classification_move), this.count);
				bar.updateModuleButton_TH(item);
			}
		}
	}

	public void setSelectedCount(Integer count) {
		this.notifyCount(count);
	}
}
