package com.torbedor.iReader.ui.extension.pop.base;

public final class PopMetrics {
	public static int topBound;
}
