package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.BasePopData;
import com.torbedor.iReader.ui.extension.pop.gallery.SortListener;
import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;
import com.torbedor.iReader.ui.extension.pop.item.MenuItems;

/**
 * Bottom menu of option cells, four to a row. A tapped cell hides the menu and hands its option to
 * the pop listener once the menu is out of sight.
 */
public class PopMenu extends BasePopData {
	private static final int COLUMNS = 4;

	public View selectedView;
	public View contentView;
	protected MenuItems items;
	private View anchor;

	public PopMenu(Context context) {
		super(context);
	}

	public PopMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.contentView = this.findViewById(R.id.menu_content);
	}

	public void setMenuItems(MenuItems items) {
		this.items = items;
		this.onDataChanged();
	}

	public final void setSortListener(SortListener listener) {
		this.setPopListener(listener);
	}

	public final void setOnMenuItemClickListener(SortListener listener) {
		this.setPopListener(listener);
	}

	/**
	 * The menu sits above the anchor (e.g. a bottom bar) when one is given.
	 */
	public void setAnchor(View anchor) {
		this.anchor = anchor;
	}

	@Override
	public synchronized void show() {
		if (this.anchor != null) {
			this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.anchor.getHeight());
		}
		super.show();
	}

	public void clearSelection() {
		if (this.selectedView != null) {
			this.selectedView.setSelected(false);
		}
	}

	@Override
	protected void onDataChanged() {
		LinearLayout content = (LinearLayout) this.contentView;
		content.removeAllViews();
		if (this.items == null) {
			return;
		}
		LinearLayout row = null;
		MenuItemClickListener clickListener = new MenuItemClickListener(this);
		for (int i = 0; i < this.items.size(); i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(this.getContext());
				content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			SortOption option = this.items.get(i);
			TextView cell = (TextView) View.inflate(this.getContext(), R.layout.menu_item, null);
			cell.setText(option.name);
			cell.setCompoundDrawablesWithIntrinsicBounds(0, option.iconId, 0, 0);
			cell.setTag(option);
			cell.setOnClickListener(clickListener);
			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		}
		for (int i = this.items.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
			row.addView(new View(this.getContext()), new LinearLayout.LayoutParams(0, 1, 1.0f));
		}
	}

	@Override
	protected void onDataInvalidated() {
		((LinearLayout) this.contentView).removeAllViews();
	}
}
