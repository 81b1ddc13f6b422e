package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import java.util.List;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.gallery.StringGalleryAdapter;

/**
 * Font panel: size buttons over a gallery of font names (StringGalleryAdapter, last cell "more")
 * that reports through listener.
 */
public class PopFont extends BasePop {
	public FontSelectListener listener;
	TextView sizeView;
	Gallery gallery;

	public PopFont(Context context) {
		super(context);
	}

	public PopFont(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.sizeView = (TextView) this.findViewById(R.id.pop_font_size);
		this.gallery = (Gallery) this.findViewById(R.id.pop_font_gallery);
		FontSizeClickListener sizeListener = new FontSizeClickListener(this);
		this.findViewById(R.id.pop_font_smaller).setOnClickListener(sizeListener);
		this.findViewById(R.id.pop_font_bigger).setOnClickListener(sizeListener);
	}

	/**
	 * Lists the font names with "more" as the last cell, the one at selected marked.
	 */
	public void setFonts(List names, int selected) {
		StringGalleryAdapter adapter = new StringGalleryAdapter(this.getContext(), names, this.getContext().getString(R.string.pop_font_more));
		adapter.setSelected(selected);
		this.gallery.setAdapter(adapter);
		this.gallery.setSelection(selected);
		this.gallery.setOnItemClickListener(new FontItemClickListener(this, adapter));
	}

	public void setFontSize(int size) {
		this.sizeView.setText(String.valueOf(size));
	}
}
