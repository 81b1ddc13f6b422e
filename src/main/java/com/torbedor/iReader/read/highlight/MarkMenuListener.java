/*
 * Handles a choice from a text-action menu of a ChapterPopController that has no note action. It
 * closes the owner's menu dialog if it is showing. Code 1 then deletes the current item, and code
 * 2 clears all items after showing a toast. Unlike ActivityMenuListener it needs no activity.
 */
package com.torbedor.iReader.read.highlight;

import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

final class MarkMenuListener implements TextActionListener {
    final ChapterPopController owner;

    MarkMenuListener(ChapterPopController popController) {
        this.owner = popController;
    }

    @Override
    public final void onTextAction(View view, CharSequence charSequence, int i, Object obj) {
        if (this.owner.menuDialog != null && this.owner.menuDialog.isShowing()) {
            this.owner.menuDialog.dismiss();
        }
        // The object argument must be an Integer, otherwise the cast throws after the dialog has
        // already been closed.
        switch (((Integer) obj).intValue()) {
            case 1:
                ChapterPopController.deleteCurrentItem(this.owner);
                break;
            case 2:
                // The toast shows before clearAllItems runs. Any code other than 1 or 2 only closes
                // the dialog.
                AppContext.showToast(R.string.tanks_tip_all_delete_mark);
                ChapterPopController.clearAllItems(this.owner);
                break;
        }
    }
}
