package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.util.CommonUtils;

/**
 * Search hit with the keyword marked.
 */
public class SearchTextView extends TextView {

	public SearchTextView(Context context) {
		super(context);
	}

	public SearchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSearchKeyWords(String text, String keyword) {
		this.setText(CommonUtils.highlightKeyword(text, keyword));
	}
}
