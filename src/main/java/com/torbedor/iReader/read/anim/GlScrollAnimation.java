/*
 * Scrolls book pages vertically through OpenGL. A PageBuffer supplies pairs of page bitmaps,
 * offset measures how far the first page of the current pair has moved up, and draw passes that
 * offset to the GL renderer and asks for a render. The constructor starts a
 * SecondaryFrameQueueThread that takes the deltas queued by scrollBy, and setDensity starts a
 * SecondaryAnimationThread for flings the first time it is needed. scrollStep applies one delta
 * and steps back a pair at scrollTop, while draw steps forward a pair past its bottom limit.
 * attach sets renderer and glRenderer, which prepare and draw use.
 */
package com.torbedor.iReader.read.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.read.Book.BookCallback;
import com.torbedor.iReader.read.Core.Class.DrawState;
import com.torbedor.iReader.read.Core.Class.LineRange;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.ReaderConfig;
import com.torbedor.iReader.read.Core.TextRenderer;
import com.torbedor.iReader.read.curl.OnScrollListener;
import com.torbedor.iReader.read.curl.PageRenderer;
import com.torbedor.iReader.read.curl.PageCanvasFactory;
import com.torbedor.iReader.read.page.PageSurfaceRenderer;
import com.torbedor.iReader.util.CommonUtils;

public final class GlScrollAnimation implements ScrollController {

	/**
	 * This class only writes it: prepare sets 1, setReverse(true) sets 4 and update sets 0.
	 */
	protected byte state;

	/**
	 * release sets it to true and drawFrame sets it back to false. While it is true, setReverse
	 * saves no reading position.
	 */
	protected boolean stopped;
	protected int pendingOffset = 0;
	/**
	 * Scroll distance in pixels into the current pair. It is 0 at the pair's start and draw clamps
	 * it to viewHeight minus both page margins.
	 */
	protected int offset;

	protected PageLoader bookContext;

	protected SurfaceHolder surfaceHolder;

	protected GLSurfaceView glSurface;
	
	protected Thread flingThread;
	protected Thread scrollThread;

	protected FlingScroller surfaceRenderer;
	protected PageRenderer renderer;
	/**
	 * The same object as renderer, cast in attach. It receives offset as progress in draw.
	 */
	protected OnScrollListener glRenderer;

	/**
	 * hashCode of the background source key built in attach.
	 */
	protected int lastHash;
	
	DrawState bookState;


	PageBuffer pager;
	PagePair currentPages;

	SecondaryAnimationThread flinger;

	SecondaryFrameQueueThread scroller;

	public GlScrollAnimation(BookCallback reflowable,PageLoader bookContext,
			SurfaceHolder surfaceHolder,
			PageCanvasFactory layoutFactory,
			ScrollListener listener) {
		this.surfaceHolder = surfaceHolder;
		this.bookContext = bookContext;

		pager = new PageBuffer(reflowable,bookContext,layoutFactory);
		pager.mLoader = listener;

		bookState = DrawState.getInstance();

		// The queue thread starts here, so scrollBy can enqueue deltas right after construction.
		scroller = new SecondaryFrameQueueThread(this, (byte) 0);
		scrollThread = new Thread(scroller);
		scrollThread.setName("ScrollThread");

		scrollThread.start();
	}

	// 滚动一步,越过顶部时切换到上一页
	static void scrollStep(GlScrollAnimation animation, int delta) {
		// A zero delta returns without drawing.
		if (delta != 0) {
			// Reaching scrollTop switches to the previous pair with offset = viewHeight + delta,
			// e.g. viewHeight 1000 and delta -30 give 970.
			if (animation.offset + delta <= animation.bookContext.layout.scrollTop) {
				try {
					PagePair prev = animation.pager.getPrevPage();
					// No previous pair: setReverse(false) only clears queued deltas and aborts a
					// fling.
					if (prev == null) {
						animation.setReverse(false);
						return;
					}
					animation.offset = animation.bookContext.layout.getViewHeight() + delta;
					animation.currentPages = prev;
					animation.bookState.setTitle(animation.getChapterName());
					animation.renderer.setBitmaps(animation.currentPages.first.drawer.getBitmap(), animation.currentPages.second.drawer.getBitmap());
				} catch(NotReadyException e) {
					// Pages not ready: a load is started from the forward state with mode 2, the
					// same mode scrollBy uses for non-positive scrollY.
					animation.pager.startLoadAt(animation.bookContext.getForwardState(), 2);
					animation.setReverse(false);
					return;
				} catch(PageTurnException e) {
					// After either error branch the method still falls through to drawFrame.
					if(e.getCode() == 2) {
						animation.setReverse(false);
						AppContext.reportError(362, e.getPageIndex());
					} else {
						animation.setReverse(false);
						AppContext.notifyError(511);
					}
				}
			} else {
				// No pair yet, because prepare has not succeeded, so there is nothing to move.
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
		// The view is taken to be a GLSurfaceView, and the page drawer is taken to also implement
		// OnScrollListener.
		glSurface = (GLSurfaceView) surfaceView;
		renderer = m.getPageDrawer();
		glRenderer = (OnScrollListener)renderer;
		
		//先刷背景
		TextRenderer drawer = bookContext.layout;
		RectF src = new RectF(drawer.getLeft(),drawer.getTop(),drawer.getRight(), drawer.getBottom());
		PageRenderer surface = renderer;
		TextRenderer layout = bookContext.layout;
		ReaderConfig params = bookContext.getSettings();
		Bitmap mBitmap;
		// With isBgImageUsed set, the background is an image loaded from getBgImagePath(); otherwise it
		// is the plain background color. In both cases lastHash stores a key for the current
		// source.
		if (params.isBgImageUsed()) {
			// The key is the image path text followed by the flag's text "true".
			int code = new StringBuilder(String.valueOf(params
					.getBgImagePath())).append(params.isBgImageUsed()).toString()
					.hashCode();
			this.lastHash = code;
			
			int bitmapWidth = layout.getWidth();
			int bitmapHeight = layout.getHeight();
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			
			// The bitmap and the drawable bounds both use the sizes rounded by ceilToPowerOfTwo,
			// so the background fills the whole bitmap.
			mBitmap = Bitmap.createBitmap(CommonUtils.ceilToPowerOfTwo(bitmapWidth),
					CommonUtils.ceilToPowerOfTwo(bitmapHeight), Bitmap.Config.RGB_565);
			Bitmap bgBitmap = ImageCache.getInstance().getBitmap(params.getBgImagePath(), options);
			Canvas hyphCanvas = new Canvas(mBitmap);
			// If the cache has no image, the plain background colour fills the bitmap instead.
			if (bgBitmap != null) {
				// 如果背景图片小于400px,那么重复显示
				BitmapDrawable bd = new BitmapDrawable(bgBitmap);
				if(bgBitmap.getWidth() < 400){
					bd.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
				}
				bd.setBounds(new Rect(0, 0, CommonUtils.ceilToPowerOfTwo(bitmapWidth),
					CommonUtils.ceilToPowerOfTwo(bitmapHeight)));

				bd.draw(hyphCanvas);
			} else {
				hyphCanvas.drawColor(params.getBackgroundColor());
			}
			
			// With auto-fit, the layout content is drawn over the background in the same bitmap.
			if (params.isAutoFit()) {
				bookContext.layout.drawContent(hyphCanvas);
			}
		} else {
			// The key is the colour int as decimal text followed by "false".
			int code = new StringBuilder(String.valueOf(String.valueOf(params
					.getBackgroundColor()))).append(params.isBgImageUsed())
					.toString().hashCode();
			this.lastHash = code;
			
			int bitmapWidth = layout.getWidth();
			int bitmapHeight = layout.getHeight();
			mBitmap = Bitmap.createBitmap(
				CommonUtils.ceilToPowerOfTwo(bitmapWidth),
				CommonUtils.ceilToPowerOfTwo(bitmapHeight), Bitmap.Config.RGB_565);
			
			mBitmap.eraseColor(params.getBackgroundColor());

			if (params.isAutoFit()) {
				Canvas mCanvas = new Canvas(mBitmap);
				bookContext.layout.drawContent(mCanvas);
			}
		}
		// Hands the background bitmap and the layout bounds to the renderer. draw later calls
		// setRegion with 0 and no bitmaps.
		surface.setRegion(src,
				-1,
				mBitmap,
				null);
	}

	@Override
	public final void setDensity(Context c, float density) {
		// Queued step deltas are dropped before a fling starts.
		scroller.clear();
		if (!pager.isReady()) {
			pager.startLoad(bookContext.getForwardState());
		} else {
			// The fling runnable and its thread are created once, and later calls only start a new
			// scroll on them.
			if (flinger == null) {
				flinger = new SecondaryAnimationThread(this, c);
			}

			if (flingThread == null) {
				flingThread = new Thread(flinger);
				flingThread.setName("FlingThread");
				flingThread.start();
			}
			// The velocity is negated and truncated, e.g. density 1500.7 becomes
			// startScroll(-1500).
			flinger.startScroll((int) -density);
		}
	}

	@Override
	public final void scrollBy(int scrollX, int scrollY) {
		// A positive scrollY with no current pair, or any scroll before the pager is ready, starts
		// a load instead: mode 1 for positive scrollY, mode 2 otherwise. scrollX is ignored.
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
			// renderer is used without a check, so attach has to run first. On success, scrolling
			// restarts at offset 0.
			currentPages = pager.getCurrentPages();
			renderer.setBitmaps(currentPages.first.drawer.getBitmap(), currentPages.second.drawer.getBitmap());
			state = 1;
			offset = 0;
		} catch(NotReadyException e) {
			// currentPages keeps its previous value when the pages aren't ready.
			pager.startLoad(bookContext.getForwardState());
		}
	}
	
	final String getChapterName() {
		// Empty when there is no pair or no range matches the first page's position.
		String chapterName = "";
		if(currentPages == null) {
		} else {
			LineRange r = bookContext.source.findRange(currentPages.first.range.state.getConfig(true));
			if(r == null) {
			} else {
				chapterName = r.title;
			}
		}
		return chapterName;
	}

	/**
	 * Synchronized like setReverse. Draw errors are swallowed, and stopped is cleared either way.
	 */
	final synchronized void drawFrame() {
		if(currentPages != null) {
			try {
				draw((Canvas)null);
			} catch (Exception e) {
			}
			stopped = false;
		}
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
			// The region spans the first page's left and right edges, from the layout top down to
			// the first page's bottom.
			int y2 = (int) firstLine.area.bottom;

			int firstLineSpace = firstLine.area.margin;
			int secondLineSpace = secondLine.area.margin;
			
			// Limit example: viewHeight 1000 with margins 20 and 30 lets offset reach 950 before
			// the next pair is fetched.
			for(;offset > viewHeight - firstLineSpace - secondLineSpace;) {
				try {
					PagePair next = pager.getNextPage();
					if(next != null) {
						// On a new pair, offset restarts at 0 and draw calls itself once to render
						// it.
						offset = 0;
						currentPages = next;
						if (renderer != null) {
							renderer.setBitmaps(currentPages.first.drawer.getBitmap(), currentPages.second.drawer.getBitmap());
						}
						String chapterName = getChapterName();
						bookState.setTitle(chapterName);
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
				// Each exception path ends here, and the clamp makes the loop condition false.
				offset = viewHeight - firstLineSpace - secondLineSpace;
			}

			if (renderer != null) {
				renderer.setRegion(new RectF(x1,y1,x2,y2), 0, null, null);
			}
			// glRenderer has no null check here, unlike renderer, so attach must have run.
			glRenderer.setProgress(offset);
			if(glSurface != null) {
				glSurface.requestRender();
			}
		}
	}

	@Override
	public final synchronized void setReverse(boolean enabled) {
		// Every call clears queued deltas and aborts a fling. Only enabled=true goes on to save a
		// position.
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
				// Finds the first line of the first page with heights[i] greater than offset, i.e.
				// the first line still showing; heights 40, 80, 120 with offset 50 pick i = 1.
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
					// If every line has been scrolled past, the second page's position is used.
					firstLine.copyFrom(currentPages.second.range);
				}
				// The backward state gets the chosen position, and only then is the forward state
				// cleared.
				lastLine.copyFrom(firstLine);
				firstLine.clearState();
				return;
			}
		}
	}

	@Override
	public final void update() {
		// Resets state, stops both workers, calls pager.release() and drops renderer and
		// glSurface, so attach is needed again before drawing.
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
		renderer = null;
		glSurface = null;
	}

	@Override
	public final boolean isFinished() {
		return stopped;
	}

	@Override
	public final float getProgress() {
		// Without a pair, the forward state is used. The result interpolates offsetX to offsetY by
		// offset/bottom, e.g. 0.2 + (0.3 - 0.2) × 400/800 = 0.25.
		PageLine progressState = bookContext.getForwardState();
		if (currentPages != null) {
			progressState = currentPages.first.range;
		}

		return progressState.offsetX
				+ (progressState.offsetY - progressState.offsetX)
				* (offset / progressState.area.bottom);
	}

	@Override
	public final void setCallback(ScrollCallback callback) {
	}

	@Override
	public final void release() {
		stopped = true;
	}

	@Override
	public final void stop() {
		// With glSurface null, draw no longer requests renders.
		glSurface = null;
	}

	@Override
	public final void finish() {
		pager.resetFlags();
	}

	@Override
	public final void recycle() {
		if(currentPages != null) {
			// Repaints the first page's bitmap with the background, gives both bitmaps to the
			// renderer again and redraws.
			Canvas canvas = currentPages.first.drawer.beginDraw(false);
			bookContext.layout.drawBackground(bookState,canvas);
			currentPages.first.drawer.endDraw();
			if(renderer != null) {
				renderer.setBitmaps(currentPages.first.drawer.getBitmap(), currentPages.second.drawer.getBitmap());
			}
			draw((Canvas)null);
		}
	}
}
