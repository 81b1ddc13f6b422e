/*
 * Lists bookmarks in the popup's bookmark tab, each row showing the mark's text, its time and its
 * reading progress as a percentage. removeItem edits the given list in place, while clear drops
 * the reference and leaves getCount at 0.
 */
package com.torbedor.iReader.read.highlight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.read.Book.Bookmark;
import com.torbedor.iReader.util.CommonUtils;

import java.util.ArrayList;

/**
 * Mark List Adapter
 */
public final class MarkListAdapter extends MenuAdapterBase {
    
    private ArrayList marks;

    public MarkListAdapter(Context context, ArrayList marks) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Type 2 is reported on click and makes showMenu open the bookmark menu.
        this.type = 2;
        this.marks = marks;
    }
    
    @Override
    public final void removeItem(Object item) {
        this.marks.remove(item);
    }
    
    @Override
    public final void clear() {
        this.marks = null;
    }
    
    @Override
    public final int getCount() {
        return this.marks == null ? 0 : this.marks.size();
    }

    @Override
    public final Object getItem(int position) {
        if (this.marks != null && this.marks.size() > position) {
            return this.marks.get(position);
        } else {
            return null;
        }
    }
    
    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        MarkViewHolder holder = null;
        
        if (view == null) {
            view = this.inflater.inflate(R.layout.pop_read_mark_item, null);
            TextView contentText = (TextView) view.findViewById(R.id.item_content_id);
            TextView dateText = (TextView) view.findViewById(R.id.item_content_date_id);
            TextView prgsText = (TextView)view.findViewById(R.id.item_content_p_id);
            holder = new MarkViewHolder(this);
            holder.contentView = contentText;
            holder.dateView = dateText;
            holder.percentView = prgsText;
        } else {
            holder = (MarkViewHolder) view.getTag();
        }
        
        Bookmark mark = (Bookmark) this.getItem(position);
        if (mark != null) {
            // Sets the shared CommonUtils.now to the mark's time and formats it with the shared
            // dateFormat, so no date object is made per row.
            CommonUtils.now.setTime(mark.time);
            String dateStr = CommonUtils.dateFormat.format(CommonUtils.now);
            holder.contentView.setText(mark.content);
            holder.dateView.setText(dateStr);
            // percent is a fraction: 0.4567 is shown as 45.67%.
            holder.percentView.setText(String.format("%.2f%%", mark.percent * 100));
        }
        
        view.setTag(holder);
        return view;
    }
    
}
