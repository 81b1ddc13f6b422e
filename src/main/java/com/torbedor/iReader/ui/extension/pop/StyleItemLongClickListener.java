/*
 * On a long press in the primary style list, selects the pressed position. It then reports a long
 * press tagged 2 to the sort listener, if one is set.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

final class StyleItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PopStyle style;

    StyleItemLongClickListener(PopStyle style) {
        this.style = style;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        style.styleAdapter.setSelected(position);
        if (style.sortListener != null)
            style.sortListener.onItemLongPressed(position, 2, style.styleAdapter);
        // Returning true consumes the long press, so the list does not also fire an item click for
        // it.
        return true;
    }
}
