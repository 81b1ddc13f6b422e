/*
 * Forwards DataSetObserver events from a data adapter to the changed and invalidated hooks of its
 * BasePopData.
 */
package com.torbedor.iReader.ui.base;

import android.database.DataSetObserver;

final class PopDataObserver extends DataSetObserver
{
    final BasePopData popData;

    PopDataObserver(final BasePopData popData)
    {
        super();
        this.popData = popData;
    }

    @Override
    public final void onChanged()
    {
        super.onChanged();
        this.popData.onDataChanged();
    }

    @Override
    public final void onInvalidated()
    {
        super.onInvalidated();
        this.popData.onDataInvalidated();
    }
}
