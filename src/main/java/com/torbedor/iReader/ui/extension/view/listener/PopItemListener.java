/*
 * Callback pair for item clicks, passing group id, position and GalleryAdapter; the long-click
 * variant returns a boolean.
 */
package com.torbedor.iReader.ui.extension.view.listener;

import com.torbedor.iReader.ui.extension.pop.gallery.GalleryAdapter;

public interface PopItemListener {
	public void onItemClick(int groupId, int position, GalleryAdapter album);
	public boolean onItemLongClick(int groupId, int position, GalleryAdapter album);
}
