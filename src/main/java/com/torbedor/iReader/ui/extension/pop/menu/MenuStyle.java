package com.torbedor.iReader.ui.extension.pop.menu;

public final class MenuStyle {
	public static final Integer[] DEFAULT = { 1, 2 };
}
