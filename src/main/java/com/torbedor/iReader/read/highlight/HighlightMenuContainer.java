/*
 * A LinearLayout whose draw, layout and measure overrides only forward to the superclass, so it
 * behaves exactly like a plain LinearLayout, and being final nothing can specialise it further.
 */
package com.torbedor.iReader.read.highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

public final class HighlightMenuContainer extends LinearLayout
{
	// Constructor
	public HighlightMenuContainer(Context context)
	{
		super(context);
	}
	
	// Event
	@Override
	protected final void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
	}
	
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) 
	{
        super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected final void onMeasure(int widthSpec, int heightSpec)
	{
		super.onMeasure(widthSpec, heightSpec);
	}
}
