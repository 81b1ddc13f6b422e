package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.BaseDialog;

/**
 * Spinner with a message, shown while a long task runs.
 */
public class LoadingDialog extends BaseDialog {
	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context, R.style.fullscreen_dialog_style, R.layout.dialog_loading, 0);
	}

	@Override
	public void initViews() {
		this.messageView = (TextView) this.findViewById(R.id.loading_message);
	}

	public void setMessage(String message) {
		this.messageView.setText(message);
	}
}
