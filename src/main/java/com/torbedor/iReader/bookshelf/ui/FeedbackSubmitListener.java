package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.UrlUtil;
import com.torbedor.iReader.network.HttpConnection;
import com.torbedor.iReader.network.ResponseListener;
import com.torbedor.iReader.ui.extension.dialog.FeedbackDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * Sends the typed feedback to the server and thanks the user.
 */
final class FeedbackSubmitListener implements TextActionListener, ResponseListener {
    final ActivityBookShelf shelf;
    private final FeedbackDialog dialog;

    FeedbackSubmitListener(ActivityBookShelf shelf, FeedbackDialog dialog) {
        this.shelf = shelf;
        this.dialog = dialog;
    }

    @Override
    public final void onTextAction(View view, CharSequence text, int index, Object value) {
        if (text == null || text.toString().trim().length() == 0) {
            return;
        }
        HttpConnection connection = new HttpConnection();
        connection.setListener(this);
        connection.post(UrlUtil.appendParams(UrlUtil.getBaseUrl() + "feedback"), text.toString().getBytes());
        AppContext.toastRes(R.string.feedback_response);
        this.dialog.dismiss();
    }

    /**
     * The reply to the feedback needs no handling.
     */
    @Override
    public final void onResult(int what, Object data) {
    }
}
