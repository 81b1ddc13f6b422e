package com.torbedor.iReader.ui.extension.dialog;

public interface DialogListener {
	void onConfirmResult(boolean confirmed, Object tag);
}
