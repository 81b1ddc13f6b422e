package com.torbedor.iReader.ui.extension.dialog;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.FullScreenDialog;

/**
 * Edits the note of a highlight; the text stays readable after the dialog is closed.
 */
public class NoteEditDialog extends FullScreenDialog {
	private EditText inputView;
	private View saveButton;

	public NoteEditDialog(Activity activity, String note) {
		super(activity);
		this.inputView.setText(note);
	}

	@Override
	public void initViews() {
		this.inputView = (EditText) this.findViewById(R.id.share_edit_text);
		this.saveButton = this.findViewById(R.id.share_edit_save);
	}

	public void setListener(View.OnClickListener listener) {
		this.saveButton.setOnClickListener(listener);
	}

	public void hideInput() {
		((InputMethodManager) this.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.inputView.getWindowToken(), 0);
	}

	public String getInputText() {
		return this.inputView.getText().toString();
	}
}
