/*
 * List adapter for search hits, each a ChapterSpan drawn as a highlighted snippet. A null list
 * stands for no results. addItem creates the list on first use, and clearItems drops it so that
 * getCount reports 0.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.read.search.ChapterSpan;
import com.torbedor.iReader.ui.extension.view.SearchTextView;

import java.util.ArrayList;
import java.util.List;

/** 全书列表适配器 */
public final class SearchResultAdapter extends BaseAdapter 
{
    private List items;
    final PopSearch2 search;
    
    public SearchResultAdapter(PopSearch2 search, List items)
    {
      this.search = search;
    	this.items = items;
    }
    
    public final List getItems()
    {
    	return items;
    }
    
    /**
     * Synchronized together with getItem, so an add and a read on this adapter do not interleave.
     */
    public final synchronized void addItem(ChapterSpan it)
    {
    	if (items == null)
		{
			items = new ArrayList();
		}
    	items.add(it);
    }
    
    public final void clearItems()
    {
    	items = null;
    }

    @Override
    public final int getCount() 
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public final synchronized Object getItem(int position) 
    {
    	int count = getCount();
        // Positions at or past the count give null instead of an exception.
        if (items != null && items.size() <= count && position < count)
			return (ChapterSpan) items.get(position);
		return null;
    }

    @Override
    public final long getItemId(int position) 
    {
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
    	SearchTextView localTextView = null;
			ChapterSpan auto = (ChapterSpan) getItem( position );
        if(auto != null) 
        {
        	// A new row is inflated only when no recycled view is supplied. The SearchTextView is
        	// stored as the row's tag below, so recycled rows skip findViewById.
        	if( convertView == null )
        	{
    			convertView = search.inflater.inflate( R.layout.pop_read_search_list_item, null );
        		localTextView = (SearchTextView)convertView.findViewById(R.id.search_content_id );
        	}
        	else
        		localTextView = (SearchTextView)convertView.getTag();

        	// The chapter title is wrapped in ellipses and highlighted with the search's
        	// highlightStyle.
        	localTextView.setSearchKeyWords("..." + auto.title + "...", search.highlightStyle);

        	convertView.setTag( localTextView );
        }
        // When the position has no item, the view is returned exactly as supplied, which may be
        // null.
        return convertView;
    }
}
