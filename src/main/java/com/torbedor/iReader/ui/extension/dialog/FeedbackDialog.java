package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.GroupButtonDialog;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * Feedback box: the submit button hands the typed text to the submit listener; the buttons of the
 * row close the dialog and then report their value.
 */
public class FeedbackDialog extends GroupButtonDialog implements View.OnClickListener {
	private TextView titleView;
	private TextView messageView;
	private EditText inputView;
	private Button submitButton;
	private TextActionListener submitListener;

	public FeedbackDialog(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		this.groupButton = (GroupButtonUnSelected) this.findViewById(R.id.dialog_group_btn);
		this.titleView = (TextView) this.findViewById(R.id.dialog_title);
		this.messageView = (TextView) this.findViewById(R.id.dialog_message);
		View content = this.getLayoutInflater().inflate(R.layout.feedback_input, (ViewGroup) this.findViewById(R.id.dialog_content));
		this.inputView = (EditText) content.findViewById(R.id.feedback_input);
		this.submitButton = (Button) content.findViewById(R.id.feedback_submit);
		this.submitButton.setOnClickListener(this);
	}

	public void setTexts(String title, String message) {
		this.titleView.setText(title);
		this.titleView.setVisibility(View.VISIBLE);
		this.messageView.setText(message);
	}

	public void setIcon(int resId) {
		this.titleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setButtons(Integer[] values) {
		this.setupGroup(R.array.feedback_btn, values);
	}

	public void setButtonListener(TextActionListener listener) {
		this.setListener(listener);
	}

	public void setSubmitListener(TextActionListener listener) {
		this.submitListener = listener;
	}

	@Override
	public void onClick(View view) {
		if (this.submitListener != null) {
			this.submitListener.onTextAction(view, this.inputView.getText().toString(), 0, null);
		}
	}
}
