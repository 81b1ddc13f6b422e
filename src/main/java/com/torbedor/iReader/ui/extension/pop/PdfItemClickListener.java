/*
 * Passes a tapped list position to the owner's listener through select; the listener must be set
 * before any tap arrives.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

final class PdfItemClickListener implements AdapterView.OnItemClickListener 
{
	final PopPDFProgress owner;

	PdfItemClickListener(PopPDFProgress popPDFProgress)
	{
		this.owner = popPDFProgress;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		this.owner.listener.select(position);
	}
}
