/*
 * Base for the popup's list adapters, adding the type code that onItemClick reports, removal and
 * clearing hooks, and row ids equal to positions. type stays -1 until a subclass sets 1, 2 or 3.
 */
package com.torbedor.iReader.read.highlight;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base adapter class
 */
public abstract class MenuAdapterBase extends BaseAdapter {
    protected LayoutInflater inflater;
    
    protected ArrayList items;
    
    protected byte type = -1;

    protected Context context;
    
    public final byte getType() {
        return this.type;
    }

    public final void setType(byte type) {
        this.type = type;
    }

    public abstract void removeItem(Object item);
    
    public abstract void clear();
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
}
