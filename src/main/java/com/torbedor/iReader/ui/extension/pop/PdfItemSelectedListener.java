/*
 * Both callbacks are empty, so selection changes in the PDF list trigger nothing beyond the list's
 * own behavior.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

final class PdfItemSelectedListener implements AdapterView.OnItemSelectedListener 
{
	final PopPDFProgress owner;

	PdfItemSelectedListener(PopPDFProgress popPDFProgress)
	{
		this.owner = popPDFProgress;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id)
	{
	}

	@Override
	public final void onNothingSelected(AdapterView parent)
	{
	}
}
