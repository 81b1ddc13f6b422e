/*
 * Scrolls book pages vertically on a Canvas. offset is how far the first page of the current
 * PagePair from a PageBuffer has moved up, and the second page is drawn right below it. The
 * constructor starts a FrameQueueThread for deltas queued by scrollBy, and setDensity starts an
 * AnimationThread for flings when first needed. drawFrame does not paint; it passes this object
 * and the surface holder to the layout's attachCallback. draw paints onto the canvas it is given.
 */
package com.torbedor.iReader.read.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.read.Book.BookCallback;
import com.torbedor.iReader.read.Core.Class.DrawState;
import com.torbedor.iReader.read.Core.Class.LineRange;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.TextRenderer;
import com.torbedor.iReader.read.curl.PageCanvasFactory;
import com.torbedor.iReader.read.page.PageSurfaceRenderer;

/**
 * 滚动视图
 */

public final class ScrollAnimation implements ScrollController {

	protected byte state;

	/**
	 * release sets it, drawFrame clears it, and setReverse saves no position while it is set.
	 */
	protected boolean stopped;
	protected int pendingOffset = 0;
	/**
	 * Pixels scrolled into the current pair, from 0 up to viewHeight minus both page margins.
	 */
	protected int offset;

	protected PageLoader bookContext;

	protected SurfaceHolder surfaceHolder;

	protected Thread flingThread;
	protected Thread scrollThread;

	protected FlingScroller finished;
	DrawState layoutCache;


	PageBuffer pager;
	PagePair currentPages;

	AnimationThread flinger;

	FrameQueueThread scroller;

	/**
	 * Rewound and reused for both clip rectangles in every draw.
	 */
	private Path clipPath = new Path();


	public ScrollAnimation(BookCallback reflowable,PageLoader bookContext,
						   SurfaceHolder surfaceHolder,
						   PageCanvasFactory layoutFactory,
						   ScrollListener listener) {
		this.surfaceHolder = surfaceHolder;
		this.bookContext = bookContext;

		pager = new PageBuffer(reflowable,bookContext,layoutFactory);
		pager.mLoader = listener;

		layoutCache = DrawState.getInstance();

		scroller = new FrameQueueThread(this, (byte) 0);
		scrollThread = new Thread(scroller);
		scrollThread.setName("ScrollThread");

		scrollThread.start();
	}

	// 滚动一步,越过顶部时切换到上一页
	static void scrollStep(ScrollAnimation animation, int delta) {
		if (delta != 0) {
			if (animation.offset + delta <= animation.bookContext.layout.scrollTop) {
				try {
					PagePair prev = animation.pager.getPrevPage();
					if (prev == null) {
						animation.setReverse(false);
						return;
					}
					// E.g. viewHeight 1000 and delta -30 give offset 970 on the previous pair.
					animation.offset = animation.bookContext.layout.getViewHeight() + delta;
					animation.currentPages = prev;
					animation.layoutCache.setTitle(animation.getChapterName());
				} catch(NotReadyException e) {
					animation.pager.startLoadAt(animation.bookContext.getForwardState(), 2);
					animation.setReverse(false);
					return;
				} catch(PageTurnException e) {
					// After either error branch, execution still reaches drawFrame.
					if(e.getCode() == 2) {
						animation.setReverse(false);
						AppContext.reportError(362, e.getPageIndex());
					} else {
						animation.setReverse(false);
						AppContext.notifyError(511);
					}
				}
			} else {
				if (animation.currentPages == null) {
					return;
				}
				animation.offset += delta;
			}
			animation.drawFrame();
		}
	}

	@Override
	public final void setRunning(boolean running) {
	}

	@Override
	public final void attach(SurfaceView surfaceView, PageSurfaceRenderer m) {
	}

	@Override
	public final void setDensity(Context c, float density) {
		scroller.clear();
		if (!pager.isReady()) {
			pager.startLoad(bookContext.getForwardState());
		} else {
			if (flinger == null) {
				flinger = new AnimationThread(this, c);
			}

			if (flingThread == null) {
				flingThread = new Thread(flinger);
				flingThread.setName("FlingThread");
				flingThread.start();
			}
			flinger.startScroll((int) -density);
		}
	}

	@Override
	public final void scrollBy(int scrollX, int scrollY) {
		// Mode 1 for positive scrollY and mode 2 otherwise. Deltas are queued only once pages
		// exist.
		if(!pager.isReady() || (currentPages == null && scrollY > 0)) {
			pager.startLoadAt(bookContext.getForwardState(), scrollY > 0 ? 1 : 2);
		} else {
			scroller.enqueue(scrollY);
		}
	}

	@Override
	public final void setSpeed(int speed) {
	}

	@Override
	public final void prepare() {
		try {
			currentPages = pager.getCurrentPages();
			// The title is updated as soon as a pair is available.
			String chapterName = getChapterName();
			layoutCache.setTitle(chapterName);
			state = 1;
			offset = 0;
		} catch(NotReadyException e) {
			pager.startLoad(bookContext.getForwardState());
		}
	}

	final String getChapterName() {
		String chapterName = "";
		if(currentPages != null) {
			LineRange r = bookContext.source.findRange(currentPages.first.range.state.getConfig(true));
			if(r == null) {
			} else {
				chapterName = r.title;
			}
		}
		return chapterName;
	}

	@Override
	public final void draw(Canvas canvas) {
		if(currentPages != null) {

			PageLine firstLine = currentPages.first.range;
			PageLine secondLine = currentPages.second.range;

			TextRenderer drawer = bookContext.layout;
			int viewHeight = bookContext.layout.getViewHeight();
			int x1 = (int)firstLine.area.left;
			int y1 = drawer.getTop();
			int x2 = (int) firstLine.area.right;
			// The drawing area runs from the layout top down through a full view height.
			int y2 = viewHeight + y1;

			int firstLineSpace = firstLine.area.margin;
			int secondLineSpace = secondLine.area.margin;
			
			// As in the GL version, passing the limit fetches the next pair. A missing pair or a
			// load error clamps offset instead.
			for(;offset > viewHeight - firstLineSpace - secondLineSpace;) {
				try {
					PagePair next = pager.getNextPage();
					if(next != null) {
						offset = 0;
						currentPages = next;
						String chapterName = getChapterName();
						layoutCache.setTitle(chapterName);
						draw(canvas);
						return;
					} else {
						offset = viewHeight - firstLineSpace - secondLineSpace;
						break;
					}
				} catch(NotReadyException e) {
					pager.startLoadAt(bookContext.getForwardState(), 1);
				} catch(PageTurnException e) {
					if(e.getCode() == 2) {
						setReverse(false);
						AppContext.reportError(362, e.getPageIndex());
					} else {
						AppContext.notifyError(510);
					}
				}
				offset = viewHeight - firstLineSpace - secondLineSpace;
			}
			
			// Example: top 0, viewHeight 1000, offset 300, second margin 30. The first page is
			// clipped to y 0..700 and shifted up 300.
			clipPath.rewind();
			clipPath.addRect(x1, y1, x2, y2 - offset, Path.Direction.CCW);
			// canvas is used without a null check, so callers must pass a real canvas.
			canvas.save();
			canvas.clipPath(clipPath);
			
			canvas.translate(0,-offset);
			currentPages.first.drawer.drawTo(canvas);
			canvas.restore();

			clipPath.rewind();
			// The second page is clipped to y 670..1000 and drawn with its top at y 700, so its
			// clip begins one margin above it.
			clipPath.addRect(x1, y2 - secondLineSpace - offset, x2, y2, Path.Direction.CCW);
			canvas.save();
			canvas.clipPath(clipPath);
			
			canvas.translate(0,viewHeight - offset);
			currentPages.second.drawer.drawTo(canvas);
			canvas.restore();
		}
	}

	final synchronized void drawFrame() {
		if (currentPages != null) {
			// Painting is delegated to the layout's callback with this object and the holder.
			bookContext.layout.attachCallback(this, surfaceHolder);
			stopped = false;
		}
	}

	@Override
	public final synchronized void setReverse(boolean enabled) {
		// Clears queued deltas and aborts a fling, then saves the first line still showing, as the
		// GL version does.
		if (scroller != null) {
			scroller.clear();
		}
		if (flinger != null) {
			flinger.abort();
		}
		if (enabled) {
			state = 4;
			if (pager != null) {
				pager.clearQueues();
			}
			if ((pager != null) && (currentPages != null) && (stopped == false)) {
				PageLine firstLine = bookContext.getForwardState();
				PageLine lastLine = bookContext.getBackwardState();
				PageLine tPageLine = currentPages.first.range;
				float curOffset = offset;
				boolean findStart = false;
				for(int i=0,index=tPageLine.startIndex; index<=tPageLine.endIndex; i++,index++) {
					if(tPageLine.heights[i] > curOffset) {
						findStart = true;
						firstLine.state.setChapter(true, tPageLine.starts[i]);
						firstLine.state.setElement(true, tPageLine.ends[i]);
						firstLine.state.setOffset(true, tPageLine.widths[i]);
						break;
					}
				}
				if (findStart) {
				} else {
					firstLine.copyFrom(currentPages.second.range);
				}
				lastLine.copyFrom(firstLine);
				firstLine.clearState();
				return;
			}
		}
	}

	@Override
	public final synchronized void update() {
		int S = 0;
		state = (byte) S;
		if (scroller != null) {
			scroller.clear();
		}
		if (flinger != null) {
			flinger.abort();
		}
		if (pager != null) {
			pager.release();
		}
	}

	@Override
	public final boolean isFinished() {
		return stopped;
	}

	@Override
	public final float getProgress() {
		PageLine progressState = bookContext.getForwardState();
		if (currentPages != null) {
			progressState = currentPages.first.range;
		}

		// Same interpolation as the GL version, e.g. offsetX 0.2, offsetY 0.3, offset 400 and
		// bottom 800 give 0.25.
		return progressState.offsetX
				+ (progressState.offsetY - progressState.offsetX)
				* (offset / progressState.area.bottom);
	}

	@Override
	public final void setCallback(ScrollCallback callback) {
	}

	@Override
	public final void release() {
		// Only marks the scroller finished, and drawFrame clears the mark again.
		stopped = true;
	}

	@Override
	public final void stop() {
	}

	@Override
	public final void finish() {
		pager.resetFlags();
	}

	@Override
	public final void recycle() {
		// Redraws through the layout callback, and only when a pair exists.
		drawFrame();
	}
}
