package com.torbedor.iReader.ui.extension.pop.item;

import java.util.ArrayList;

import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;

/**
 * The options of a pop menu, in display order. MARK_MENU and NOTE_MENU are the values of the
 * read_mark_item and read_note_item rows: 1 delete, 2 delete all, 3 edit the note.
 */
public class MenuItems extends ArrayList<SortOption> {
	public static final Integer[] MARK_MENU = { 1, 2 };
	public static final Integer[] NOTE_MENU = { 1, 2, 3 };
}
