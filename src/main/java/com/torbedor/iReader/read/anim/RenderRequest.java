/*
 * Pairs a page's line range with the canvas that page is drawn into.
 */
package com.torbedor.iReader.read.anim;

import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.curl.PageCanvas;

final class RenderRequest
{

	public RenderRequest()
	{
		range = new PageLine();
	}

	public PageLine range;
	public PageCanvas drawer;
}
