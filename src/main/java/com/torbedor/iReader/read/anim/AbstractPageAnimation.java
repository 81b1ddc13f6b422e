/*
 * Base for page-turn animations that paint pages into two RenderRequest buffers and track progress
 * in a small state code. drawCurrentPage lays out and paints the page at pageB's current range.
 * drawPreviousPage and drawNextPage ask the BookCallback for the neighbouring page on a scratch
 * copy, paint it into the spare buffer and swap the pair; if that fails they reverse the turn and
 * notify the ScrollCallback. prepare starts a turn and update ends it: update resets the state,
 * calls the subclass's refreshPage and drops pending handler messages. updateFrameSteps derives
 * the step count and frame delay from the speed and the page width.
 */
package com.torbedor.iReader.read.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torbedor.iReader.read.Book.BookCallback;
import com.torbedor.iReader.read.Core.Class.DrawState;
import com.torbedor.iReader.read.Core.Class.LineRange;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.curl.PageCanvas;
import com.torbedor.iReader.read.page.PageSurfaceRenderer;

/**
 * 翻页动画控制基类.管理整个翻页动画的实现.
 */
public abstract class AbstractPageAnimation implements ScrollController {
	protected Path clipPath;
	protected DrawState drawState;
	/**页面显示区域宽*/
	protected int pageWidth;

	protected SurfaceHolder surfaceHolder;
	boolean loaded;
	boolean paused;
	
	/**
	 * Double buffer: each successful draw fills the spare request and then swaps the pair. A page
	 * from drawPreviousPage therefore ends up in pageB, and one from drawNextPage in pageA.
	 */
	protected RenderRequest pageA, pageB; 
	/**
	 * Scratch range handed to BookCallback, so a failed lookup leaves both buffers' ranges
	 * unchanged.
	 */
	private PageLine drawCache = new PageLine();
	protected Handler handler;

	private PageLine line;
	private PageCanvas pageCanvas;
	
	protected ScrollCallback listener;
	protected boolean flipped;
	
	/**
	 * minFrames is the speed value set by setSpeed; updateFrameSteps writes the resulting delay
	 * into maxFrames and the step count into steps.
	 */
	int minFrames;
	int maxFrames;
	protected int steps;
	
	protected BookCallback book;
	protected PageLoader layout;
	/**
	 * 0 is idle (isIdle). prepare and scrollBy set 1, setReverse turns any non-zero value into 4,
	 * and update brings it back to 0. isRunning is false for 0, 3 and 4.
	 */
	protected byte state;
	
	public AbstractPageAnimation(BookCallback bookState, 
								 PageLoader layout, 
								 SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
		this.book = bookState;
		this.layout = layout;
		this.clipPath = new Path();
		this.handler = new RenderHandler(this);
		this.drawState = DrawState.getInstance();
		this.minFrames = 20;
		this.maxFrames = 20;
		this.steps = 1;
		
		this.pageWidth = layout.layout.getPageWidth();
	}

	/** Picks the step count and frame delay that fit the elapsed time. */
	static void updateFrameSteps(AbstractPageAnimation animation, long elapsed) {
		// Tries frame counts 1 to 149 and takes the first whose interval is at least 15 and
		// greater than elapsed; above one frame the interval must also be at most 100. pageWidth
		// must be non-zero. Example: minFrames 20, pageWidth 1080, elapsed 30. One frame gives
		// 20000/1080 = 18, which is not above 30. Two frames give 37, which passes, so steps
		// becomes 2 and maxFrames 37 - 30 = 7.
		boolean found = true;
		int frames = 1;
		int interval = 0;
		while (true) {
			if (frames >= 150) {
				found = false;
				break;
			}
			interval = animation.minFrames * 1000 * frames / animation.pageWidth;
			if (interval >= 15 && (frames != 1 && interval <= 100 || frames == 1) && interval > elapsed) {
				break;
			}
			frames++;
		}
		// If no count fits, maxFrames and steps keep their previous values.
		if (found) {
			animation.maxFrames = interval - (int) elapsed;
			animation.steps = frames;
		}
		// A paused animation always ends with zero steps, whatever the search found.
		if (animation.paused) {
			animation.steps = 0;
		}
	}

	private void swapPages() {
		RenderRequest temp = pageB;
		pageB = pageA;
		pageA = temp;
	}
	
	abstract void refreshPage();
	
	@Override
	public final void setSpeed(int duration) {
		minFrames = duration;
		loaded = false;
	}

	@Override
	public void scrollBy(int dx, int dy) {
		state = 1;
	}

	@Override
	public final void setDensity(Context context, float density) {
		prepare();
	}

	@Override
	public final void attach(SurfaceView surfaceView, PageSurfaceRenderer renderer){
	}	
	
	@Override
	public final void setCallback(ScrollCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public final void setRunning(boolean paused) {
		this.paused = paused;
	}
	
	@Override
	public final void setReverse(boolean reverse) {
		// An active turn is marked 4 (reversed) and an idle one stays idle. Only a true argument
		// redraws through refreshPage.
		if (state != 0) {
			state = 4;
		}
		if(reverse){
			refreshPage();
		}
	}
	
	public final boolean isIdle() {
		return state == 0;
	}
	
	public final boolean isRunning() {
		return (state != 0)
				&& (state != 3)
				&& (state != 4);
	}
	
	@Override
	public final void stop() {
	}
	
	/**
	 * Redraws pageB in place at its current range and never swaps. Always returns true.
	 */
	protected final boolean drawCurrentPage() {
		flipped = false;
		line = pageB.range;
		pageCanvas = this.pageB.drawer;
		Canvas canvas = pageCanvas.beginDraw(true);
		line.fillLine(this.layout);
		// fillLine only finds the first row at the cursor; the rows that fill the page follow it.
		line.endIndex = line.startIndex - 1;
		line.layoutForward(this.layout, false);
		layout.draw(line, canvas, false);
		pageCanvas.endDraw();
		return true;
	}
	
	protected final boolean drawPreviousPage() {
		flipped = false;
		line = pageA.range;
		// nextPage works on a copy, so pageB's range is untouched when no following page exists.
		drawCache.copyFrom(pageB.range);
		// Positive means a page was found. -2 and -3 reverse the turn, set flipped and fire
		// onScrollEdge or onPageSelected. Any other value reverses without a redraw or a callback.
		int direction = book.nextPage(drawCache);
		if (direction > 0) {
			line.copyFrom(drawCache);
			pageCanvas = this.pageA.drawer;
			Canvas canvas = pageCanvas.beginDraw(true);
			layout.draw(line, canvas, false);
			pageCanvas.endDraw();
			// After the swap the newly drawn page is pageB and the old pageB becomes pageA.
			this.swapPages();
			return true;
		} else if (direction == -2) {
			setReverse(true);
			flipped = true;
			if (listener != null) {
				listener.onScrollEdge();
			}
			return false;
		} else if (direction == -3) {
			setReverse(true);
			flipped = true;
			if (listener != null) {
				// Reports the chapter read from the scratch range's state, plus one.
				listener.onPageSelected(this.drawCache.state.getChapter(false) + 1);
			}
			return false;
		} else {
			setReverse(false);
			return false;
		}
	}
	
	protected final boolean drawNextPage() {
		flipped = false;
		line = pageB.range;
		drawCache.copyFrom(pageA.range);
		// Looks up from pageA's range. On success the result is painted into pageB, and the swap
		// moves it into pageA.
		int direction = book.prevPage(drawCache);
		if (direction > 0) {
			line.copyFrom(drawCache);
			pageCanvas = this.pageB.drawer;
			Canvas canvas = pageCanvas.beginDraw(true);
			layout.draw(line, canvas, false);
			pageCanvas.endDraw();
			this.swapPages();
			return true;
		} else if (direction == -2) {
			// -2 returns without touching the state, the flags or the listener.
			return false;
		} else {
			setReverse(false);
			return false;
		}
	}
	
	@Override
	public final boolean isFinished() {
		return false;
	}
	
	@Override
	public float getProgress() {
		return 0;
	}
	
	/**
	 * 
	 * @return  返回当前页的标题
	 */
	public final String getChapterTitle() {
		String title;
		// Returns an empty string before any page exists, or when the source finds no range for
		// the page's config.
		if (pageA == null) {
			title = "";
		} else {
			LineRange range = this.layout.source.findRange(this.pageA.range.state.getConfig(true));
			title = (range == null) ? "" : range.title;
		}
		return title;
	}
	
	/** 开始翻页 */
	@Override
	public void prepare() {
		this.state = 1;
		if (listener != null)
			listener.onScrollStart();
	}
	
	/** 翻页结束 */
	@Override
	public void update() {
		// Only an active turn is reset and redrawn, but onScrollEnd fires on every call.
		if (this.state != 0) {
			this.state = 0;
			refreshPage();
			handler.removeMessages(308);
		}
		if (listener != null)
			listener.onScrollEnd();
	}
	
	@Override
	public final void release() {		
	}
	
	@Override
	public final void finish(){
		prepare();
	}
}
