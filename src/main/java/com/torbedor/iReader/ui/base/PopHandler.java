/*
 * Handler created on the thread that runs BasePop.init; each message it handles calls the static
 * BasePop.onDismissed.
 */
package com.torbedor.iReader.ui.base;

import android.os.Handler;
import android.os.Message;

final class PopHandler extends Handler
{
    final BasePop pop;

    PopHandler(final BasePop pop)
    {
        super();
        this.pop = pop;
    }

    @Override
    public final void handleMessage(final Message message)
    {
        super.handleMessage(message);
        BasePop.onDismissed();
    }
}
