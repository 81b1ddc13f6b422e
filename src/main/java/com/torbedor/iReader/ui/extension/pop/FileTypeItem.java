/*
 * One file-type choice: a label to show and the extensions it selects.
 */
package com.torbedor.iReader.ui.extension.pop;

final class FileTypeItem 
{
	String label;
	String[] types;
	final FileScanPopup owner;

	FileTypeItem(FileScanPopup popup)
	{
		this.owner = popup;
	}
	
}
