package com.torbedor.iReader.ui.base;

import android.view.ViewGroup;

final class PopRemover implements Runnable
{
    final BasePop pop;

    PopRemover(final BasePop pop)
    {
        this.pop = pop;
    }

    /**
     * background and added are cleared, and the callback fires, even when the view was not found
     * in the window.
     */
    @Override
    public final void run()
    {
        final ViewGroup viewGroup = (ViewGroup)this.pop.activity.getWindow().findViewById(this.pop.getId());
        if (viewGroup != null)
        {
            ((ViewGroup) viewGroup.getParent()).removeView(this.pop);
        }
        this.pop.background = null;
        this.pop.added = false;
        if (this.pop.callback != null)
        {
            this.pop.callback.onDismiss();
        }
    }
}
