package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.widget.ListView;

import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * Choice list with the current value checked.
 */
public class SingleChoiceDialog extends MenuDialog {

	public SingleChoiceDialog(Context context) {
		super(context);
		this.itemLayout = android.R.layout.simple_list_item_single_choice;
	}

	public void setItems(int labelsRes, Object[] values, String title, Object checked) {
		this.setItems(labelsRes, values, title);
		this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(checked)) {
				this.listView.setItemChecked(i, true);
			}
		}
	}

	public void setListener(TextActionListener listener) {
		this.setOnMenuItemClickListener(listener);
	}
}
