/*
 * Page-turn base for an OpenGL view. It shares the two-buffer draw-and-swap logic and state codes,
 * and adds attach, which binds an AbstractPageRenderer to the surface renderer and builds a
 * background bitmap for it. It also adds a background thread, started lazily, that is woken
 * through lock. prepare starts a turn; update ends it, calls refreshPage, clears pending handler
 * messages and wakes threads waiting on lock.
 */
package com.torbedor.iReader.read.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.read.Book.BookCallback;
import com.torbedor.iReader.read.Core.Class.DrawState;
import com.torbedor.iReader.read.Core.Class.LineRange;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.ReaderConfig;
import com.torbedor.iReader.read.Core.TextRenderer;
import com.torbedor.iReader.read.curl.AbstractPageRenderer;
import com.torbedor.iReader.read.curl.PageCanvas;
import com.torbedor.iReader.read.page.PageSurfaceRenderer;
import com.torbedor.iReader.util.CommonUtils;

public abstract class GlPageAnimation implements ScrollController {

	/**页面显示区域宽*/
	protected int pageWidth;
	protected Path clipPath;
	protected DrawState drawState;

	protected Thread scrollThread;
	/**
	 * Monitor shared with the DrawRunnable thread; startScrollThread and update call notifyAll on
	 * it.
	 */
	protected Object lock = new Object();
	
	protected SurfaceHolder surfaceHolder;
	
	protected AbstractPageRenderer renderer;
	protected GLSurfaceView glView;
	boolean loaded;
	boolean paused;
	
	protected RenderRequest pageA, pageB; 
	private PageLine lineCache = new PageLine();
	protected Handler handler;

	private PageLine line;
	private PageCanvas pageCanvas;
	
	protected ScrollCallback listener;
	protected boolean flipped;
	
	int minFrames;
	int maxFrames;
	protected int steps;
	
	protected BookCallback book;
	protected PageLoader layout;
	protected byte state;
	
	/**
	 * Hash of the background settings last turned into a bitmap. A repeat attach with the same
	 * settings skips rebuilding the bitmap.
	 */
	protected int lastBitmapHash;
	
	public GlPageAnimation(BookCallback bookState, 
								 PageLoader layout, 
								 SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
		this.book = bookState;
		this.layout = layout;
		this.clipPath = new Path();
		this.handler = new DrawHandler(this);
		this.drawState = DrawState.getInstance();
		this.minFrames = 20;
		this.maxFrames = 20;
		this.steps = 1;
		
		this.pageWidth = layout.layout.getPageWidth();
	}

	/** Picks the step count and frame delay that fit the elapsed time. */
	static void updateFrameSteps(GlPageAnimation animation, long elapsed) {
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
		if (found) {
			animation.maxFrames = interval - (int) elapsed;
			animation.steps = frames;
		}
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
		this.loaded = false;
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
	public final void attach(SurfaceView surfaceView, 
			  					  PageSurfaceRenderer renderer){
		// The cast requires the attached view to be a GLSurfaceView.
		glView = (GLSurfaceView) surfaceView;
		renderer.setPageDrawer(this.renderer);
		TextRenderer textHolder = this.layout.layout;
		AbstractPageRenderer pageRenderer = this.renderer;
		RectF rect = textHolder.getContentBounds();
		// Stays null when the settings hash is unchanged, so setRegion is not handed a new
		// background.
		Bitmap bitmap = null;
		ReaderConfig settings = this.layout.getSettings();
		if(settings.isBgImageUsed()){
			// The key combines the image path with the flag; the colour branch uses the colour
			// instead, so switching modes also changes the hash.
			int bitmapHash = (settings.getBgImagePath()+settings.isBgImageUsed()).hashCode();
			if (bitmapHash != lastBitmapHash) {
				lastBitmapHash = bitmapHash;
				int bitmapWidth = layout.layout.getPageWidth();
				int bitmapHeight = layout.layout.getPageHeight();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				// The canvas bitmap is sized by ceilToPowerOfTwo of the page size, not the page
				// size itself. The renderer later samples only the view-sized part of it through
				// its texture coordinates.
				bitmap = Bitmap.createBitmap(CommonUtils.ceilToPowerOfTwo(bitmapWidth),
						CommonUtils.ceilToPowerOfTwo(bitmapHeight),
						Bitmap.Config.RGB_565);
				Bitmap bg = ImageCache.getInstance().getBitmap(settings.getBgImagePath(), options);			
				Canvas canvas = new Canvas(bitmap);
				if(bg != null){
					BitmapDrawable bd = new BitmapDrawable(bg);
					// Images narrower than 400 pixels are tiled in both directions; wider ones are
					// stretched over the whole bitmap.
					if(bg.getWidth() < 400){
						bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					}
					bd.setBounds(new Rect(0, 0, CommonUtils.ceilToPowerOfTwo(bitmapWidth), CommonUtils.ceilToPowerOfTwo(bitmapHeight)));
					bd.draw(canvas);
				}else{
					canvas.drawColor(settings.getBackgroundColor());
				}
				
				// In auto-fit mode the layout's content is painted onto the background bitmap
				// itself.
				if(settings.isAutoFit()){
					this.layout.layout.drawContent(canvas);
				}
			}
		}else{
			int bitmapHash = (String.valueOf(settings.getBackgroundColor())+settings.isBgImageUsed()).hashCode();
			if (bitmapHash != lastBitmapHash) {
				lastBitmapHash = bitmapHash;
				bitmap = Bitmap.createBitmap(CommonUtils.ceilToPowerOfTwo(textHolder.getPageWidth()),
						CommonUtils.ceilToPowerOfTwo(textHolder.getPageHeight()),
						Bitmap.Config.RGB_565);
				bitmap.eraseColor(settings.getBackgroundColor());
				if(settings.isAutoFit()){
					Canvas canvas = new Canvas(bitmap);
					this.layout.layout.drawContent(canvas);
				}
			}
		}
		// Always passes the content bounds and direction -1; the margins argument is null.
		pageRenderer.setRegion(rect, -1,
				  bitmap, null);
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
	
	/**
	 * True only after setReverse has reversed an active turn.
	 */
	public final boolean isStopped() {
		return state == 4;
	}
	
	public final boolean isRunning() {
		return (state != 0)
				&& (state != 3)
				&& (state != 4);
	}

	@Override
	public final void stop() {
		// Only forgets the view; the scroll thread and handler are left running.
		glView = null;
	}
	
	/**
	 * Same as the base redraw of pageB at its current range, except that layout.draw receives true
	 * as its last argument.
	 */
	protected final boolean drawCurrentFrame() {
		flipped = false;
		line = pageB.range;
		pageCanvas = this.pageB.drawer;
		Canvas canvas = pageCanvas.beginDraw(true);
		line.fillLine(this.layout);
		// fillLine only finds the first row at the cursor; the rows that fill the page follow it.
		line.endIndex = line.startIndex - 1;
		line.layoutForward(this.layout, false);
		layout.draw(line, canvas, true);
		pageCanvas.endDraw();
		return true;
	}
	
	protected final boolean drawPreviousPage() {
		flipped = false;
		line = pageA.range;
		lineCache.copyFrom(pageB.range);
		int direction = book.nextPage(lineCache);
		// Positive means a page was found; it is drawn into pageA and swapped into pageB. -2 and
		// -3 reverse the turn, set flipped and notify the listener.
		if (direction > 0) {
			line.copyFrom(lineCache);
			pageCanvas = this.pageA.drawer;
			Canvas canvas = pageCanvas.beginDraw(true);
			layout.draw(line, canvas, true);
			pageCanvas.endDraw();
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
				listener.onPageSelected(this.lineCache.state.getChapter(false) + 1);
			}
			return false;
		} else {
			setReverse(false);
			flipped = true;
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
	
	protected final boolean drawNextPage() {
		flipped = false;
		line = pageB.range;
		lineCache.copyFrom(pageA.range);
		int direction = book.prevPage(lineCache);
		// On success the previous page is drawn into pageB and swapped into pageA. -2 leaves
		// everything unchanged, and any other value ends the turn without a redraw.
		if (direction > 0) {
			line.copyFrom(lineCache);
			pageCanvas = this.pageB.drawer;
			Canvas canvas = pageCanvas.beginDraw(true);
			layout.draw(line, canvas, true);
			pageCanvas.endDraw();
			this.swapPages();
			return true;
		} else if (direction == -2) {
			return false;
		} else {
			setReverse(false);
			return false;
		}
	}

	@Override
	public void prepare() {
		this.state = 1;
		if (listener != null)
			listener.onScrollStart();
	}
	
	@Override
	public void update() {
		if (this.state != 0) {

			this.state = 0;
			refreshPage();
			handler.removeMessages(308);
		}
		// Wakes the scroll thread even when no turn was active.
		synchronized(lock) {
			lock.notifyAll();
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

	/**
	 * 
	 * @return  返回当前页的标题
	 */
	public final String getChapterTitle() {
		String title;
		if (pageA == null) {
			title = "";
		} else {
			LineRange range = this.layout.source.findRange(this.pageA.range.state.getConfig(true));
			title = (range == null) ? "" : range.title; 
		}
		return title;
	}

	protected final void startScrollThread(){
		// The thread is created once; later calls only wake it on lock.
		if(scrollThread == null){
			scrollThread = new Thread(new DrawRunnable(this));
			scrollThread.setName("AutoScrollThread");
			scrollThread.start();
		}else{
			synchronized(lock) {
				lock.notifyAll();
			}
		}
	}
	
}
