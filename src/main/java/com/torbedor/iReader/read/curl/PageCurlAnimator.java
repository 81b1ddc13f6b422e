/*
 * Draws a page turn with OpenGL ES 1.0 fixed-function calls, using 16 vertices in four groups: the
 * full page, a strip right of the curl edge, a quad left of it with shifted texture, and a 30-unit
 * shadow. Touch input arrives through setDragPoints or moveTo, which rebuild that geometry in
 * updateGeometry. startAnimation hands the motion to a Scroller, and computeScroll feeds its
 * positions back through moveTo. initGl must run first; drawGl is then called per frame, uploads
 * any bitmaps marked dirty into textures 1 to 3, and draws the fans that cornerOffsets selects.
 * Geometry arrays, dirty flags and cornerOffsets are shared by the input and drawing paths.
 */
package com.torbedor.iReader.read.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLUtils;
import android.widget.Scroller;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class PageCurlAnimator extends AbstractPageAnimator {
	/**
	 * Set when the matching bitmap changes; drawGl uploads it and clears the flag, except that
	 * currentDirty stays set while bitmapCurrent is null.
	 */
	private boolean backDirty;

	private boolean frontDirty;

	private boolean currentDirty;

	private OnFlipListener listener;

	private Bitmap bitmapFront;

	private Bitmap bitmapBack;

	private Bitmap bitmapCurrent;

	/**
	 * Names fixed to 1, 2 and 3 by initGl; drawGl uploads bitmapBack into textureFront and
	 * bitmapFront into textureBack.
	 */
	private int textureFront;

	private int textureBack;

	private int textureCurrent;

	/**
	 * Vertex indices bounding the fans after the base quad: [4,8,12,16] draws vertices 4-7, 8-11
	 * and 12-15, while equal entries 1 and 2 send drawGl down its base-quad-only path.
	 */
	private int cornerOffsets[] = new int[4];

	/**
	 * Per-vertex data in groups of four: 0-3 base page, 4-7 strip right of the curl edge, 8-11
	 * quad left of it, 12-15 shadow; only 12-15 have colors set.
	 */
	private float texCoords[][] = new float[16][2];

	private float vertices[][] = new float[16][3];

	private float colors[][] = new float[16][4];
	
	private float pageWidth;
	
	private float pageHeight;
	
	private float viewWidth;
	
	private float viewHeight;

	/**
	 * Set by setRegion or setRegionBitmap; updateGeometry reads it, so one of those must run
	 * before any drag.
	 */
	private RectF pageRect;

	/**
	 * Changes how controlX is offset, where the animation ends and which textures drawGl puts on
	 * the strip and the left quad.
	 */
	private boolean reversed;
	
	private Scroller scroller;
	
	private float scrollX;
	
	private float scrollY;
	
	/**
	 * Drag start x; the reversed case offsets both the geometry and the animation end point by it.
	 */
	private float dragX;
	
	private IntBuffer vertexBuffer;

	private IntBuffer texCoordBuffer;

	private IntBuffer colorBuffer;

	public PageCurlAnimator() {
		// Sizes fit 16 vertices of 4-byte ints: 16×3×4 = 192 bytes for positions, 16×2×4 = 128 for
		// texture coordinates, 16×4×4 = 256 for colors.
		vertexBuffer = ByteBuffer.allocateDirect(192).order(ByteOrder.nativeOrder()).asIntBuffer();
		texCoordBuffer = ByteBuffer.allocateDirect(128).order(ByteOrder.nativeOrder()).asIntBuffer();
		colorBuffer = ByteBuffer.allocateDirect(256).order(ByteOrder.nativeOrder()).asIntBuffer();
	}
	
	/**
	 * controlX = x - pageRect.right, shifted by right - dragX when reversed and clamped to at most
	 * 0; the curl edge sits at controlX plus the rect width. With rect 0..480, not reversed, x =
	 * 300 gives controlX = -180 and curlEdge = 300. Reversed with dragX = 100 and x = 300 gives
	 * -180 + 380 = 200, clamped to 0, so curlEdge = 480.
	 */
	private void updateGeometry(float x, float y, boolean reversed) {
		float left = pageRect.left;
		float right = pageRect.right;
		float upY = pageRect.top;
		float bottomY = pageRect.bottom;
		float controlX = x - pageRect.right;
		this.reversed = reversed;
		scrollX = x;
		scrollY = y;
		if (reversed) {
			controlX += (right - dragX);
		}
		if (controlX > 0) {
			controlX = 0;
		}
		float curlEdge = controlX + (right - left);
		vertices[0][0] = 0;
		vertices[0][1] = 0;
		vertices[0][2] = 0;
		vertices[1][0] = 0;
		vertices[1][1] = pageHeight;
		vertices[1][2] = 0;
		vertices[2][0] = pageWidth;
		vertices[2][1] = pageHeight;
		vertices[2][2] = 0;
		vertices[3][0] = pageWidth;
		vertices[3][1] = 0;
		vertices[3][2] = 0;
		texCoords[0][0] = 0;
		texCoords[0][0] = 0;
		texCoords[1][0] = 0;
		texCoords[1][1] = (pageHeight / viewHeight);
		texCoords[2][0] = (pageWidth / viewWidth);
		texCoords[2][1] = (pageHeight / viewHeight);
		texCoords[3][0] = (pageWidth / viewWidth);
		texCoords[3][1] = 0;
		vertices[4][0] = curlEdge;
		vertices[4][1] = upY;
		vertices[4][2] = 1;
		vertices[5][0] = curlEdge;
		vertices[5][1] = bottomY;
		vertices[5][2] = 1;
		vertices[6][0] = pageWidth;
		vertices[6][1] = bottomY;
		vertices[6][2] = 1;
		vertices[7][0] = pageWidth;
		vertices[7][1] = upY;
		vertices[7][2] = 1;
		texCoords[4][0] = curlEdge / viewWidth;
		texCoords[4][1] = 0;
		texCoords[5][0] = curlEdge / viewWidth;
		texCoords[5][1] = (pageHeight / viewHeight);
		texCoords[6][0] = (pageWidth / viewWidth);
		texCoords[6][1] = (pageHeight / viewHeight);
		texCoords[7][0] = (pageWidth / viewWidth);
		texCoords[7][1] = 0;
		vertices[8][0] = 0;
		vertices[8][1] = upY;
		vertices[8][2] = 10;
		vertices[9][0] = 0;
		vertices[9][1] = bottomY;
		vertices[9][2] = 10;
		vertices[10][0] = curlEdge;
		vertices[10][1] = bottomY;
		vertices[10][2] = 10;
		vertices[11][0] = curlEdge;
		vertices[11][1] = upY;
		vertices[11][2] = 10;
		// The left quad samples the texture starting at -controlX: with controlX = -180 and
		// curlEdge = 300 it shows x from 180/viewWidth to 480/viewWidth.
		texCoords[8][0] = (0 - controlX) / viewWidth;
		texCoords[8][1] = 0;
		texCoords[9][0] = (0 - controlX) / viewWidth;
		texCoords[9][1] = (pageHeight / viewHeight);
		texCoords[10][0] = (curlEdge - controlX) / viewWidth;
		texCoords[10][1] = (pageHeight / viewHeight);
		texCoords[11][0] = (curlEdge - controlX) / viewWidth;
		texCoords[11][1] = 0;

		// Shadow strip 30 units wide right of the curl edge, alpha 0.2 at the edge fading to 0 at
		// its outer side.
		float shadeWidth = 30;

		vertices[12][0] = curlEdge;
		vertices[12][1] = upY;
		vertices[12][2] = 5;
		vertices[13][0] = curlEdge;
		vertices[13][1] = bottomY;
		vertices[13][2] = 5;

		vertices[14][0] = curlEdge + shadeWidth;
		vertices[14][1] = bottomY;
		vertices[14][2] = 5;
		vertices[15][0] = curlEdge + shadeWidth;
		vertices[15][1] = upY;
		vertices[15][2] = 5;

		colors[12][0] = 0;
		colors[12][1] = 0;
		colors[12][2] = 0;
		colors[12][3] = (float) 0.2;
		colors[13][0] = 0;
		colors[13][1] = 0;
		colors[13][2] = 0;
		colors[13][3] = (float) 0.2;

		colors[14][0] = 0;
		colors[14][1] = 0;
		colors[14][2] = 0;
		colors[14][3] = 0;
		colors[15][0] = 0;
		colors[15][1] = 0;
		colors[15][2] = 0;
		colors[15][3] = 0;

		// Selects all three extra fans, so drawGl takes its full path.
		cornerOffsets[0] = 4;
		cornerOffsets[1] = 8;
		cornerOffsets[2] = 12;
		cornerOffsets[3] = 16;
	}

	/**
	 * 移动到目标
	 */
	@Override
	public final synchronized void moveTo(float x, float y) {
		// Keeps the stored reversed flag; synchronized so it cannot interleave with the
		// cornerOffsets updates in setBitmaps and setRegionBitmap.
		updateGeometry(x, y, reversed);
	}

	@Override
	public final void setDragPoints(float dragX, float dragY, float pointerX, float pointerY, boolean reversed) {
		// Stored before updateGeometry because the reversed branch reads it.
		this.dragX = dragX;
		updateGeometry(dragX, dragY, reversed);
	}
	
	@Override
	public final void startAnimation(Context context) {
		int start = (int) scrollX;
		int startY = (int) scrollY;
		scroller = new Scroller(context);
		int dx;
		// Forward drags scroll x to pageWidth: from 300 on a 480-wide page, dx = 180. Reversed
		// drags end at dragX - pageWidth - 30; when the rect width equals pageWidth,
		// updateGeometry then yields controlX = -pageWidth - 30 and curlEdge = -30, so the 30-unit
		// shadow ends at 0.
		if (!reversed) {
			dx = (int) (pageWidth - start);
		} else {
			dx = (int) -(start + pageWidth - (int) dragX + 30);
		}
		// Runs for 1000 ms on a new Scroller each call, so computeScroll and isAnimating follow
		// the latest animation.
		scroller.startScroll(start, startY, dx, startY, 1000);
	}
	
	@Override
	public final void setBitmap(Bitmap bitmap) {
		bitmapCurrent = bitmap;
		currentDirty = true;
	}

	@Override
	public final void setBitmaps(Bitmap front, Bitmap back) {
		backDirty = true;
		frontDirty = true;
		bitmapFront = front;
		bitmapBack = back;
		synchronized (this) {
			// Equal offsets make the next drawGl draw only the base quad and its overlay.
			cornerOffsets[0] = 4;
			cornerOffsets[1] = 4;
			cornerOffsets[2] = 4;
			cornerOffsets[3] = 4;
		}
	}

	@Override
	public final void setRegion(RectF pageRect, int touchedY, Bitmap back, float[] dragPoint) {
		this.pageRect = pageRect;
		bitmapCurrent = back;
		// A null bitmap leaves currentDirty as it was.
		if (bitmapCurrent != null) {
			currentDirty = true;
		}
	}

	@Override
	public final void setRegionBitmap(RectF pageRect, Bitmap back, int which) {
		this.pageRect = pageRect;
		bitmapBack = back;
		backDirty = true;
		synchronized (this) {
			// Maps vertices 4-7 onto the page rect with matching texture coordinates; the offsets
			// [4,8,8,8] have equal entries 1 and 2, so drawGl stays on its base-quad path until
			// updateGeometry resets them.
			vertices[4][0] = this.pageRect.left;
			vertices[4][1] = this.pageRect.top;
			vertices[4][2] = 0;
			vertices[5][0] = this.pageRect.left;
			vertices[5][1] = this.pageRect.bottom;
			vertices[5][2] = 0;
			vertices[6][0] = this.pageRect.right;
			vertices[6][1] = this.pageRect.bottom;
			vertices[6][2] = 0;
			vertices[7][0] = this.pageRect.right;
			vertices[7][1] = this.pageRect.top;
			vertices[7][2] = 0;
			texCoords[4][0] = this.pageRect.left / viewWidth;
			texCoords[4][1] = this.pageRect.top / viewHeight;
			texCoords[5][0] = this.pageRect.left / viewWidth;	
			texCoords[5][1] = this.pageRect.bottom / viewHeight;
			texCoords[6][0] = this.pageRect.right / viewWidth;
			texCoords[6][1] = this.pageRect.bottom / viewHeight;
			texCoords[7][0] = this.pageRect.right / viewWidth;
			texCoords[7][1] = this.pageRect.top / viewHeight;
			cornerOffsets[0] = 4;
			cornerOffsets[1] = 8;
			cornerOffsets[2] = 8;
			cornerOffsets[3] = 8;
		}
	}

	@Override
	public final void setListener(OnFlipListener listener) {
		this.listener = listener;
	}

	@Override
	public final void drawGl(GL10 gl) {
		// Each upload binds the texture, copies the bitmap with GLUtils.texImage2D and sets linear
		// filtering and edge clamping; a null bitmap only clears its flag.
		if (backDirty) {
			if (bitmapBack != null) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureFront);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmapBack, 0);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			}
			backDirty = false;
		}
		if (frontDirty) {
			if (bitmapFront != null) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureBack);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmapFront, 0);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			}
			frontDirty = false;
		}
		boolean validPage = true;
		if (currentDirty) {
			// A dirty but null current bitmap means nothing is drawn this frame, and the flag
			// stays set.
			if (bitmapCurrent == null) {
				validPage = false;
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureCurrent);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmapCurrent, 0);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				currentDirty = false;
			}
		}
		if (validPage) {
			int currentTexture = textureCurrent;
			int shieldIndexes[] = new int[4];

			// glTranslatex takes 16.16 fixed point, so -80000 moves the scene back by about 1.22
			// units.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glTranslatex(0, 0, -80000);

			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);

			// Texture coordinates become 16.16 fixed point: 0.5 becomes 32768.
			int[] textureCoordinateData = new int[2 * 16];
			for (int i = 0; i < 16; i++) {
				textureCoordinateData[i * 2] = (int) (texCoords[i][0] * 65536);
				textureCoordinateData[(i * 2) + 1] = (int) (texCoords[i][1] * 65536);
			}
			texCoordBuffer.put(textureCoordinateData, 0, 2 * 16);

			// Positions are scaled by 100 rather than 65536, so x = 480 is sent as 48000, which
			// GL_FIXED reads as about 0.73.
			int[] vertexData = new int[3 * 16];
			for (int i = 0; i < 16; i++) {
				vertexData[i * 3] = (int) (vertices[i][0] * 100);
				vertexData[(i * 3) + 1] = (int) (vertices[i][1] * 100);
				vertexData[(i * 3) + 2] = (int) (vertices[i][2] * 100);
			}
			vertexBuffer.put(vertexData, 0, 3 * 16);

			System.arraycopy(cornerOffsets, 0, shieldIndexes, 0, 4);
			// Rewinds the positions that put advanced.
			texCoordBuffer.position(0);
			vertexBuffer.position(0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureCurrent);
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
			// Equal entries 1 and 2 mark the state set by setBitmaps, setRegionBitmap and initGl:
			// only textureFront is blended over the base quad when bitmapBack exists, and the
			// shadow and listener call are skipped.
			if (cornerOffsets[1] == cornerOffsets[2]) {
				if (bitmapBack != null) {
					gl.glEnable(GL10.GL_BLEND);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, textureFront);
					gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
					gl.glDisable(GL10.GL_BLEND);
				}
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				return;
			}
			texCoordBuffer.position(0);
			vertexBuffer.position(0);
			// Strip right of the curl edge (vertices 4-7) uses textureBack when reversed,
			// otherwise textureFront.
			int tempTexture = reversed ? textureBack : textureFront;
			gl.glEnable(GL10.GL_BLEND);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, tempTexture);
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, shieldIndexes[0], shieldIndexes[1] - shieldIndexes[0]);
			// Left quad (vertices 8-11) is drawn with the current texture, then again with the
			// other of the front and back textures blended on top.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, currentTexture);
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, shieldIndexes[1], shieldIndexes[2] - shieldIndexes[1]);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, reversed ? textureFront : textureBack);
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, shieldIndexes[1], shieldIndexes[2] - shieldIndexes[1]);

			// The shadow uses per-vertex colors with texturing off; colors go out as 16.16 fixed
			// point, so alpha 0.2 becomes 13107.
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColorPointer(4, GL10.GL_FIXED, 0, colorBuffer);
			int[] colorArray = new int[4 * 16];
			for (int i = 0; i < 16; i++) {
				colorArray[i * 4] = (int) (colors[i][0] * 0x10000);
				colorArray[(i * 4) + 1] = (int) (colors[i][1] * 0x10000);
				colorArray[(i * 4) + 2] = (int) (colors[i][2] * 0x10000);
				colorArray[(i * 4) + 3] = (int) (colors[i][3] * 0x10000);
			}
			colorBuffer.put(colorArray, 0, 4 * 16);
			colorBuffer.position(0);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, shieldIndexes[2], shieldIndexes[3] - shieldIndexes[2]);
			gl.glDisable(GL10.GL_BLEND);
			// Re-enabled so the next frame's base quad is textured again.
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

			// Reports after every full-path frame whether the Scroller is still running.
			if (listener != null) {
				listener.setFlipping(isAnimating());
			}
		}
	}

	@Override
	public final void initGl(GL10 gl, float pageW, float pageH, float viewW, float viewH) {
		// Must run before drawGl and before any drag, since texture coordinates divide by
		// viewWidth and viewHeight.
		pageWidth = pageW;
		pageHeight = pageH;
		viewWidth = viewW;
		viewHeight = viewH;
		int textures[] = new int[4];
		textures[0] = textureFront;
		textures[1] = textureBack;
		textures[2] = textureCurrent;
		// bitmapCurrent is not marked dirty here, so it uploads only after setBitmap or setRegion
		// supplies one.
		textureFront = 1;
		textureBack = 2;
		textureCurrent = 3;
		backDirty = true;
		frontDirty = true;
		for (int i = 0; i < 4; i++) {
			cornerOffsets[i] = 0;
		}
		vertices[0][0] = 0;
		vertices[0][1] = 0;
		vertices[0][2] = 0;
		vertices[1][0] = 0;
		vertices[1][1] = pageHeight;
		vertices[1][2] = 0;
		vertices[2][0] = pageWidth;
		vertices[2][1] = pageHeight;
		vertices[2][2] = 0;
		vertices[3][0] = pageWidth;
		vertices[3][1] = 0;
		vertices[3][2] = 0;
		texCoords[0][0] = 0 / viewWidth;
		texCoords[0][1] = 0 / viewHeight;
		texCoords[1][0] = 0 / viewWidth;
		texCoords[1][1] = pageHeight / viewHeight;
		texCoords[2][0] = pageWidth / viewWidth;
		texCoords[2][1] = pageHeight / viewHeight;
		texCoords[3][0] = pageWidth / viewWidth;
		texCoords[3][1] = 0 / viewHeight;
		cornerOffsets[0] = 4;
		cornerOffsets[1] = 4;
		cornerOffsets[2] = 4;
		cornerOffsets[3] = 4;
	}

	@Override
	public final boolean computeScroll() {
		// Applies each Scroller position through moveTo; returns true while frames remain and
		// false once finished (after applying the final position) or when no animation was
		// started.
		if (scroller != null) {
			scroller.computeScrollOffset();
			scrollX = scroller.getCurrX();
			scrollY = scroller.getCurrY();
			moveTo(scrollX, scrollY);
			if (!scroller.isFinished()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public final boolean isAnimating() {
		if (scroller != null) {
			return !scroller.isFinished();
		}
		return false;
	}
	
	@Override
	public final void stopAnimation() {
		// Requires startAnimation to have created the Scroller first.
		scroller.abortAnimation();
	}
}
