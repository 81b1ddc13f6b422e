package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

/**
 * The size buttons: one step smaller or bigger.
 */
final class FontSizeClickListener implements View.OnClickListener
{
	final PopFont owner;

	FontSizeClickListener(PopFont popFont)
	{
		this.owner = popFont;
	}

	@Override
	public final void onClick(View view)
	{
		if (this.owner.listener != null)
			this.owner.listener.onFontSizeStep(view.getId() == R.id.pop_font_bigger ? 1 : -1);
	}
}
