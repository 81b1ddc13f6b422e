/*
 * Shared base for OpenGL ES 1.0 (GL10) page renderers. Setters on other threads store the page,
 * next-page and background bitmaps and raise volatile flags. updateTextures, run on the GL thread,
 * uploads each flagged bitmap to its fixed texture name. initGl must run before drawing: it
 * records the view and bitmap sizes, builds a full-view quad in the first four vertices and
 * texture coordinates, and resets the per-step alpha values.
 */
package com.torbedor.iReader.read.curl;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

abstract class GlPageRenderer extends AbstractPageRenderer{
	protected Bitmap nextPageBitmap, pageBitmap;
	protected Bitmap backgroundBitmap;
	protected RectF pageRect;
	
	protected float viewWidth, viewHeight;
	protected float screenWidth, screenHeight;
	
	protected int direction;
	protected int pointCount;
	protected float[][] vertices;
	protected float[][] texCoords;
	/**
	 * One alpha value per animation step, reset to 0x04 by initGl, setBitmaps and setRegionBitmap.
	 */
	protected int[] alphaSteps;
	protected int stepCount;
	
	/**
	 * Volatile so a flag raised on a UI thread is seen by the GL thread in updateTextures.
	 */
	protected volatile boolean needUpdatePage;
	protected volatile boolean needUpdateNextPage;
	protected volatile boolean needUpdateBackground;
	
	protected int pageTextureId;
	protected int nextPageTextureId;
	protected int backgroundTextureId;
	
	protected IntBuffer vertexBuffer;
	protected IntBuffer texCoordBuffer;
	protected IntBuffer colorBuffer;
	
	protected OnFlipListener callback;
	
	public GlPageRenderer(int points, int steps){
		super();
		ByteBuffer byteBuffer;

		// Direct, native-order buffers sized per point: 3 ints for a vertex, 2 for a texture
		// coordinate and 4 for a colour. With 4 points that is 48, 32 and 64 bytes.
		byteBuffer = ByteBuffer.allocateDirect(3 * points * (32 / 8));
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asIntBuffer();
		
		byteBuffer = ByteBuffer.allocateDirect(2 * points * (32 / 8));
		byteBuffer.order(ByteOrder.nativeOrder());
		texCoordBuffer = byteBuffer.asIntBuffer();
		
		byteBuffer = ByteBuffer.allocateDirect(4 * points * (32 / 8));
		byteBuffer.order(ByteOrder.nativeOrder());
		colorBuffer = byteBuffer.asIntBuffer();
		
		this.pointCount = points;
		this.stepCount = steps;
		texCoords = new float[this.pointCount][2];
		vertices = new float[this.pointCount][3];
		alphaSteps = new int[steps];
	}	
	
	@Override
	public void setBitmap(Bitmap backgroundBitmap) {
		this.backgroundBitmap = backgroundBitmap;
		this.needUpdateBackground = true;
	}
	
	@Override
	public void setBitmaps(Bitmap pageBitmap, Bitmap nextPageBitmap) {
		this.pageBitmap = pageBitmap;
		this.nextPageBitmap = nextPageBitmap;
		this.needUpdateNextPage = true;
		this.needUpdatePage = true;
		// alphaSteps is rewritten under this object's monitor, so code holding the same monitor
		// sees either the old values or the complete reset.
		synchronized (this) {
			for(int i = 0; i < this.stepCount; i++){
				alphaSteps[i] = 0x04;
			}
		}
	}
	
	@Override
	public void setRegion(RectF rect, int direction,
						  Bitmap background, float[] margins) {
		this.pageRect = rect;
		this.direction = direction;
		// A null background keeps the current one and raises no update flag.
		if (background != null) {
			this.backgroundBitmap = background;
			this.needUpdateBackground = true;
		}
	}
	
	@Override
	public void setRegionBitmap(RectF rect, Bitmap region, int style) {
		this.pageBitmap = region;
		this.needUpdatePage = true;
		synchronized (this) {
			for(int i = 0; i < this.stepCount; i++){
				alphaSteps[i] = 0x04;
			}
		}
	}
	
	@Override
	public void setListener(OnFlipListener listener) {
		this.callback = listener;
	}
	
	@Override
	public void initGl(GL10 gl, float width, float height,
					   float bitmapWidth, float bitmapHeight) {
		this.viewWidth = width;
		this.viewHeight = height;
		this.screenWidth = bitmapWidth;
		this.screenHeight = bitmapHeight;
		
		int[] textures = new int[4];
		int count = 0;
		textures[count++] = this.pageTextureId;
		textures[count++] = this.nextPageTextureId;
		textures[count++] = this.backgroundTextureId;
		
		// Texture names are fixed at 1, 2 and 3 rather than generated, so each upload replaces the
		// same texture object.
		this.pageTextureId = 1;
		this.nextPageTextureId = 2;
		this.backgroundTextureId = 3;
		
		// Fills points 0 to 3 with the view's corners, so pointCount must be at least 4.
		vertices[0][0] = 0;
		vertices[0][1] = 0;
		vertices[0][2] = 0.0f;
		vertices[1][0] = 0;
		vertices[1][1] = viewHeight;
		vertices[1][2] = 0.0f;
		vertices[2][0] = viewWidth;
		vertices[2][1] = viewHeight;
		vertices[2][2] = 0.0f;
		vertices[3][0] = viewWidth;
		vertices[3][1] = 0;
		vertices[3][2] = 0.0f;
		
		// Coordinates are view size divided by bitmap size, so only the drawn region is sampled. A
		// 1080-pixel view in a 2048-pixel bitmap gives about 0.527.
		texCoords[0][0] = 0/screenWidth;
		texCoords[0][1] = 0/screenHeight;
		texCoords[1][0] = 0/screenWidth;
		texCoords[1][1] = viewHeight / screenHeight;
		texCoords[2][0] = viewWidth / screenWidth;
		texCoords[2][1] = viewHeight / screenHeight;
		texCoords[3][0] = viewWidth / screenWidth;
		texCoords[3][1] = 0/screenHeight;
		
		for (int i = 0; i < stepCount; ++i) {
			this.alphaSteps[i] = 0x04;
		}
	}
	
	/**
	 * Must run on the GL thread with the context current. Each flag is cleared before its bitmap
	 * is read, so a setter that raises it again during the upload triggers another upload on the
	 * next call.
	 */
	protected final boolean updateTextures(GL10 gl) {
		if (this.needUpdatePage) {
			this.needUpdatePage = false;
			Bitmap page = this.pageBitmap;
			// A null page or next-page bitmap just drops its request; nothing is uploaded.
			if (page != null) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, pageTextureId);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, page, 0);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			}
		}
		if (this.needUpdateNextPage) {			
			this.needUpdateNextPage = false;
			Bitmap nextPage = this.nextPageBitmap;
			if (nextPage != null) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, nextPageTextureId);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, nextPage, 0);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			}
		}
		if (this.needUpdateBackground) {
			this.needUpdateBackground = false;
			Bitmap background = this.backgroundBitmap;
			if (background != null) {
				// create the new texture
				gl.glBindTexture(GL10.GL_TEXTURE_2D, backgroundTextureId);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, background, 0);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			} else {
				this.needUpdateBackground = true;
				return false;
			}
		}
		// True unless the background was flagged with no bitmap to upload.
		return true;
	}
}
