/*
 * Runs one frame of a zoom animation on the view's handler. Each run applies the interpolated
 * scale through zoomAt with hasConCat true, then reposts itself until 200 ms have passed.
 */
package com.torbedor.iReader.PDF.ui;

/**
 * 图片缩放动画任务
 **/
final class ZoomAnimator implements Runnable {
	final PdfPageView view;
	private final long startTime; // 动画开始时间
	private final float startScale; // 初始缩放比例
	private final float scaleStep; // 每毫秒缩放变化量
	private final float pivotX; // 缩放中心X坐标
	private final float pivotY; // 缩放中心Y坐标
	private final float durationMs; // 动画总时长（毫秒）

	ZoomAnimator(PdfPageView view, long startTime, float startScale, float scaleStep, float pivotX, float pivotY) {
		this.view = view;
		this.durationMs = 200; // 固定动画持续200ms
		this.startTime = startTime; // 动画开始时间戳
		this.startScale = startScale; // 起始缩放比例
		this.scaleStep = scaleStep; // 每毫秒缩放变化量
		this.pivotX = pivotX; // 缩放中心X
		this.pivotY = pivotY; // 缩放中心Y
	}

	@Override
	public final void run() {
		// 1. 计算已过去的动画时间（最多不超过总时长）
		long currentTime = System.currentTimeMillis();
		// Capping at 200 makes the last frame land on the target: start 1.0 with step 0.01 gives
		// 3.0.
		float elapsed = Math.min(this.durationMs, currentTime - this.startTime);

		// 2. 根据已过时间计算当前缩放比例
		float newScale = this.startScale + (this.scaleStep * elapsed);

		// 3. 应用当前缩放
		this.view.zoomAt(newScale, this.pivotX, this.pivotY, true);

		// 4. 动画未结束则继续执行下一帧
		if (elapsed < this.durationMs) {
			this.view.handler.post(this);
		}
	}
}
