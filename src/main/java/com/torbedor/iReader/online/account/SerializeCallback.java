package com.torbedor.iReader.online.account;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;

final class SerializeCallback 
    implements PaymentListener 
{
    final UpdateSession owner;
    
    SerializeCallback(UpdateSession updateSession) 
    {
        owner = updateSession;
    }
    
    @Override
    public final void onFinish()
    {
        // Only shows the failure toast. complete() is not called on this path.
        AppContext.showToast(AppContext.getContext().getResources().getString(R.string.update_serialize_fail));
    }

    @Override
    public final void onError(int type) 
    {
        // Only a positive type records an update, but complete() always runs.
        if (type > 0) 
        {
            owner.onSerializeUpdated(owner.book.id, type);
        }
        owner.complete();
    }
}
