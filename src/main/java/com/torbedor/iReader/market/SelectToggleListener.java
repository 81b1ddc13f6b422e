/*
 * Row click handler that makes the list act as an accordion, with at most one row expanded.
 */
package com.torbedor.iReader.market;

import android.view.View;

import com.torbedor.iReader.update.UpdateInfo;

import java.util.ArrayList;

final class SelectToggleListener implements View.OnClickListener {
    final MarketAdapter adapter;
    private final UpdateInfo appInfo;
    private final int position;

    SelectToggleListener(MarketAdapter adapter, int position, UpdateInfo appInfo) {
        this.adapter = adapter;
        this.position = position;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View view) {
        // Every expanded flag is cleared and every other item is deselected; this item's own flag
        // is kept so it can be toggled.
        int i = 0;
        for (UpdateInfo _appInfo : (ArrayList<UpdateInfo>) this.adapter.items) {
            if (i != this.position) {
                _appInfo.selected = false;
            }
            this.adapter.checkedStates.put(i, false);
            i++;
        }

        // Clicking an expanded row collapses it; clicking another row collapses the old one and
        // expands this one.
        this.appInfo.selected = !this.appInfo.selected ? true : false;
        this.adapter.checkedStates.put(this.position, this.appInfo.selected);
        this.adapter.notifyDataSetChanged();
    }
}
