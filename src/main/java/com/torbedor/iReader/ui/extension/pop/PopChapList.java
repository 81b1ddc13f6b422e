package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.read.highlight.MenuAdapterBase;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.base.PopListListener;

/**
 * List of chapters (tab 1), bookmarks (tab 2) and highlights (tab 3). A tab tap asks the listener
 * for that list; a row tap selects, a long press opens the row's menu.
 */
public class PopChapList extends BasePop implements View.OnClickListener {
	public PopListListener listener;
	public MenuAdapterBase adapter;
	protected ListView listView;
	protected TextView emptyView;
	protected TextView[] tabs;
	protected int currentTab = 1;

	public PopChapList(Context context) {
		super(context);
	}

	public PopChapList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.listView = (ListView) this.findViewById(R.id.pop_chap_list);
		this.emptyView = (TextView) this.findViewById(R.id.pop_chap_empty);
		this.listView.setOnItemClickListener(new ChapItemClickListener(this));
		this.listView.setOnItemLongClickListener(new ChapItemLongClickListener(this));
		int[] ids = { R.id.pop_chap_tab_1, R.id.pop_chap_tab_2, R.id.pop_chap_tab_3 };
		this.tabs = new TextView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			this.tabs[i] = (TextView) this.findViewById(ids[i]);
			if (this.tabs[i] != null) {
				this.tabs[i].setTag(Integer.valueOf(i + 1));
				this.tabs[i].setOnClickListener(this);
			}
		}
		this.showTab(1);
	}

	public void setListener(PopListListener listener) {
		this.listener = listener;
	}

	public void setAdapter(MenuAdapterBase adapter, boolean epub) {
		this.adapter = adapter;
		this.listView.setAdapter(adapter);
		this.refresh(epub);
	}

	public void setListAdapter(MenuAdapterBase adapter, boolean epub) {
		this.setAdapter(adapter, epub);
	}

	public void select(int index, int curPage) {
		if (this.adapter != null && index >= 0 && index < this.adapter.getCount()) {
			this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			this.listView.setItemChecked(index, true);
			this.listView.setSelection(index);
		}
	}

	public void selectItem(int index, int curPage) {
		this.select(index, curPage);
	}

	/**
	 * Shows the current rows, or the empty note when there are none.
	 */
	public void refresh(boolean epub) {
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
		this.emptyView.setVisibility(this.adapter == null || this.adapter.getCount() == 0 ? VISIBLE : GONE);
	}

	public void reset() {
		this.showTab(1);
	}

	public int getCurrentTab() {
		return this.currentTab;
	}

	protected void showTab(int tab) {
		this.currentTab = tab;
		for (int i = 0; i < this.tabs.length; i++) {
			if (this.tabs[i] != null) {
				this.tabs[i].setSelected(i + 1 == tab);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int tab = ((Integer) view.getTag()).intValue();
		this.showTab(tab);
		if (this.listener != null) {
			this.listener.onMenuTypeSelected((byte) tab);
		}
	}
}
