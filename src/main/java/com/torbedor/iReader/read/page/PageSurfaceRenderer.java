/*
 * Renders page turns on a GLSurfaceView. A set PageRenderer draws each frame itself; otherwise the
 * bitmap uploaded at the last surface change is drawn as a full-screen textured quad.
 * onSurfaceCreated fixes GL state and records non-power-of-two texture support. onSurfaceChanged
 * sets a 100-times-scaled orthographic projection, uploads any pending bitmap and reports the
 * size. After each surface change, the next drawn frame triggers notifyUpdate once.
 */
package com.torbedor.iReader.read.page;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.torbedor.iReader.read.curl.OnPageSizeListener;
import com.torbedor.iReader.read.curl.PageRenderer;
import com.torbedor.iReader.util.CommonUtils;

public final class PageSurfaceRenderer implements GLSurfaceView.Renderer {
	private float surfaceWidth;
	private float surfaceHeight;
	private float glWidth;
	private float glHeight;
	/**
	 * Fixed texture name 3, used both for the upload in onSurfaceChanged and the bind in
	 * onDrawFrame; it is not obtained from glGenTextures.
	 */
	private int textureId;
	/**
	 * GL handle from the latest onSurfaceChanged, kept for setPageDrawer, which receives none.
	 */
	private GL10 gl;
	private PageRenderer pageDrawer;
	/**
	 * True only after onSurfaceChanged uploads a pending bitmap; reset on every surface change.
	 */
	private boolean hasTexture;
	private IntBuffer vertexBuffer;
	private IntBuffer texCoordBuffer;
	/**
	 * Bitmap waiting for upload, consumed and recycled by the next onSurfaceChanged.
	 */
	private Bitmap pendingBitmap;
	private int clearColor;
	/**
	 * Set by onSurfaceChanged so that the next frame calls notifyUpdate once.
	 */
	private boolean needsCallback;
	private OnPageSizeListener callback;

	public PageSurfaceRenderer(OnPageSizeListener callback) {
		this.callback = callback;
		this.textureId = 3;

		// 48 bytes hold 12 ints, four vertices of x, y and z; the 32-byte buffer below holds 8
		// ints, four s and t pairs. Native byte order is required for buffers that GL reads
		// directly.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(48);
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuf.asIntBuffer();
		byteBuf = ByteBuffer.allocateDirect(32);
		byteBuf.order(ByteOrder.nativeOrder());
		texCoordBuffer = byteBuf.asIntBuffer();
		// Opaque black by default; only the fallback path uses it.
		this.clearColor = 0xff000000;
	}

	public PageRenderer getPageDrawer() {
		return pageDrawer;
	}

	public void setClearColor(int color) {
		this.clearColor = color;
	}

	public void setBitmap(Bitmap bitmap) {
		this.pendingBitmap = bitmap;
	}

	/**
	 * Null keeps the current drawer, so a non-null one must have been set earlier. The drawer is
	 * initialized with the gl handle and sizes stored by the latest onSurfaceChanged; before the
	 * first one, these are null and 0.
	 */
	public void setPageDrawer(PageRenderer pageDrawer) {
		if (pageDrawer != null) {
			this.pageDrawer = pageDrawer;
		}
		this.pageDrawer.initGl(gl, surfaceWidth, surfaceHeight, glWidth, glHeight);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Exceptions are caught and printed rather than leaving onDrawFrame.
		try {
			if (pageDrawer != null) {
				pageDrawer.drawGl(gl);
			} else {
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();
				// Moves the quad off the near plane at 0 so it lies inside the depth range
				// glOrthox set.
				gl.glTranslatex(0, 0, -80000);
				// Channels are scaled to 0..1, so the default 0xff000000 gives (0, 0, 0, 1).
				gl.glClearColor((Color.red(clearColor) / 255.0f),
						(Color.green(clearColor) / 255.0f),
						(Color.blue(clearColor) / 255.0f),
						(Color.alpha(clearColor) / 255.0f));
				gl.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);
				if (this.hasTexture) {
					gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
					gl.glVertexPointer(3, GL10.GL_FIXED, 0, this.vertexBuffer);
					gl.glTexCoordPointer(2, GL10.GL_FIXED, 0,
							this.texCoordBuffer);
					((Buffer) this.texCoordBuffer).position(0);
					((Buffer) this.vertexBuffer).position(0);
					// Corners go top-left, bottom-left, bottom-right, top-right, each scaled by
					// 100 to match the glOrthox bounds, so the quad fills the viewport. Under the
					// downward-y projection this order is counter-clockwise, the front face set in
					// onSurfaceCreated, so culling keeps it.
					this.vertexBuffer.put(0);
					this.vertexBuffer.put(0);
					this.vertexBuffer.put(0);
					this.vertexBuffer.put(0);
					this.vertexBuffer.put((int) this.surfaceHeight * 100);
					this.vertexBuffer.put(0);
					this.vertexBuffer.put((int) this.surfaceWidth * 100);
					this.vertexBuffer
							.put((int) this.surfaceHeight * 100);
					this.vertexBuffer.put(0);
					this.vertexBuffer.put((int) this.surfaceWidth * 100);
					this.vertexBuffer.put(0);
					this.vertexBuffer.put(0);
					// 0x10000 is 1.0 in 16.16 fixed point, so the texture coordinates run (0,0),
					// (0,1), (1,1), (1,0) to match the corners.
					this.texCoordBuffer.put(0);
					this.texCoordBuffer.put(0);
					this.texCoordBuffer.put(0);
					this.texCoordBuffer.put(0x10000);
					this.texCoordBuffer.put(0x10000);
					this.texCoordBuffer.put(0x10000);
					this.texCoordBuffer.put(0x10000);
					this.texCoordBuffer.put(0);
					((Buffer) this.texCoordBuffer).position(0);
					((Buffer) this.vertexBuffer).position(0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
					gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
					gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				}
			}
			// notifyUpdate fires once per surface change, after the first frame that follows it.
			if (callback != null && needsCallback) {
				needsCallback = false;
				callback.notifyUpdate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.opengl.GLSurfaceView.Renderer#onSurfaceChanged(javax.microedition
	 * .khronos.opengles.GL10, int, int)
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// hasTexture is reset below, so unless setBitmap is called before each surface change, the
		// fallback path draws only the clear color.
		needsCallback = true;
		this.gl = gl;
		surfaceWidth = width;
		surfaceHeight = height;
		// Sizes from CommonUtils.ceilToPowerOfTwo, later passed to the drawer's initGl.
		glWidth = CommonUtils.ceilToPowerOfTwo(width);
		glHeight = CommonUtils.ceilToPowerOfTwo(height);
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Top is 0 and bottom is height*100, so y grows downward and units are pixels times 100.
		gl.glOrthox(0, width * 100, height * 100, 0, 0, 900000);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		this.hasTexture = false;
		if (this.pendingBitmap != null) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, this.pendingBitmap, 0);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE);
			this.hasTexture = true;
			// The Bitmap is recycled once uploaded, so the caller must not draw it again.
			this.pendingBitmap.recycle();
			this.pendingBitmap = null;
		}
		// callback receives the pixel size after the projection and texture are ready.
		if (callback != null)
			callback.setSize(width, height);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.opengl.GLSurfaceView.Renderer#onSurfaceCreated(javax.microedition .khronos.opengles.GL10,
	 * javax.microedition.khronos.egl.EGLConfig)
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		String str;
		gl.glGetString(GL10.GL_VERSION);
		gl.glGetString(GL10.GL_RENDERER);
		str = gl.glGetString(GL10.GL_EXTENSIONS);
		// keepOriginalSize becomes true when the extension string names any one of these four
		// non-power-of-two texture extensions.
		boolean powInvalid = str.indexOf("GL_ARB_texture_non_power_of_two") < 0
				&& str.indexOf("GL_OES_texture_npot") < 0
				&& str.indexOf("GL_APPLE_texture_2D_limited_npot") < 0
				&& str.indexOf("GL_NV_texture_npot_2D_mipmap") < 0;
		CommonUtils.keepOriginalSize = !powInvalid;

		// Fixes state for later frames: depth test with LEQUAL, smooth shading, 2D texturing,
		// back-face culling with counter-clockwise front faces, and the alpha blend function.
		gl.glClearDepthf(1.0f);
		gl.glDepthFunc(GL10.GL_LEQUAL);

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

		gl.glEnable(GL10.GL_DEPTH_TEST);

		gl.glShadeModel(GL10.GL_SMOOTH);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glCullFace(GL10.GL_BACK);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		if (callback != null) {
			OnPageSizeListener listener = callback;
		}
	}

}
