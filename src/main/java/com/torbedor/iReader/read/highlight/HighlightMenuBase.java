/*
 * Hosts the selection popup: the constructor inflates the read_high_copy_window layout and wraps
 * it in a PopupWindow sized to its content, which subclasses then wire, place and show.
 */
package com.torbedor.iReader.read.highlight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

public class HighlightMenuBase extends View {
	protected ViewGroup	popupContent;
	protected PopupWindow popupWindow;
	protected LayoutInflater inflater;
	public HighlightMenuBase(Context context) {
		super(context);
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupContent = (ViewGroup) inflater.inflate(R.layout.read_high_copy_window, null);
		popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	protected final void dismissPopup() {
		// Called on every touch-down and on release, so it runs whether or not the popup is
		// showing.
		if (popupWindow != null)
			popupWindow.dismiss();
	}
}
