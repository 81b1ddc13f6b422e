package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import java.util.Map;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.gallery.GalleryAdapter;
import com.torbedor.iReader.ui.extension.pop.gallery.MapGalleryAdapter;

/**
 * Style panel with two galleries: group 2 the styles, group 3 the secondary list.
 */
public class PopStyle extends BasePop {

	public interface OnStyleListener {
		void onItemSelected(int position, int group, GalleryAdapter adapter);

		void onItemLongPressed(int position, int group, GalleryAdapter adapter);
	}

	public GalleryAdapter styleAdapter;
	public GalleryAdapter secondaryAdapter;
	public OnStyleListener sortListener;

	public PopStyle(Context context) {
		super(context);
	}

	public PopStyle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fills the style gallery (group 2) and the layout gallery (group 3); an empty map leaves its
	 * gallery empty.
	 */
	public void setThemes(Map styles, Map layouts) {
		if (styles.size() > 0) {
			this.styleAdapter = new MapGalleryAdapter(this.getContext(), styles, 2);
			Gallery gallery = (Gallery) this.findViewById(R.id.pop_style_gallery);
			gallery.setAdapter(this.styleAdapter);
			gallery.setOnItemClickListener(new StyleItemClickListener(this));
			gallery.setOnItemLongClickListener(new StyleItemLongClickListener(this));
		}
		if (layouts.size() > 0) {
			this.secondaryAdapter = new MapGalleryAdapter(this.getContext(), layouts, 3);
			Gallery gallery = (Gallery) this.findViewById(R.id.pop_style_layout_gallery);
			gallery.setAdapter(this.secondaryAdapter);
			gallery.setOnItemClickListener(new StyleSecondaryItemClickListener(this));
		}
	}
}
