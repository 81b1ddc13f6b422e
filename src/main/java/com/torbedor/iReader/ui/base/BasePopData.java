/*
 * A BasePop that watches a DataAdapter and hands its changed and invalidated events to subclass
 * hooks through a PopDataObserver. The observer is created in init, during construction, and
 * registered only inside setActivity, so setAdapter must be called before setActivity for the pop
 * to hear about data changes.
 */
package com.torbedor.iReader.ui.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.ui.extension.pop.gallery.DataAdapter;
import com.torbedor.iReader.ui.extension.pop.gallery.SortListener;

public abstract class BasePopData extends BasePop
{
    public DataAdapter adapter;
    protected PopDataObserver dataObserver;
    public SortListener popListener;

    public BasePopData(final Context context)
    {
        super(context);
    }

    public BasePopData(final Context context, final AttributeSet set)
    {
        super(context, set);
    }

    public BasePopData(final Context context, final AttributeSet set, final int n)
    {
        super(context, set, n);
    }

    /**
     * Called by the observer when the adapter reports its data invalidated.
     */
    protected abstract void onDataInvalidated();

    protected abstract void onDataChanged();

    @Override
    public void setActivity(final Activity activity)
    {
        super.setActivity(activity);
        if (this.adapter != null)
        {
            this.adapter.registerObserver(this.dataObserver);
        }
    }

    @Override
    protected synchronized void init(final Context context, final AttributeSet set)
    {
        super.init(context, set);
        this.dataObserver = new PopDataObserver(this);
    }

    public final void setAdapter(final DataAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final void setPopListener(final SortListener popListener)
    {
        this.popListener = popListener;
    }
}
