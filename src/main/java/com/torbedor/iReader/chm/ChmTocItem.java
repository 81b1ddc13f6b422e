/*
 * A table-of-contents node built on LineRange. It adds a url, a has-children flag and an expanded
 * state, and relies on the inherited title and level. listDirectories builds named items from
 * entry paths, while the TOC parser fills in an empty item's level, title and url as it reads.
 */
package com.torbedor.iReader.chm;

import com.torbedor.iReader.read.Core.Class.LineRange;

/**
 * A single TOC item, representing a hyperlink in an HTML table of contents.
 */
public final class ChmTocItem extends LineRange {
	/**
	 * This TocItem's URL
	 */
	String url;

	/**
	 * Do we have any children? (Used as a speedup so we don't have to search
	 * for children that don't exist)
	 */
	boolean hasChildrenFlag;
	/**
	 * Is this expanded?
	 */
	boolean expanded;

	public ChmTocItem() {
		super("", null);
	}

	/**
	 * Constructor.
	 * 
	 * @param name Name of this item.
	 * @param url URL of this item.
	 */
	public ChmTocItem(String name, String url) {
		super(name, null);
		this.title = name;
		this.url = url;
		this.hasChildrenFlag = false;
	}

	/**
	 * Set expanded state to given value.
	 */
	public final void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * Returns this item's URL.
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * Items at level 0, the outermost list, count as chapters.
	 */
	public final boolean isChapter() {
		return level == 0;
	}

	/**
	 * Returns true if this item has children.
	 */
	public final boolean hasChildren() {

		return hasChildrenFlag;
	}

	/**
	 * Returns true if this item is expanded.
	 */
	public final boolean isExpanded() {
		return expanded;
	}

	/**
	 * For the generated ".." TocItem
	 */
	public final static ChmTocItem PARENT = new ChmTocItem("..", "..");

	@Override
	public final String toString() {
		return title;
	}
}
