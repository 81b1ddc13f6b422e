/*
 * Renders the chapter tab of the reading popup, one row per LineRange, indenting rows by level and
 * marking the current chapter with a different icon and text color. The list given to the
 * constructor is shown as it is; removeItem and clear do nothing, so chapter rows change only when
 * a new adapter is built.
 */
package com.torbedor.iReader.read.highlight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.read.Core.Class.LineRange;

import java.util.ArrayList;

public class ChapterListAdapter extends MenuAdapterBase {
    
    /**
     * Matched against rows by start offset only; null leaves every row unmarked.
     */
    protected LineRange currentChapter;
    
    public ChapterListAdapter(Context context, ArrayList chapters, LineRange current) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.currentChapter = current;
        // Type 1 marks chapter rows; it is the value onItemClick reports for them.
        this.type = 1;
        this.items = chapters;
    }
    
    @Override
    public void removeItem(Object item) {
    }

    @Override
    public void clear() {
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end yield null, and getView then leaves the row's views unfilled.
        if (this.items != null && this.items.size() > position) {
            return this.items.get(position);
        }
        
        return null;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ChapterViewHolder holder = null;
        // A row is inflated only when no recycled view is given; its holder is stored with setTag
        // below, so every recycled view carries one.
        if (view == null) {
            view = this.inflater.inflate(R.layout.pop_read_chap_item, null);
            TextView title = (TextView) view.findViewById(R.id.item_content_id);
            ImageView iv = (ImageView) view.findViewById(R.id.point_one);
            holder = new ChapterViewHolder(this);
            holder.titleView = title;
            holder.markIcon = iv;
        } else {
            holder = (ChapterViewHolder) view.getTag();
        }
        
        LineRange range = (LineRange)getItem(position);
        if (range != null) {
            holder.titleView.setText(range.title);
            // Indents 20 pixels per level beyond the first: level 1 has no indent, level 3 gets
            // 40.
            view.setPadding((range.level - 1) * 20, 0, 0, 0);
            if (this.currentChapter == null || this.currentChapter.start.getOffset() != range.start.getOffset()) {
                holder.markIcon.setImageResource(R.drawable.point_one);
                holder.titleView.setTextColor(AppContext.getResources().getColor(R.color.list_item_color));
            } else {
                holder.markIcon.setImageResource(R.drawable.point_one_s);
                holder.titleView.setTextColor(AppContext.getResources().getColor(R.color.list_item_color_font_select));
            }
        }
        
        view.clearFocus();
        view.setTag(holder);
        return view;
    }
    
}
