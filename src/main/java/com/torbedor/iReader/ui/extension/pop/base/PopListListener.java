package com.torbedor.iReader.ui.extension.pop.base;

import com.torbedor.iReader.read.highlight.MenuAdapterBase;

public interface PopListListener {
	void onMenuTypeSelected(byte type);

	void onDelayedSelect(MenuAdapterBase adapter, byte type, int position);

	void onItemClick(MenuAdapterBase adapter, int position);
}
