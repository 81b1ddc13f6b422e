package com.torbedor.iReader.PDF.cache;

/**
 * 渲染配置
 */
public final class RenderConfig {
	private boolean cropped;
	private float scale;
	private int height;
	private int mode;
	private int width;

	public RenderConfig() {
		// -1 means no target size; hasSize needs both values above zero. Scale defaults to 1.0,
		// mode to 0.
		this.height = -1;
		this.width = -1;
		this.scale = 1.0F;
	}

	public final int getMode() {
		return this.mode;
	}

	public final void setScale(float scale) {
		this.scale = scale;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void setCropEnabled(boolean cropped) {
		this.cropped = cropped;
	}

	public final boolean hasSize() {
		return (this.width > 0) && (this.height > 0);
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public final float getScale() {
		return this.scale;
	}

	public final boolean isCropped() {
		return this.cropped;
	}
}
