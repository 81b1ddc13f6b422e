/*
 * Caches a chapter row's title and marker views, kept as the row view's tag.
 */
package com.torbedor.iReader.read.highlight;

import android.widget.ImageView;
import android.widget.TextView;

final class ChapterViewHolder {
    
    final ChapterListAdapter adapter;
    
    TextView titleView;
    
    ImageView markIcon;
    
    ChapterViewHolder(ChapterListAdapter adapter) {
        this.adapter = adapter;
    }
    
}
