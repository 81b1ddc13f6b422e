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
     * background and added are cleared, and the callback fires, even when the view has no parent.
     */
    @Override
    public final void run()
    {
        final ViewGroup viewGroup = (ViewGroup)this.pop.getParent();
        if (viewGroup != null)
        {
            viewGroup.removeView(this.pop);
        }
        this.pop.background = null;
        this.pop.added = false;
        if (this.pop.callback != null)
        {
            this.pop.callback.onDismiss();
        }
    }
}
