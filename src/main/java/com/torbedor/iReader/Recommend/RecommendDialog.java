package com.torbedor.iReader.Recommend;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.share.ShareHelper;
import com.torbedor.iReader.ui.base.AlertBoxDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * Offers to share the app with friends: 0 shares, 1 closes.
 */
public final class RecommendDialog extends AlertBoxDialog implements TextActionListener {
    private final Context owner;

    public RecommendDialog(Context context, byte unused) {
        super(context);
        this.owner = context;
        TextView message = new TextView(context);
        message.setText(R.string.recommend_message);
        this.addContentView(message);
        this.setTitleRes(R.string.recommend_title);
        this.setButtons(R.array.recommend_btn, new Integer[]{Integer.valueOf(0), Integer.valueOf(1)});
        this.setGroupListener(this);
    }

    @Override
    public final void onTextAction(View view, CharSequence text, int index, Object value) {
        this.dismiss();
        if (((Integer) value).intValue() == 0 && this.owner instanceof Activity) {
            ShareHelper.share(this.owner.getString(R.string.discrption), (Activity) this.owner, null);
        }
    }
}
