/*
 * Displays one PDF page bitmap and lets it be panned and zoomed: computeDisplayMatrix composes
 * baseMatrix with this view's transformMatrix and clamps the scale between a fit-to-width lower
 * bound and an upper limit. Pan and zoom go through translate and zoomAt; ZoomAnimator drives
 * zoomAt frame by frame. Both can also move tileMatrix, so a sharper tile keeps following the
 * page. After a gesture, requestTile bumps renderToken and queues work on PdfTaskExecutor, and
 * refreshTile publishes a tile under renderLock only if its token is still current. onDraw shows
 * that tile only while tileRequestId matches the token, and an optional overlay bitmap loaded from
 * filePath is drawn on top.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.torbedor.iReader.PDF.cache.OomRecovery;
import com.torbedor.iReader.PDF.cache.PageCallback;
import com.torbedor.iReader.PDF.cache.PageRenderer;
import com.torbedor.iReader.PDF.cache.PageScaleHelper;
import com.torbedor.iReader.PDF.cache.PdfRenderSettings;
import com.torbedor.iReader.PDF.cache.PdfTaskExecutor;
import com.torbedor.iReader.read.theme.ReaderConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * View that displays a PDF page bitmap onscreen, allowing the user
 * to move and scale it.
 */
public final class PdfPageView extends View implements Recyclable {
	/**
	 * Preview bitmap loaded from filePath and drawn over the page.
	 */
	private Bitmap fileBitmap;

	/**
	 * 为true时表示已加载过预览位图
	 */
	private boolean hasLoadedBitmap;

	/**
	 * Drawn with the display matrix; setBitmap stores it, and refreshTile and createSnapshot read
	 * its size, so it must be set before they run.
	 */
	public Bitmap pageBitmap = null;

	/**
	 * Set by recycle; once true, onDraw only paints white.
	 */
	private boolean recycled;
	private String filePath;
	/**
	 * Lower scale bound: view width divided by bitmapWidth, recomputed on every getScaleOf call. A
	 * 540 px wide bitmap in a 1080 px view gives 2.0.
	 */
	private float minScale;

	/**
	 * Reset to 0 at the start of each fling.
	 */
	protected float scrollSpeed;

	/**
	 * Copy of the display matrix taken right after fitting in setBitmapAndFit; createSnapshot
	 * draws with it, so snapshots ignore later pans and zooms.
	 */
	private Matrix snapshotMatrix;

	/**
	 * This matrix is used to zoom and position the image.
	 */
	private Matrix zoomMatrix = new Matrix();
	/**
	 * Matrix used to zoom and position the tiled rectangle.
	 */
	Matrix tileMatrix = new Matrix();
	/**
	 * Lock guarding tile render requests, the token changes and the tile that onDraw shows.
	 */
	private Object renderLock = new Object();
	/**
	 * Lock guarding tile rendering.
	 */
	Object tileLock = new Object();

	/**
	 * Static across all page views; updateSharedMatrix sets it to the page number of the last view
	 * that zoomed.
	 */
	private static int lastRefreshId;
	/**
	 * Page number shown by this view.
	 */
	public int pageNumber;

	/**
	 * Object used to render the page tiles of this view.
	 */
	PageRenderer pageSource;

	/**
	 * Step budget for the fling posted by startFling: Integer.MAX_VALUE for fast flings, otherwise
	 * a fraction of the view height times the zoom.
	 */
	int flingSteps;

	/**
	 * Fling distances for Y here and X below: the input deltas multiplied by the zoom-based factor
	 * computed in startFling.
	 */
	float flingDistanceY;

	float flingDistanceX;

	/**
	 * Area the published tile covers in view coordinates: the full view width, from the visible
	 * top of the page down to the lower of page bottom and view height.
	 */
	Rect tileRect;

	/**
	 * Sharper bitmap of the visible area, drawn with tileMatrix over pageBitmap. It is null when
	 * the zoom is near fit scale or the render failed.
	 */
	Bitmap tileBitmap;

	/**
	 * refreshTile renders only for the view whose pageNumber equals this static value; it is set
	 * through setActiveViewId.
	 */
	protected static int activeViewId;

	/**
	 * Static and shared by all page views. zoomAt with hasConCat post-concats each scale step into
	 * it, setBitmapAndFit applies it to a newly fitted page, and setActiveViewId replaces it with
	 * identity.
	 */
	private static Matrix sharedMatrix = new Matrix();

	/**
	 * Per-view pan and zoom applied after baseMatrix. getCurrentZoom reports its X scale, and
	 * snapToEdge rewrites it wholesale.
	 */
	private Matrix transformMatrix = new Matrix();

	// One of each per thread: refreshTile reads the zoom and display matrix on the executor thread.
	private final ThreadLocal<Matrix> tempMatrix = new ThreadLocal<Matrix>() {
		@Override
		protected Matrix initialValue() {
			return new Matrix();
		}
	};
	private final ThreadLocal<float[]> valuesBuffer = new ThreadLocal<float[]>() {
		@Override
		protected float[] initialValue() {
			return new float[9];
		}
	};

	// 基准比例矩阵
	public Matrix baseMatrix = new Matrix();

	/**
	 * getMinScale uses the larger of this value and minScale as the upper zoom limit.
	 */
	private float configMinScale = PageScaleHelper.getMaxZoom();

	/**
	 * Current width of the image.
	 */
	int bitmapWidth;
	/**
	 * Current height of the image.
	 */
	int bitmapHeight;

	/**
	 * Receives each animated scale step from zoomAt and the reset signal from notifyReset;
	 * anything it throws is printed and swallowed.
	 */
	public PageCallback callback;

	/**
	 * 适配缩放时页面位图的显示区域
	 */
	RectF tileBounds;

	/**
	 * Restarted at 0 by animateScroll before it posts ScrollAnimation.
	 */
	float scrollOffset = 0.0f;

	/**
	 * Generation counter for tile requests. requestTile, beginGesture and cancelPending increment
	 * it, and refreshTile discards any render whose token no longer matches.
	 */
	AtomicLong renderToken = new AtomicLong();

	/**
	 * Time the last gesture ended, recorded by startFling and endGesture; wasRecentGesture
	 * compares against it.
	 */
	private long lastGestureTime;

	int focusIndex = -1;

	int pendingIndex = -1;

	/**
	 * Raw fling inputs from the last startFling call, before the zoom factor is applied.
	 */
	float lastVelocityX;
	float lastVelocityY;

	/**
	 * Per-axis deceleration for the fling, opposite in sign to that axis's input. It is 0 above
	 * velocity 60 or when that input is 0.
	 */
	float accelX;
	float accelY;

	/**
	 * Start time of the latest fling.
	 */
	long lastFlingTime;
	/**
	 * Handler object to post messages with the UI thread.
	 */
	public Handler handler = new Handler();

	/**
	 * True from startFling until endGesture or clearGestureActive; endGesture requests a tile only
	 * while it is true.
	 */
	boolean gestureActive;

	/**
	 * Scale that fits the page width to the view.
	 */
	float fitScale;

	private final float initialScale = 1.0F;

	/**
	 * Create a new page view.
	 * 
	 * @param context
	 *            Context object.
	 * 
	 * @param pageNumber
	 *            The number of the page to be displayed.
	 * 
	 * @param source
	 *            PageRenderer object which renders the page tiles.
	 */
	public PdfPageView(Context context, int pageNumber, PageRenderer source) {
		// The matrices stay identity and the bitmap size stays 0 until setBitmap is called.
		super(context);

		this.pageNumber = pageNumber;
		this.pageSource = source;
	}

	/**
	 * Removes gaps at the left or right edge. Vertically it moves the top to 0 when the page is
	 * taller than the view, otherwise it shifts by view height minus bottom minus top. It uses the
	 * display matrix translation but the transformMatrix scale, and passes false so tileMatrix is
	 * not moved.
	 */
	private void clampToBounds() // 将页面限制在显示区域边界内
	{
		Matrix displayMatrix = computeDisplayMatrix();
		final float[] values = new float[9];
		displayMatrix.getValues(values);

		float scale = this.getCurrentZoom();

		float bitmapW = bitmapWidth * scale;
		float bitmapH = bitmapHeight * scale;
		float top = values[5];
		float bottom = top + bitmapH;
		float left = values[2];
		float right = left + bitmapW;

		// At most one horizontal correction. In a 1080 view, left 100 gives a shift of -100; left
		// -1200 with right 800 gives +280.
		if (left > 0)
			translate(-left, 0, false); // 左边界判断
		else if (right < PageViewSize.getWidth())
			translate(PageViewSize.getWidth() - right, 0, false); // 右边界判断

		if (top > 0) {
			if (bitmapH >= PageViewSize.getHeight())
				translate(0, -top, false); // 上边界判断
			else
				translate(0, (int) (PageViewSize.getHeight() - bottom - top), false);
		} else if (bottom < PageViewSize.getHeight())
			translate(0, PageViewSize.getHeight() - bottom, false); // 下边界判断

	}

	/**
	 * 更新最小缩放比例minScale，计算公式：最小比例 = 视图宽度/页面位图宽度
	 */
	private void updateMinScale() {
		// Call only after bitmapWidth is set: with 0 the float division makes minScale infinite.
		float pxWidth = 1.0f;
		int viewWidth = PageViewSize.getWidth();
		minScale = pxWidth * viewWidth / bitmapWidth;
	}

	/**
	 * Replacing the shared matrix discards the zoom accumulated while the previous page was
	 * active.
	 */
	public static void setActiveViewId(int activeViewId) {
		sharedMatrix = new Matrix();
		PdfPageView.activeViewId = activeViewId;
	}

	/**
	 * 在后台为当前缩放级别渲染清晰的局部位图
	 *
	 * @param view
	 * @param token 本次请求的标识，过期时放弃渲染
	 */
	static void refreshTile(PdfPageView view, long token) {
		// Runs on the executor thread under tileLock. Nothing happens unless this view is the
		// active page and the token is still current. The token is checked again before and after
		// renderRectByPercent because a newer gesture can increment it during the slow render.
		synchronized (view.tileLock) {
			if (view.pageNumber == activeViewId && token == view.renderToken.get()) {
				view.tileRequestId = token;
				// At or below fit scale plus 0.1 the page bitmap is sharp enough, so any tile is
				// dropped and a redraw posted.
				if (view.getCurrentZoom() <= view.fitScale + 0.1F) {
					if (view.tileBitmap != null) {
						view.tileBitmap = null;
						view.postInvalidate();
					}
				} else {
					Matrix matrix = view.computeDisplayMatrix();
					RectF pageRect = new RectF(0.0F, 0.0F, view.pageBitmap.getWidth(), view.pageBitmap.getHeight());
					matrix.mapRect(pageRect);
					float boundsLeft = view.tileBounds.left;
					float boundsRight = view.tileBounds.right;
					float left = pageRect.left;
					float right = pageRect.right;
					float bottom = pageRect.bottom;
					float top = pageRect.top;
					// Fractions of the mapped page to render. Page at left -500, right 1500, top
					// -1000, bottom 2000, with tileBounds 0..1000 and view height 1500, gives left
					// 0.25, width 0.5, top 1/3, height 0.5.
					float leftPercent = (boundsLeft - Math.min(0.0F, left)) / (right - left);
					float topPercent = (0.0F - Math.min(top, 0.0F)) / (bottom - top);
					float widthPercent = (boundsRight - boundsLeft) / (right - left);
					float heightPercent = (Math.min(bottom, view.getHeight()) - Math.max(top, 0.0F)) / (bottom - top);
					// Zoom relative to fit: zoom 3.6 with fitScale 1.8 gives 2.
					float zoomFactor = view.getCurrentZoom() / view.fitScale;
					view.pageSource.setPageIndex(view.pageNumber);
					// A negative width or height fraction means nothing is visible, so no render
					// is attempted.
					if (!(widthPercent < 0.0F) && !(heightPercent < 0.0F)) {
						try {
							if (token != view.renderToken.get()) {
								return;
							}
							Bitmap bitmap = view.pageSource.renderRectByPercent(topPercent, leftPercent, widthPercent,
									heightPercent, zoomFactor, view.getWidth());
							synchronized (view.renderLock) {
								if (token != view.renderToken.get()) {
									return;
								}
								view.tileBitmap = bitmap;
								// The tile sits at x 0 and at the visible top of the page. Its
								// matrix is replaced, not concatenated, so earlier gesture
								// movement is dropped.
								int tileTop = (int) Math.max(top, 0.0F);
								int tileBottom = (int) Math.min(bottom, view.getHeight());
								int width = view.getWidth();
								view.tileRect = new Rect();
								view.tileRect.top = tileTop;
								view.tileRect.bottom = tileBottom;
								view.tileRect.left = 0;
								view.tileRect.right = width;
								view.tileMatrix = new Matrix();
								view.tileMatrix.postTranslate(0.0F, tileTop);
							}
						} catch (Exception e) {
							// A failed render leaves no tile; out of memory also asks OomRecovery
							// to free memory.
							view.tileBitmap = null;
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							view.tileBitmap = null;
							e.printStackTrace();
							OomRecovery.INSTANCE.onLowMemory();
						} finally {
							// Runs on every outcome of the render attempt, including the early
							// returns for a stale token.
							view.postInvalidate();
						}
					}
				}
			}
		}
	}

	/**
	 * Centers the page vertically when it is shorter than the view, else pins whichever edge shows
	 * a gap. Horizontal handling runs only with hasConcat and measures against getWidth. It moves
	 * all three matrices, then calls clampToBounds.
	 */
	private void centerContent(boolean hasConcat) // 根据PageViewSize的大小重新居中
	{

		if (pageBitmap != null) {
			Matrix matrix = this.computeDisplayMatrix();
			RectF rect = new RectF(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight());

			matrix.mapRect(rect); // 根据当前缩放矩阵获取当前的位图区域

			float midX = 0f, midY = 0f;

			float pageHeight = rect.height();
			float pageWidth = rect.width();
			int pageSizeHeight = PageViewSize.getHeight();

			// A page 600 high in a 1000 view with top 50 gives midY = 200 - 50 = 150, so the top
			// lands at 200.
			if (pageHeight < pageSizeHeight) // 当页面长度小于页面显示区域
				midY = (pageSizeHeight - pageHeight) / 2.0F - rect.top;
			else if (rect.top > 0)
				midY = -rect.top;
			else if (rect.bottom < pageSizeHeight)
				midY = PageViewSize.getHeight() - rect.bottom;

			if (hasConcat) {
				int width = getWidth();
				if (pageWidth < width) // 当宽度小于页面显示区域时
					midX = (width - pageWidth) / 2.0F - rect.left;
				else if (rect.left > 0)
					midX = -rect.left;
				else if (rect.right < width)
					midX = width - rect.right;
			}

			translate(midX, midY, true);
			computeDisplayMatrix();
			this.postInvalidate();
			clampToBounds();
		}
	}

	/**
	 * 为新位图设置适应屏幕宽度的缩放
	 *
	 * @param drawable
	 */
	private void setBitmapAndFit(Bitmap drawable) {
		pageBitmap = drawable;

		PageViewSize.isZooming();

		// Relies on bitmapWidth set by setBitmap: a 1080 view and a 540 bitmap give 2.0.
		fitScale = ((float) PageViewSize.getWidth() / bitmapWidth);

		// Zooms about the view center without touching the shared matrix or the callback.
		zoomAt(fitScale, PageViewSize.getWidth() / 2.0F, PageViewSize.getHeight() / 2.0F, false);

		Matrix matrix = computeDisplayMatrix();
		RectF rect = new RectF(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight());
		matrix.mapRect(rect);
		// tileBounds is the fitted page rect; refreshTile takes its left and right as the
		// horizontal span to render.
		tileBounds = rect;

		// Copied because computeDisplayMatrix returns the per-thread matrix that the next call
		// overwrites.
		Matrix m = computeDisplayMatrix();
		float values[] = new float[9];
		m.getValues(values);
		snapshotMatrix = new Matrix();
		snapshotMatrix.setValues(values);

		// Applies the shared zoom, since concatForPage skips only when the index equals
		// pageNumber.
		concatForPage(-99, sharedMatrix);
	}

	/**
	 * Reads only MSCALE_X, so rotation is not accounted for. It also refreshes minScale as a side
	 * effect, which keeps the lower bound in step with the view width.
	 */
	public final float getScaleOf(final Matrix matrix) {
		float[] valuesBuffer = this.valuesBuffer.get();
		matrix.getValues(valuesBuffer);
		updateMinScale();
		return valuesBuffer[Matrix.MSCALE_X];
	}

	/**
	 * @return Current page number.
	 */
	public final int getPageNumber() {
		return pageNumber;
	}

	/**
	 * Keeps a scale between minScale and getMinScale, which is the upper bound. With minScale 2
	 * and an upper bound of 3, 5 becomes 3 and 1.5 becomes 2.
	 */
	private float clampScale(float currentScale) {

		if (currentScale > getMinScale()) {
			currentScale = getMinScale();
		} else if (currentScale < minScale) {
			currentScale = minScale;
		}
		return currentScale;
	}

	static void clearGestureActive(PdfPageView view) {
		view.gestureActive = false;
	}

	public static void prepare() {
	}

	public final Matrix getDisplayMatrix() {
		return computeDisplayMatrix();
	}

	/**
	 * Moves only transformMatrix, so a shown tile does not follow.
	 */
	public final void moveHorizontal(float distance) {
		translate(distance, 0f, false);
	}

	/**
	 * 动画缩放
	 * 
	 * @param targetScale
	 * @param centerX
	 * @param centerY
	 */
	public final void animateZoom(float targetScale, float centerX, float centerY) {
		// Going from 1.0 to 3.0 gives 0.01 per ms; ZoomAnimator applies start plus step times
		// elapsed.
		float duration = 200;

		float perScale = (targetScale - getCurrentZoom()) / duration;

		long currentTime = System.currentTimeMillis();

		handler.post(new ZoomAnimator(this, currentTime, getCurrentZoom(), perScale, centerX, centerY));
	}

	/**
	 * 原点缩放
	 * 
	 * @param targetScale
	 * @param centerX
	 * @param centerY
	 * @param hasConCat
	 *            是否同步到共享矩阵并通知回调
	 */
	public final void zoomAt(float targetScale, float centerX, float centerY, boolean hasConCat) {
		updateSharedMatrix();

		targetScale = clampScale(targetScale);
		// The ratio is taken against the clamped display scale: display 2 and target 3 give 1.5,
		// applied as a post-scale about the given point.
		final float ratio = targetScale / getScaleOf(computeDisplayMatrix());
		// 以基准点(centerX,centerY)缩放
		if (hasConCat) {
			transformMatrix.postScale(ratio, ratio, centerX, centerY);
			zoomMatrix.postScale(ratio, ratio, centerX, centerY);
			tileMatrix.postScale(ratio, ratio, centerX, centerY);

			// A fresh matrix holding just this step; it is accumulated into sharedMatrix and
			// passed to the callback with this page number.
			Matrix scaleMatrix = new Matrix();
			scaleMatrix.postScale(ratio, ratio, centerX, centerY);

			sharedMatrix.postConcat(scaleMatrix);

			final int page = pageNumber;
			if (callback != null) {
				try {
					callback.onResult(page, scaleMatrix);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else {
			transformMatrix.postScale(ratio, ratio, centerX, centerY);
			zoomMatrix.postScale(ratio, ratio, centerX, centerY);

			tileMatrix.postScale(ratio, ratio, centerX, centerY);
		}

		computeDisplayMatrix();
		this.postInvalidate();
		// Recentering after each step keeps the page edges against the view in both directions.
		centerContent(true);
	}

	/**
	 * 图片位移
	 * 
	 * @param leftDistance
	 * @param topDistance
	 * @param hasConcat
	 */
	public final void translate(float leftDistance, float topDistance, boolean hasConcat) {
		Log.i("spy_debug", "PostTranslate raiesd..." + leftDistance + "," + topDistance);
		transformMatrix.postTranslate(leftDistance, topDistance);
		// With hasConcat false only transformMatrix moves; zoomMatrix and tileMatrix keep their
		// position.
		if (hasConcat) {
			zoomMatrix.postTranslate(leftDistance, topDistance);
			tileMatrix.postTranslate(leftDistance, topDistance);
		}
		computeDisplayMatrix();
		this.postInvalidate();
	}

	/**
	 * 连接对应页面的偏移矩阵
	 * 
	 * @param index
	 * @param matrix
	 */
	public final void concatForPage(int index, Matrix matrix) {
		// Applies the matrix to all three matrices unless index is this page, then clamps the
		// edges.
		if (pageNumber != index) {
			transformMatrix.postConcat(matrix);

			zoomMatrix.postConcat(matrix);
			tileMatrix.postConcat(matrix);

			matrix = transformMatrix;
			computeDisplayMatrix();
			this.postInvalidate();

			clampToBounds();
		}
	}

	/**
	 * 设置页面位图并按宽度适配
	 *
	 * @param bitmap
	 */
	public final void setBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			setBitmapAndFit(null);
		} else {
			// Size and minScale must be updated before setBitmapAndFit, which divides by
			// bitmapWidth.
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			updateMinScale();
			setBitmapAndFit(bitmap);
		}
	}

	/**
	 * 设置预览位图文件路径并加载
	 * 
	 * @param filePath
	 */
	public final void setFilePath(String filePath) {
		this.filePath = filePath;
		// A null path clears the overlay at once; otherwise loading also depends on the overlay
		// setting.
		if (filePath != null) {
			this.loadFileBitmap();
		} else {
			fileBitmap = null;
		}
	}

	public final Bitmap getPreviewBitmap() {
		return fileBitmap;
	}

	public final void animateScroll(float distance) {
		scrollOffset = 0;
		final long beginTime = System.currentTimeMillis();
		// Passes distance divided by 200 as the per-step amount.
		handler.post(new ScrollAnimation(this, beginTime, distance / 200.0F));
	}

	// =========================放大模式下fling功能实现==================================

	public final void startFling(float value, float previousValue, float velocity) {
		// A fling during an active gesture first records the end of that gesture.
		if (gestureActive) {
			this.lastGestureTime = System.currentTimeMillis();
			gestureActive = false;
		}

		// Invalidates pending tiles and clears queued tasks before the fling starts.
		beginGesture();
		gestureActive = true;

		scrollSpeed = 0;

		float scale = getCurrentZoom();

		// The distance factor is the integer part of sqrt(zoom / fitScale), at least 1: at 4 times
		// fit it is 2, at 3 times it is 1.
		float i = (int) Math.sqrt(scale / fitScale);
		if (i <= 1)
			i = 1;

		flingDistanceX = i * value;
		flingDistanceY = i * previousValue;

		lastVelocityX = value;
		lastVelocityY = previousValue;

		// Velocity 30 with value 10 and previousValue -5 gives accelX -60, accelY 30, and steps of
		// 0.3 times view height times max(zoom, 1).
		if (velocity > 60f) {
			flingSteps = Integer.MAX_VALUE;

			accelX = 0f;
			accelY = 0f;
		} else if (velocity > 20f)
		{
			flingSteps = (int) (PageViewSize.getHeight() * 0.3f * Math.max(getCurrentZoom(), 1));

			// value / |value| is the sign; a 0 input yields NaN, which is reset to 0 below.
			accelX = value / Math.abs(value) * -2f * velocity;

			// When |value| exceeds 1, the Y deceleration is scaled by |previousValue / value| to
			// keep the axes in proportion.
			if (Math.abs(value) <= 1)
				accelY = previousValue / Math.abs(previousValue) * -2f * velocity;
			else
				accelY = previousValue / Math.abs(previousValue) * -2f * velocity * Math.abs(previousValue / value);

		} else if (velocity > 10f) {
			flingSteps = (int) (PageViewSize.getHeight() * 0.2f * Math.max(getCurrentZoom(), 1));

			accelX = value / Math.abs(value) * -0.5f * velocity;

			if (Math.abs(value) <= 1)
				accelY = previousValue / Math.abs(previousValue) * -0.5f * velocity;
			else
				accelY = previousValue / Math.abs(previousValue) * -0.5f * velocity * Math.abs(previousValue / value);

		} else {
			flingSteps = (int) (PageViewSize.getHeight() * 0.5f * Math.max(getCurrentZoom(), 1));

			accelX = value / Math.abs(value) * -10f * velocity;

			if (Math.abs(value) <= 1)
				accelY = previousValue / Math.abs(previousValue) * -10f * velocity;
			else
				accelY = previousValue / Math.abs(previousValue) * -10f * velocity * Math.abs(previousValue / value);
		}

		if (Float.isNaN(accelX))
			accelX = 0f;
		if (Float.isNaN(accelY))
			accelY = 0f;

		lastFlingTime = System.currentTimeMillis();

		handler.post(new FlingRunnable(this));
	}

	/**
	 * Returns the same tempMatrix on every call from one thread. Callers that keep the result must
	 * copy it, since the next call overwrites it. An out-of-range scale is corrected by scaling
	 * about the origin.
	 */
	public final Matrix computeDisplayMatrix() {
		//使用临时矩阵缓存，避免内存分配
		Matrix tempMatrix = this.tempMatrix.get();
		tempMatrix.set(baseMatrix);                 // 基准比例矩阵
		// Post-concat applies transformMatrix in view coordinates after the base scale.
		tempMatrix.postConcat(transformMatrix);     // 叠加局部调节
		//  限制缩放范围
		float currentScale = getScaleOf(tempMatrix);
		float clampedScale = clampScale(currentScale);
		// A scale of 5 against an upper bound of 3 gives a correction of 0.6.
		if (clampedScale != currentScale) {
			float correction = clampedScale / currentScale;
			tempMatrix.postScale(correction, correction);
		}
		return tempMatrix;
	}

	public final void snapToEdge(int type) {
		if (pageBitmap == null) {
			return; // 如果没有位图显示，则不需要移动
		}

		// Type 0 leaves the page alone. Values other than -1 and 1 keep the current translation
		// but still reset the matrices.
		if (type == 0)
			return;

		float m[] = new float[9];
		transformMatrix.getValues(m);

		float w = getScaleOf(computeDisplayMatrix()) * this.bitmapWidth;

		float dw = PageViewSize.getWidth();

		switch (type) {
			case -1:
				// A page 2000 wide in a 1080 view gets translation X -920, so its right edge sits
				// flush.
				if (w > dw) {
					m[Matrix.MTRANS_X] = dw - w; // 返回右侧
				}

				m[Matrix.MTRANS_Y] = 0;
				break;
			case 1:
				m[Matrix.MTRANS_X] = 0; // 返回左侧
				m[Matrix.MTRANS_Y] = 0;
				break;
		}

		// After the reset, zoomMatrix and tileMatrix are identity and only transformMatrix carries
		// values.
		transformMatrix.reset();
		zoomMatrix.reset();
		tileMatrix.reset();

		transformMatrix.setValues(m);
		computeDisplayMatrix();
		this.postInvalidate();

		// 如果当前page已经在屏幕适应尺寸，直接设置值
		if (Math.abs(m[Matrix.MSCALE_X] - fitScale) < 0.1) {
			float scale = getScaleOf(computeDisplayMatrix());
			float x = bitmapWidth * scale;
			float y = bitmapHeight * scale;
			dw = PageViewSize.getWidth() - x;
			float dh = PageViewSize.getHeight() - y;

			m = new float[9];
			this.transformMatrix.getValues(m);
			translate((dw > 0 ? dw / 2 : 0) - m[Matrix.MTRANS_X], (dh > 0 ? dh / 2 : 0) - m[Matrix.MTRANS_Y], false);

			m = new float[9];
			this.transformMatrix.getValues(m);

			translate((-1) * m[Matrix.MTRANS_X], PageViewSize.isZooming() ? 0 : (-1) * m[Matrix.MTRANS_Y], false);

			computeDisplayMatrix();
			this.postInvalidate();
		}

		// False limits recentering to the vertical axis.
		centerContent(false);
	}

	/**
	 * 缩放上限：配置值与最小比例中的较大者。
	 * 
	 * @return Upper scale limit.
	 */
	public final float getMinScale() {
		return configMinScale <= minScale ? minScale : configMinScale;
	}

	/**
	 * getMinScale()与PageScaleHelper.getMinZoom()中的较小者。
	 * 
	 * @return Scale value.
	 */
	public final float getMaxScale() {
		return Math.min(getMinScale(), PageScaleHelper.getMinZoom());
	}

	@Override
	public final synchronized void recycle() {
		// After this the bitmaps are recycled and must not be drawn again; onDraw checks the flag
		// first.
		recycled = true;
		transformMatrix = new Matrix();
		if (pageBitmap != null) {
			pageBitmap.recycle();
		}
		pageBitmap = null;

		if (fileBitmap != null) {
			fileBitmap.recycle();
		}

		fileBitmap = null;

		pageSource = null;

		callback = null;
	}

	public final void resetScale() {
		// getCurrentScale then falls back to minScale until setBitmap computes fitScale again.
		this.fitScale = 0;
	}

	public final float getCurrentScale() {
		return Math.max(fitScale, minScale);
	}

	public final int getBitmapWidth() {
		return this.bitmapWidth;
	}

	public final int getBitmapHeight() {
		return this.bitmapHeight;
	}

	public final float getCurrentZoom() {
		// Scale of transformMatrix alone, without baseMatrix or clamping.
		return getScaleOf(transformMatrix);
	}

	public final Bitmap createSnapshot() {
		// Width is the fitted page width. Height is at least the view height, so a short page gets
		// white below it; RGB_565 has no alpha.
		Bitmap tmp = Bitmap.createBitmap((int) (bitmapWidth * fitScale), Math.max(PageViewSize.getHeight(), (int) (bitmapHeight * fitScale)),
				Bitmap.Config.RGB_565);
		Canvas tmpcanvas = new Canvas(tmp);
		tmpcanvas.drawColor(Color.WHITE);

		tmpcanvas.drawBitmap(pageBitmap, snapshotMatrix, null);

		if (fileBitmap != null && ReaderConfig.getInstance().getThemeSettings().showOverlay) {
			Bitmap tmpBitmap = fileBitmap;
			// The length equal to the longest border of the fitted page
			float length = Math.max(bitmapWidth * fitScale, bitmapHeight * fitScale);

			Matrix matrix = new Matrix();
			// A longest fitted edge of 1400 with DrawingView.bitmapWidth 700 doubles the overlay.
			float mul = length * 1.0F / DrawingView.bitmapWidth;
			matrix.postScale(mul, mul);
			matrix.postConcat(snapshotMatrix);
			tmpcanvas.drawBitmap(tmpBitmap, matrix, null);
		}
		return tmp;
	}

	public final void updateSharedMatrix() {
		if (lastRefreshId != pageNumber) {
			lastRefreshId = pageNumber;
		}
	}

	public final void notifyReset() {
		if (callback != null) {
			try {
				callback.onResult(-50, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载预览位图
	 */
	public final void loadFileBitmap() {
		// With the overlay off or no path, nothing changes, so a previously loaded overlay stays.
		if (ReaderConfig.getInstance().getThemeSettings().showOverlay && filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				FileInputStream stream = null;
				try {
					hasLoadedBitmap = true;
					stream = new FileInputStream(filePath);
					// The canvas size goes to DrawingView before decoding.
					Point p = computeCanvasSize();
					DrawingView.updateAspectRatio(p);

					fileBitmap = BitmapFactory.decodeFile(filePath);
					this.postInvalidate();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					OomRecovery.INSTANCE.onLowMemory();
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				// A file that disappears after a load clears the overlay once.
				if (hasLoadedBitmap) {
					hasLoadedBitmap = false;
					fileBitmap = null;
					this.postInvalidate();
				}
			}
		}
	}

	@Override
	public final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		if (recycled) {
			canvas.drawColor(Color.WHITE);
			return;
		}

		try {
			Matrix matrix = computeDisplayMatrix();
			canvas.drawBitmap(pageBitmap, matrix, null);
			
			// The tile draws only while tileRequestId equals the token. beginGesture keeps them
			// equal, so the current tile moves with the page; requestTile and cancelPending make
			// them differ and hide it until refreshTile publishes.
			synchronized (renderLock) {
				if(tileBitmap != null && tileRequestId == renderToken.get())
					canvas.drawBitmap(tileBitmap, tileMatrix, null);
			}

			// The overlay is skipped while cropping is enabled.
			if (!PdfRenderSettings.isCropEnabled() && fileBitmap != null && ReaderConfig.getInstance().getThemeSettings().showOverlay) {
				Matrix fbcMatrix = buildPreviewMatrix();

				canvas.drawBitmap(fileBitmap, fbcMatrix, null);
			}
		} catch (Exception e) {
			// 绘制失败时忽略
		}

	}

	/**
	 * 返回标准的canvas宽度和高度
	 * 
	 * @return
	 */
	public final Point computeCanvasSize() {
		Point p = null;
		float h = 0;
		float value = fitScale;
		
		// A 600x800 bitmap at fitScale 1.8 gives 1080x1440; in a 1920 high view the result is
		// (1440, 1440).
		float stdDraw = Math.max(bitmapWidth * value, bitmapHeight * value);

		if (bitmapHeight * value < PageViewSize.getHeight()) // 当页面高度小于显示区域高度时
		{
			h = (bitmapHeight * value);
		} else
			h = stdDraw;

		p = new Point((int) stdDraw, (int) h);
		return p;
	}

	/**
	 * 根据当前显示矩阵生成预览位图的绘制矩阵
	 *
	 * @return
	 */
	public final Matrix buildPreviewMatrix() {
		Matrix fbcMatrix = new Matrix();
		// Scales DrawingView.bitmapWidth onto the canvas width, then applies the display matrix,
		// so the overlay tracks pan and zoom.
		float mul = computeCanvasSize().x * 1.0F / DrawingView.bitmapWidth;
		fbcMatrix.postScale(mul, mul);
		fbcMatrix.postConcat(computeDisplayMatrix());
		return fbcMatrix;
	}

	public final void requestTile() {
		synchronized (renderLock) {
			renderToken.incrementAndGet();

			long renderTokenValue = renderToken.get();
			// Queues a DelayedScroll carrying the new token, so only the latest request can
			// publish a tile.
			PdfTaskExecutor.INSTANCE.submitTask(new DelayedScroll(this, renderTokenValue));
		}
	}

	public final void clearTile() {
		// A new matrix drops any accumulated gesture movement.
		tileMatrix = new Matrix();
		tileBitmap = null;
		this.postInvalidate();
	}

	public final boolean isZoomedOut() {
		// Compares the transformMatrix scale with 1.1, independent of fitScale.
		return getCurrentZoom() < (1 + 0.1);
	}

	/**
	 * A tile is requested at most once per gesture, since the flag is cleared here.
	 */
	public final void endGesture() {
		if (gestureActive) {
			this.lastGestureTime = System.currentTimeMillis();
			gestureActive = false;
			requestTile(); // renders the offscreen tile
		}
	}

	public final boolean wasRecentGesture() {
		long now = System.currentTimeMillis();

		// A gesture that ended within the last 300 ms counts as recent.
		if (now - lastGestureTime < 300) {
			return true;
		}

		return false;
	}

	public final boolean isGestureActive() {
		return this.gestureActive;
	}

	public final void cancelPending() {
		synchronized (renderLock) {
			// Makes any render in progress discard its result and hides the current tile in
			// onDraw.
			renderToken.incrementAndGet();
		}
		PdfTaskExecutor.INSTANCE.clearTasks();
	}

	/**
	 * Token of the tile onDraw may show; set by refreshTile when it starts a render and by
	 * beginGesture.
	 */
	long tileRequestId;

	public final void beginGesture() {
		synchronized (renderLock) {
			renderToken.incrementAndGet();
			// Matching the new token keeps the current tile drawn during the gesture.
			tileRequestId = renderToken.get();
		}
		PdfTaskExecutor.INSTANCE.clearTasks();
	}
}
