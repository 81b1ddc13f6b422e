/*
 * Caches an annotation row's content and note views, kept as the row's tag.
 */
package com.torbedor.iReader.read.highlight;

import android.widget.TextView;

final class HighlightViewHolder {
    final HighlightListAdapter adapter;
    
    TextView contentView;
    
    TextView noteView;

    HighlightViewHolder(HighlightListAdapter adapter) {
        this.adapter = adapter;
    }
    
}
