package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.BasePop;

/**
 * Page list of a PDF that follows the shown page; a tapped page, or the "current page" button,
 * goes to the listener.
 */
public class PopPDFProgress extends BasePop {

	public interface OnPageSelectListener {
		void select(int page);
	}

	public OnPageSelectListener listener;
	ListView list;
	int current;

	public PopPDFProgress(Context context) {
		super(context);
	}

	public PopPDFProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.list = (ListView) this.findViewById(R.id.pop_pdf_list);
		this.list.setOnItemClickListener(new PdfItemClickListener(this));
		this.list.setOnItemSelectedListener(new PdfItemSelectedListener(this));
		this.findViewById(R.id.pop_pdf_current).setOnClickListener(new PdfProgressClickListener(this));
	}

	public void setPages(ListAdapter adapter, int page) {
		this.list.setAdapter(adapter);
		this.setProgress(page);
	}

	public void setProgress(int page) {
		this.current = page;
		this.list.setSelection(page);
	}

	public void reset() {
		this.list.setAdapter(null);
		this.current = 0;
	}
}
