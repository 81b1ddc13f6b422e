/*
 * Lists annotations in the popup's note tab, each row showing the highlighted text and its note
 * under a fixed label. The list given to the constructor is used directly, so removeItem changes
 * that list, while clear only drops the adapter's reference and leaves the list as it was.
 */
package com.torbedor.iReader.read.highlight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.read.Book.Annotation;

import java.util.ArrayList;

/**
 * Highlight List Adapter
 */
public final class HighlightListAdapter extends MenuAdapterBase {
    
    private ArrayList highlights;
    
    public HighlightListAdapter(Context context, ArrayList highlights) {
        // Type 3 is reported on click and makes showMenu open the note menu.
        this.type = 3;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.highlights = highlights;
    }
    
    @Override
    public final void removeItem(Object item) {
        this.highlights.remove(item);
    }
    
    @Override
    public final void clear() {
        // Afterwards getCount is 0 and getItem returns null for every position until a new adapter
        // is built.
        this.highlights = null;
    }
    
    @Override
    public final int getCount() {
        return this.highlights == null ? 0 : this.highlights.size();
    }
    
    @Override
    public final Object getItem(int position) {
        if (this.highlights != null && this.highlights.size() > position) {
            return this.highlights.get(position);
        }
        
        return null;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        HighlightViewHolder holder = null;
        if (view == null) {
            view = this.inflater.inflate(R.layout.pop_read_high_lighter_item, null);
            TextView highlightContent = (TextView) view.findViewById(R.id.item_content_id);
            TextView noteContent = (TextView) view.findViewById(R.id.read_note);
            TextView noteTitle = (TextView) view.findViewById(R.id.item_content_p_id);
            // The label is the same for every row, so it is set once when the row is inflated
            // rather than on each bind.
            noteTitle.setText(view.getResources().getString(R.string.read_bz) + " :");
            holder = new HighlightViewHolder(this);
            holder.contentView = highlightContent;
            holder.noteView = noteContent;
        } else {
            holder = (HighlightViewHolder) view.getTag();
        }
        
        Annotation highlight = (Annotation) this.getItem(position);
        if (highlight != null) {
            holder.contentView.setText(highlight.content);
            holder.noteView.setText(highlight.note);
        }
        
        view.setTag(holder);
        return view;
    }
    
}
