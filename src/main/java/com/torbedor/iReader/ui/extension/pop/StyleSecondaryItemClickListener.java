/*
 * Tap handling for the secondary style list. It selects the tapped position in the secondary
 * adapter and reports it, tagged 3, to the sort listener if one is set.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

final class StyleSecondaryItemClickListener implements AdapterView.OnItemClickListener {
    final PopStyle style;

    StyleSecondaryItemClickListener(PopStyle style) {
        this.style = style;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        style.secondaryAdapter.setSelected(position);
        if (style.sortListener != null)
            style.sortListener.onItemSelected(position, 3, style.secondaryAdapter);
    }
}
