/*
 * On a tap in the primary style list, marks that position selected in the style adapter. Then it
 * reports the tap, tagged 2, to the sort listener if one is set; the secondary list uses 3.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

final class StyleItemClickListener implements AdapterView.OnItemClickListener {
    final PopStyle style;

    StyleItemClickListener(PopStyle style) {
        this.style = style;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        style.styleAdapter.setSelected(position);
        if (style.sortListener != null)
            style.sortListener.onItemSelected(position, 2, style.styleAdapter);
    }
}
