/*
 * Handles a choice from a text-action menu owned by a ChapterPopController. It first closes the
 * owner's menu dialog if it is showing, then maps the Integer code in the action's object argument
 * to a controller action. Code 1 deletes the current item, code 2 clears all items, and code 3
 * opens the note dialog for the given activity. Any other code only closes the dialog.
 */
package com.torbedor.iReader.read.highlight;

import android.app.Activity;
import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

final class ActivityMenuListener implements TextActionListener {
    final ChapterPopController owner;
    private final Activity activity;

    ActivityMenuListener(ChapterPopController popController, Activity activity) {
        this.owner = popController;
        this.activity = activity;
    }

    @Override
    public final void onTextAction(View view, CharSequence charSequence, int i, Object obj) {
        if (this.owner.menuDialog != null && this.owner.menuDialog.isShowing()) {
            this.owner.menuDialog.dismiss();
        }
        // The object argument must be an Integer. Any other type throws ClassCastException and
        // null throws NullPointerException, and either happens after the dialog has already been
        // dismissed.
        switch (((Integer) obj).intValue()) {
            case 1:
                ChapterPopController.deleteCurrentItem(this.owner);
                return;
            case 2:
                // The toast shows before clearAllItems runs.
                AppContext.showToast(R.string.tanks_tip_all_delete_mark);
                ChapterPopController.clearAllItems(this.owner);
                return;
            case 3:
                ChapterPopController.showNoteDialog(this.owner, this.activity);
                return;
            default:
                return;
        }
    }
}
