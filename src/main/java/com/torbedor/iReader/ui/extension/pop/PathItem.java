/*
 * Holds one path tree entry's name, path, type, level and flags.
 */
package com.torbedor.iReader.ui.extension.pop;

public final class PathItem
{
	public String name;
	public String path;
	public int type;
	public boolean isSdCard;
	public boolean selected;
	public int level;
}
