/*
 * On click, scrolls the list to the current position and then reports that same position through
 * the listener's select.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

final class PdfProgressClickListener implements View.OnClickListener 
{
	final PopPDFProgress owner;

	PdfProgressClickListener(PopPDFProgress popPDFProgress)
	{
		this.owner = popPDFProgress;
	}

	@Override
	public final void onClick(View view)
	{
		this.owner.list.setSelection(this.owner.current);
		this.owner.listener.select(this.owner.current);
	}
}
