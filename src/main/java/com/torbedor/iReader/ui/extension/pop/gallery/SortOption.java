package com.torbedor.iReader.ui.extension.pop.gallery;

/**
 * One cell of a pop menu; the tap hands the option itself to SortListener.onSort.
 */
public final class SortOption {
	public int id;
	public int sortType;
	public String name;
	public int iconId;

	public SortOption(int id, String name, int iconId) {
		this.id = id;
		this.sortType = id;
		this.name = name;
		this.iconId = iconId;
	}
}
