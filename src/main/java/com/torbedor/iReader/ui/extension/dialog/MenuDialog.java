package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.BaseDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * List of actions under a title; a tap reports the row's label, index and value. Setting the
 * listener shows the dialog; the listener closes it.
 */
public class MenuDialog extends BaseDialog implements AdapterView.OnItemClickListener {
	protected TextView titleView;
	protected ListView listView;
	protected int itemLayout = android.R.layout.simple_list_item_1;
	protected CharSequence[] labels;
	protected Object[] values;
	private TextActionListener listener;

	public MenuDialog(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		this.titleView = (TextView) this.findViewById(R.id.dialog_title);
		this.listView = new ListView(this.getContext());
		this.listView.setOnItemClickListener(this);
		((ViewGroup) this.findViewById(R.id.dialog_content)).addView(this.listView);
	}

	public void setItems(int labelsRes, Object[] values, String title) {
		this.labels = this.getContext().getResources().getTextArray(labelsRes);
		this.values = values;
		this.titleView.setText(title);
		this.titleView.setVisibility(View.VISIBLE);
		this.listView.setAdapter(new ArrayAdapter<CharSequence>(this.getContext(), this.itemLayout, this.labels));
	}

	public void setOnMenuItemClickListener(TextActionListener listener) {
		this.listener = listener;
		this.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.listener != null) {
			this.listener.onTextAction(view, this.labels[position], position, this.values[position]);
		}
	}
}
