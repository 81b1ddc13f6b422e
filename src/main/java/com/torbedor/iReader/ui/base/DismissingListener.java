/*
 * Listener that closes its GroupButtonDialog on every group-button action and then passes the same
 * arguments to the dialog's outside listener, if one is set.
 */
package com.torbedor.iReader.ui.base;

import android.view.View;

import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

final class DismissingListener implements TextActionListener
{
    final GroupButtonDialog dialog;

    DismissingListener(final GroupButtonDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onTextAction(final View view, final CharSequence charSequence, final int n, final Object o)
    {
        // The dialog closes before the listener runs, even when no listener is set.
        this.dialog.dismiss();
        if (this.dialog.listener != null)
        {
            this.dialog.listener.onTextAction(view, charSequence, n, o);
        }
    }
}
