/*
 * Caches a bookmark row's text, date and progress views, kept as the row's tag.
 */
package com.torbedor.iReader.read.highlight;

import android.widget.TextView;

final class MarkViewHolder {

    final MarkListAdapter adapter;
    
    TextView contentView;
    
    TextView dateView;
    
    TextView percentView;
    
    MarkViewHolder(MarkListAdapter adapter) {
        this.adapter = adapter;
    }
    
}
