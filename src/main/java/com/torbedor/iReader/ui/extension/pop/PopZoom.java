package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.view.listener.ViewClickListener;

/**
 * Zoom panel with "+" and "-"; isZoomIn tells which one was pressed last.
 */
public class PopZoom extends BasePop implements View.OnClickListener {
	private View zoomInButton;
	private View zoomOutButton;
	private Object zoomInListener;
	private Object zoomOutListener;
	private boolean zoomIn;

	public PopZoom(Context context) {
		super(context);
	}

	public PopZoom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.zoomInButton = this.findViewById(R.id.pop_zoom_in);
		this.zoomOutButton = this.findViewById(R.id.pop_zoom_out);
		this.zoomInButton.setOnClickListener(this);
		this.zoomOutButton.setOnClickListener(this);
	}

	public void setOnZoomInListener(View.OnClickListener listener) {
		this.zoomInListener = listener;
	}

	public void setOnZoomInListener(ViewClickListener listener) {
		this.zoomInListener = listener;
	}

	public void setOnZoomOutListener(View.OnClickListener listener) {
		this.zoomOutListener = listener;
	}

	public void setOnZoomOutListener(ViewClickListener listener) {
		this.zoomOutListener = listener;
	}

	public boolean isZoomIn() {
		return this.zoomIn;
	}

	@Override
	public void onClick(View view) {
		this.zoomIn = view == this.zoomInButton;
		Object listener = this.zoomIn ? this.zoomInListener : this.zoomOutListener;
		if (listener instanceof View.OnClickListener) {
			((View.OnClickListener) listener).onClick(view);
		} else if (listener instanceof ViewClickListener) {
			((ViewClickListener) listener).onViewClick(view.getId(), view);
		}
	}
}
