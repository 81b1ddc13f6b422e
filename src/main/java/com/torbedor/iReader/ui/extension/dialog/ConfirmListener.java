package com.torbedor.iReader.ui.extension.dialog;

public interface ConfirmListener {
	void onCancel();

	void onConfirm(boolean ok, Object data);
}
