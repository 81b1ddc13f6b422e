/*
 * Draws draggable start and end handles for a text selection over an optional page snapshot, and
 * shows the action popup near the selection. setSize and setSelection must run before the view is
 * drawn or touched, since onDraw, onTouchEvent and showPopup read selection, viewWidth and
 * viewHeight. Touch-down picks a handle and hides the popup; each move posts a PointSpan with the
 * proposed endpoint to the handler (what 2002 for the start, 2003 for the end); touch-up re-shows
 * the popup, or sends 2001 if no handle was grabbed. A MagnifierDrawable follows the grabbed
 * handle.
 */
package com.torbedor.iReader.read.highlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.read.Core.Class.PointSpan;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.ui.extension.view.Button;
import com.torbedor.iReader.ui.extension.view.listener.PositionListener;

/*
 \brief 高亮菜单view
 */
public final class HighlightMenuView extends HighlightMenuBase {

	// 共通
	private PointSpan			selection;
	private int					viewWidth, viewHeight;
	/**
	 * When true, every setSelection call also shows the popup; the constructor turns it on.
	 */
	public boolean				autoShow			= false;
	/**
	 * False marks an existing highlight: handles are not drawn, drags post nothing, and the light
	 * button is relabelled as delete.
	 */
	public boolean				isNewHighlight		= true;
	private int					upIconWidth			= 0;
	private int					upIconHeight		= 0;
	private int					downIconWidth		= 0;
	private int					downIconHeight		= 0;

	private Bitmap				upIcon;
	private Bitmap				downIcon;

	private Handler				handler;

	/**
	 * Where the magnifier is placed; refreshed in setSelection only while a loupe exists.
	 */
	private Point				touchPoint;
	// -1: 起点手柄, 1: 终点手柄, 0: 未选中手柄
	private int					activeHandle		= 0;
	/**
	 * True while the start handle is dragged; passed to loupe.setPosition with the touch point.
	 */
	private boolean				draggingStart		= false;
	private SelectionPainter	pageView;
	protected MagnifierDrawable	loupe;

	public HighlightMenuView(Context context, Handler handler, SelectionPainter pageView) {
		super(context);
		this.handler = handler;
		this.pageView = pageView;
		autoShow = true;
		isNewHighlight = true;
		upIcon = ImageCache.getInstance().getBitmap(R.drawable.copy_icon_up, null);
		downIcon = ImageCache.getInstance().getBitmap(R.drawable.copy_icon_down, null);
		upIconWidth = upIcon.getWidth();
		upIconHeight = upIcon.getHeight();
		downIconHeight = downIcon.getHeight();
		downIconWidth = downIcon.getWidth();
	}

	/**
	 * onDraw reads upIcon whenever isNewHighlight is set, so the view should not be drawn after
	 * its bitmaps are recycled here.
	 */
	public void release() {
		dismissPopup();
		if (upIcon != null) {
			upIcon.recycle();
		}
		if (downIcon != null) {
			downIcon.recycle();
		}
		upIcon = null;
		downIcon = null;
		if (loupe != null)
			loupe.recycleBitmaps();
	}

	public void setSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	/**
	 * Only the Point references are reused, so later changes to the caller's start or end points
	 * show up in this selection.
	 */
	public void setSelection(PointSpan value) {
		selection = new PointSpan();
		Point pos2p0 = value.start;
		Point pos2p1 = value.end;
		selection.start = pos2p0;
		selection.end = pos2p1;

		PointSpan sel = selection;
		// The magnifier point follows the endpoint under the active handle; with no active handle
		// it stays a fresh (0,0) point.
		if (loupe != null) {
			touchPoint = new Point();
			switch (activeHandle) {
			case -1:
				touchPoint.x = sel.start.x;
				touchPoint.y = sel.start.y;
				break;
			case 1:
				touchPoint.x = sel.end.x;
				touchPoint.y = sel.end.y;
				break;
			case 0:
				break;
			}
		}
		if (autoShow)
			showPopup();
		invalidate();
	}

	public PositionListener clickListener;

	public void setClickListener(PositionListener listener) {
		this.clickListener = listener;
	}

	private OnClickListener	clickHandler	= new HighlightMenuClickListener(this);

	private void showPopup() {
		Button high_line_error = (Button) popupContent.findViewById(R.id.high_line_error);
		Button high_line_copy = (Button) popupContent.findViewById(R.id.high_line_copy);
		Button high_line_light = (Button) popupContent.findViewById(R.id.high_line_light);
		Button high_line_note = (Button) popupContent.findViewById(R.id.high_line_note);
		Button high_line_share = (Button) popupContent.findViewById(R.id.high_line_share);
		high_line_error.setOnClickListener(clickHandler);
		high_line_copy.setOnClickListener(clickHandler);
		high_line_light.setOnClickListener(clickHandler);
		high_line_share.setOnClickListener(clickHandler);
		high_line_note.setOnClickListener(clickHandler);
		// Popup size is estimated from the copy button: its height, and its width times the number
		// of children in the layout.
		int popupHeight = high_line_copy.getBtnHei();
		int count = popupContent.getChildCount();
		int popupWidth = high_line_copy.getBtnWid() * count;
		int y = 0;
		// 判断
		if (!isNewHighlight) {
			high_line_light.setText(R.string.high_line_delete);
		}
		// Since + binds tighter than >>, start.x 100, end.x 500 and popupWidth 200 give
		// (600>>1)-100 = 200, centring the popup over the selection.
		int x = (selection.start.x + selection.end.x >> 1) - (popupWidth >> 1);
		// If the popup would spill past either edge, it is centred in the view instead.
		if (x <= 0 || (popupWidth >> 1) + x >= viewWidth)
			x = viewWidth - popupWidth >> 1;
		// When the end lies left of the start, x becomes half the horizontal gap minus half the
		// popup width.
		if (selection.end.x - selection.start.x < 0) {
			x = Math.abs(selection.end.x - selection.start.x) - popupWidth >> 1;
		}
		int a = popupHeight >> 1;
		// Default y: start.y plus the handle height plus half of what is left of the vertical span
		// after two popup heights.
		int centerY = selection.start.y + upIconHeight + (Math.abs(selection.end.y - selection.start.y) - (popupHeight << 1) >> 1);
		y = centerY;
		// 选择长短
		if (Math.abs(selection.end.y - selection.start.y) - upIconHeight < popupHeight << 1) {
			// 优先显示在选区上方，上方放不下时显示在下方，都放不下则居中
			y = selection.start.y - downIconHeight - a - popupHeight;
			// Example: popupHeight 80 (a = 40), downIconHeight 30 and start.y 100 give y = -50,
			// too high; with end.y 140 and viewHeight 800, below is 290, so y = 210, just under
			// the end handle.
			if (y <= a) {
				int below = selection.end.y + downIconHeight + a + popupHeight;
				y = below < viewHeight ? below - popupHeight : centerY;
			}
		}
		popupWindow.setAnimationStyle(R.style.pop_center_in_animation);
		popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The snapshot is painted first so the magnifier and handles land on top of it.
		if (ReaderConfig.getInstance().getThemeSettings().drawPageSnapshot && pageView.picture != null) {
			canvas.save();
			pageView.picture.draw(canvas);
			canvas.restore();
		}
		// 画icon
		if (isNewHighlight) {
			Rect rect = new Rect(0, 0, upIcon.getWidth(), upIcon.getHeight());
			// The magnifier is drawn only while a handle is grabbed and a touch point exists,
			// sized from the view width and anchored at the view height.
			if (activeHandle != 0) {
				// magnifier
				if (loupe == null) {
					loupe = new MagnifierDrawable(pageView);
				}
				loupe.viewWidth = viewWidth;
				loupe.anchorY = viewHeight;
				if (touchPoint != null) {
					loupe.setPosition(touchPoint.x, touchPoint.y, draggingStart);
					loupe.draw(canvas);
				}
			}
			canvas.save();
			// The start icon is centred on start.x with its bottom edge at start.y, above the
			// text; the end icon hangs down from end.y.
			canvas.translate(selection.start.x - (upIconWidth >> 1), selection.start.y - upIconHeight);
			canvas.drawBitmap(upIcon, rect, rect, null);
			canvas.restore();

			canvas.save();
			canvas.translate(selection.end.x - (downIconWidth >> 1), selection.end.y);
			canvas.drawBitmap(downIcon, rect, rect, null);
			canvas.restore();
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Hit boxes reach 40 px past the icon up-left of the start point and down-right of the
			// end point; the start box is tested first, so it wins where they overlap. Example:
			// start (200,300) with a 30x40 icon accepts x 130..230 and y 220..340.
			if (x <= selection.start.x + upIconWidth && x >= selection.start.x - 40 - upIconWidth && y <= selection.start.y + upIconHeight && y >= selection.start.y - 40 - upIconHeight)
				activeHandle = -1;
			else if (x <= selection.end.x + 40 + downIconWidth && x >= selection.end.x - downIconWidth && y <= selection.end.y + 40 + downIconHeight && y >= selection.end.y - downIconHeight)
				activeHandle = 1;
			else
				activeHandle = 0;
			dismissPopup();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (activeHandle != 0) {
				switch (activeHandle) {
				case -1: {
					draggingStart = true;
					if (isNewHighlight) {
						// Dropping a queued 2002 leaves only the newest start position pending, so
						// a slow handler does not replay stale drags.
						handler.removeMessages(2002);
						PointSpan l = new PointSpan();
						l.start = new Point();
						l.start.x = (int) event.getRawX();
						// Raw screen coordinates are used; y is pushed down by the icon height
						// because the start icon sits above the point it marks.
						l.start.y = (int) event.getRawY() + upIconHeight;
						l.end = new Point();
						l.end.x = selection.end.x;
						l.end.y = selection.end.y + 1;
						// 双列模式下跨越中线的选择不校验起止顺序
						boolean checkOrder = false;
						// Example: turnMode 1 with dualColumn and viewWidth 1000 gives split 500;
						// a start at x 300 with the end at x 700 skips the check, while every
						// other case rejects a start lying below the end.
						if (ReaderConfig.getInstance().getThemeSettings().turnMode == 1 && ReaderConfig.getInstance().getThemeSettings().dualColumn) {
							int split = viewWidth >> 1;
							if (l.start.x >= split || l.end.x <= split)
								checkOrder = true;
						} else {
							checkOrder = true;
						}
						// This break leaves the inner switch, so the move is dropped without
						// posting anything.
						if (checkOrder && l.start.y > l.end.y)
							break;
						// 传递
						Message msg = new Message();
						msg.what = 2002;
						msg.obj = l;
						handler.sendMessage(msg);
					}
					break;
				}
				case 1: {
					draggingStart = false;
					if (isNewHighlight) {
						// End drags are not order-checked; the raw touch point is sent as the new
						// end.
						handler.removeMessages(2003);
						PointSpan l = new PointSpan();
						l.start = new Point();
						l.start.x = selection.start.x;
						l.start.y = selection.start.y;
						l.end = new Point();
						l.end.x = (int) event.getRawX();
						l.end.y = (int) event.getRawY();
						// 传递
						Message msg = new Message();
						msg.what = 2003;
						msg.obj = l;
						handler.sendMessage(msg);
					}
					break;
				}
				case 0:
					break;
				}

			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// The magnifier is discarded on every release and rebuilt on the next frame with a
			// grabbed handle.
			if (loupe != null)
				loupe = null;

			invalidate();
			// Releasing a handle re-shows the popup even when autoShow is false.
			if (activeHandle == 0)
				handler.sendEmptyMessage(2001);
			else
				showPopup();
			activeHandle = 0;
			break;
		}
		}
		// Returning true consumes every event, so the view keeps receiving the rest of the gesture
		// after ACTION_DOWN.
		return true;
	}
}
