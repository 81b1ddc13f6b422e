/*
 * Receives the chapter count for a serialized book. Positive counts go to its UpdateSession before
 * completing it; on failure, a toast is shown instead.
 */
package com.torbedor.iReader.online.account;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;

final class SerializeCallback 
    implements ChapterCountListener 
{
    final UpdateSession owner;
    
    SerializeCallback(UpdateSession updateSession) 
    {
        owner = updateSession;
    }
    
    @Override
    public final void onFailed()
    {
        // A failure only shows the toast; complete() is not called on this path.
        AppContext.showToast(AppContext.getContext().getResources().getString(R.string.update_serialize_fail));
    }

    @Override
    public final void onCount(int count) 
    {
        // Only a positive count records an update, but complete() always runs.
        if (count > 0) 
        {
            owner.onSerializeUpdated(owner.book.id, count);
        }
        owner.complete();
    }
}
