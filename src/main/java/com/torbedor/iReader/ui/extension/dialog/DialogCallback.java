package com.torbedor.iReader.ui.extension.dialog;

public interface DialogCallback {
	void onCancel();

	void onConfirm(boolean ok, Object data);
}
