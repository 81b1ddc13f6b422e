/*
 * Holds two RenderRequest references in first and second, with no behaviour of its own.
 */
package com.torbedor.iReader.read.anim;

final class PagePair {
		RenderRequest first;
		RenderRequest second;
	}
