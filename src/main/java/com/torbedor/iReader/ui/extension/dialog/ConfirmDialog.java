package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;

import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

public class ConfirmDialog extends ExtensionDialog {

	public ConfirmDialog(Context context, byte b) {
		super(context, b);
	}

	/**
	 * mode is the window's soft input mode.
	 */
	public void setMode(int mode) {
		this.getWindow().setSoftInputMode(mode);
	}

	public void setContentText(String text) {
		this.setMessage(text);
	}

	/**
	 * A long text scrolls inside half of the screen's height.
	 */
	public void enableScroll() {
		this.scrollView.getLayoutParams().height = this.getContext().getResources().getDisplayMetrics().heightPixels / 2;
	}

	public void setButtonItems(int labels, Object[] values) {
		this.setButtons(labels, values);
	}

	public void setMessageText(String message) {
		this.setMessage(message);
	}

	public void setTitleText(String title) {
		this.setTitle(title);
	}

	public void setListener(TextActionListener listener) {
		this.setOnButtonClickListener(listener);
	}

	public void setTextActionListener(TextActionListener listener) {
		this.setOnButtonClickListener(listener);
	}
}
