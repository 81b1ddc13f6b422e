/*
 * Renders a page region with OpenGL ES 1.x fixed-point arrays. The bitmap setters only store their
 * bitmaps and set dirty flags, and drawGl uploads any dirty bitmap to texture names 1, 2 and 3
 * before it draws. initGl must run first to record sizes and build the full-view quad at vertices
 * 0–3, and setRegion must supply rect before setProgress lays out the strips around it.
 * setBitmaps, setRegionBitmap and initGl set every offset to 4, which drawGl draws as the still
 * layout. setProgress sets the offsets to 4, 8, 12, 16, 20, and drawGl then draws the strips and
 * notifies the listener.
 */
package com.torbedor.iReader.read.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class PageFlipRenderer extends AbstractPageAnimator implements OnScrollListener
{

	// aux. helper data
	private float width;
	private float height;
	private float textureWidth;
	private float textureHeight;
	/**
	 * Holds the region the strips are laid out around. setRegion keeps the caller's RectF object
	 * itself, so later edits to that object show up in the next setProgress.
	 */
	private RectF rect;
	
	// texture buffers
	private IntBuffer texCoordBuffer;
	/**
	 * These direct int buffers feed GL: 60 ints for vertices and 40 for texture coordinates,
	 * exactly one frame's data.
	 */
	private IntBuffer vertexBuffer;

	// render data
	private float[][]    texCoords;   // texture coords
	/**
	 * The arrays hold five four-vertex quads: indices 0–3 are the full view from initGl, and 4–19
	 * are the strips from setProgress.
	 */
	private float[][]    vertices;    // vertice coords
	/**
	 * Holds the start vertex of each strip quad. drawGl draws from vo[k] for vo[k+1] - vo[k]
	 * vertices and treats equal first entries as the still layout.
	 */
	private int[]        vertexOffsets;

	//bitmaps
	private Bitmap frontBitmap;
	private Bitmap backBitmap;
	private Bitmap pageBitmap;
	private boolean frontDirty;
	private boolean backDirty;
	/**
	 * Each flag is set when a bitmap is handed over and cleared by drawGl after the upload, so a
	 * bitmap is sent to GL once rather than every frame.
	 */
	private boolean pageDirty;
	// textures
	private int frontTexture;
	private int backTexture;
	/**
	 * These are GL texture names, which initGl fixes to 1, 2 and 3 instead of generating them.
	 */
	private int pageTexture;
	
	//callback
	private OnFlipListener listener;

	/**
	 * Default constructor
	 */
	public PageFlipRenderer( )
	{
		 
		texCoords  = new float[20][2];
		vertices    = new float[20][3]; // z is always 0
		
		vertexOffsets = new int[5];
		
		ByteBuffer byteBuffer;

		// A vertex takes 12 bytes (three 4-byte ints) and a texture pair takes 8 bytes, for 20
		// vertices each. Native byte order is used because GL reads this memory directly.
		byteBuffer = ByteBuffer.allocateDirect(12 * 20);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asIntBuffer();

		// texture buffers
		byteBuffer = ByteBuffer.allocateDirect(8 * 20);
		byteBuffer.order(ByteOrder.nativeOrder());
		texCoordBuffer = byteBuffer.asIntBuffer();
	}

	
	
	/**
	 * Lays out four quads around rect. Vertices 4–7 span rect.top to rect.bottom - progress while
	 * sampling rows rect.top + progress to rect.bottom. Vertices 8–11 fill the bottom strip with
	 * rows rect.top to rect.top + progress. Vertices 12–15 cover y 0 to rect.top and 16–19 cover
	 * rect.bottom to height. Example: rect 100–900 with progress 200 draws 100–700 from rows
	 * 300–900 and 700–900 from rows 100–300.
	 */
	@Override
	public final void setProgress(float progress )
	{
		synchronized( this )
		{
				// front 1
				vertices[4][0] = rect.left;
				vertices[4][1] = rect.top;
				vertices[4][2] = 0.0f;

				vertices[5][0] = rect.left;
				vertices[5][1] = rect.bottom - progress;
				vertices[5][2] = 0.0f;

				vertices[6][0] = rect.right;
				vertices[6][1] = rect.bottom - progress;
				vertices[6][2] = 0.0f;

				vertices[7][0] = rect.right;
				vertices[7][1] = rect.top;
				vertices[7][2] = 0.0f;

				// texture 1
				texCoords[4][0] = rect.left / textureWidth;
				texCoords[4][1] = (rect.top + progress) / textureHeight;

				texCoords[5][0] = rect.left / textureWidth;
				texCoords[5][1] = rect.bottom / textureHeight;

				texCoords[6][0] = rect.right / textureWidth;
				texCoords[6][1] = rect.bottom / textureHeight;

				texCoords[7][0] = rect.right / textureWidth;
				texCoords[7][1] = (rect.top + progress) / textureHeight;
				
				// front 2
				vertices[8][0] = rect.left;
				vertices[8][1] = rect.bottom - progress;
				vertices[8][2] = 0.0f;

				vertices[9][0] = rect.left;
				vertices[9][1] = rect.bottom;
				vertices[9][2] = 0.0f;

				vertices[10][0] = rect.right;
				vertices[10][1] = rect.bottom;
				vertices[10][2] = 0.0f;

				vertices[11][0] = rect.right;
				vertices[11][1] = rect.bottom - progress;
				vertices[11][2] = 0.0f;

				// texture 2
				texCoords[8][0] = rect.left / textureWidth;
				texCoords[8][1] = rect.top / textureHeight;

				texCoords[9][0] = rect.left / textureWidth;
				texCoords[9][1] = (rect.top + progress) / textureHeight;

				texCoords[10][0] = rect.right / textureWidth;
				texCoords[10][1] = (rect.top + progress) / textureHeight;

				texCoords[11][0] = rect.right / textureWidth;
				texCoords[11][1] = rect.top / textureHeight;
				
				
				// front 3
				vertices[12][0] = rect.left;
				vertices[12][1] = 0.0f;
				vertices[12][2] = 0.0f;

				vertices[13][0] = rect.left;
				vertices[13][1] = rect.top;
				vertices[13][2] = 0.0f;

				vertices[14][0] = rect.right;
				vertices[14][1] = rect.top;
				vertices[14][2] = 0.0f;

				vertices[15][0] = rect.right;
				vertices[15][1] = 0.0f;
				vertices[15][2] = 0.0f;

				// texture 3
				texCoords[12][0] = rect.left / textureWidth;
				texCoords[12][1] = 0.0f / textureHeight;

				texCoords[13][0] = rect.left / textureWidth;
				texCoords[13][1] = rect.top / textureHeight;

				texCoords[14][0] = rect.right / textureWidth;
				texCoords[14][1] = rect.top / textureHeight;

				texCoords[15][0] = rect.right / textureWidth;
				texCoords[15][1] = 0.0f / textureHeight;
				
				// back
				vertices[16][0] = rect.left;
				vertices[16][1] = rect.bottom;
				vertices[16][2] = 0.0f;

				vertices[17][0] = rect.left;
				vertices[17][1] = height;
				vertices[17][2] = 0.0f;

				vertices[18][0] = rect.right;
				vertices[18][1] = height;
				vertices[18][2] = 0.0f;

				vertices[19][0] = rect.right;
				vertices[19][1] = rect.bottom;
				vertices[19][2] = 0.0f;

				// texture
				texCoords[16][0] = rect.left / textureWidth;
				texCoords[16][1] = rect.bottom / textureHeight;

				texCoords[17][0] = rect.left / textureWidth;
				texCoords[17][1] = height / textureHeight;

				texCoords[18][0] = rect.right / textureWidth;
				texCoords[18][1] = height / textureHeight;

				texCoords[19][0] = rect.right / textureWidth;
				texCoords[19][1] = rect.bottom / textureHeight;
				
			// These offsets make the next drawGl take the strip branch.
			vertexOffsets[0] = 4; vertexOffsets[1] = 8; vertexOffsets[2] = 12; vertexOffsets[3] = 16; vertexOffsets[4] = 20;
		} // synchronized
	}

	/**
	 * Does nothing, as do setDragPoints, startAnimation and stopAnimation; no drag or animation
	 * state is kept.
	 */
	@Override
	public final void moveTo(float x, float y)
	{
		
	 
	}



	@Override
	public final void setDragPoints( float ax, float ay, float bx, float by, boolean backAfterLift )
	{
		
		 
	}

	@Override
	public final void startAnimation(Context context)
	{
		 

	}

	/**
	 * Only records the bitmap; the upload to the page texture happens in the next drawGl.
	 */
	@Override
	public final void setBitmap(Bitmap bitmap)
	{
		pageBitmap = bitmap;
		pageDirty = true;
	}



	/**
	 * Replaces the front and back bitmaps and collapses every offset to 4, so the next drawGl
	 * shows the new front bitmap in the still layout.
	 */
	@Override
	public final void setBitmaps(Bitmap frontBitmap, Bitmap backBitmap )
	{
		this.frontBitmap = frontBitmap;
		this.backBitmap = backBitmap;
		this.backDirty = true;
		this.frontDirty = true;
		synchronized( this )
		{
			 vertexOffsets[0] = 4; vertexOffsets[1] = 4; vertexOffsets[2] = 4; vertexOffsets[3] = 4; vertexOffsets[4] = 4;
		}
		 
	}




	/**
	 * A null bitmap keeps the current page bitmap and its dirty state, and only the region
	 * changes.
	 */
	@Override
	public final void setRegion( RectF region, int pageWidth, Bitmap Bitmap, float[] aa ) {
		
		this.rect = region;
		if (Bitmap != null)
		{
			this.pageBitmap = Bitmap;
			this.pageDirty = true;	
		}
	}




	/**
	 * Takes the bitmap as the new front page and returns drawGl to the still layout.
	 */
	@Override
	public final void setRegionBitmap( RectF region, Bitmap pageBitmap,
			int pageWidth )
	{
		  
		this.frontBitmap = pageBitmap;
		this.frontDirty = true;
		synchronized( this )
		{
			 vertexOffsets[0] = 4; vertexOffsets[1] = 4; vertexOffsets[2] = 4; vertexOffsets[3] = 4; vertexOffsets[4] = 4;
		}
		
	
	}
	


	@Override
	public final void setListener(OnFlipListener l )
	{
		 this.listener = l;
		
	}

	/**
	 * Uploads any dirty bitmaps, then draws the page texture over the full view, followed by
	 * either the front bitmap or the four strips.
	 */
	@Override
	public final void drawGl(GL10 gl )
	{

		if( listener != null )
		{
		}
		 int step;

		// The front and back flags are cleared even when their bitmap is null, so a bitmap set
		// later needs its setter called again.
		if (frontDirty)
		{
			if (this.frontBitmap != null)
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, frontTexture);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, this.frontBitmap, 0);
				// Linear filtering smooths scaled pages, and clamping keeps sampling at the border
				// from wrapping to the opposite edge.
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			}
			frontDirty =false;
		} 
		if (backDirty)
		{
			if(this.backBitmap != null) 
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, backTexture);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, this.backBitmap, 0);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			}
			backDirty =false;
			
		} 
		boolean bind = true;
		// If the page bitmap is dirty but null, bind stays false and the whole frame is skipped,
		// including glClear. pageDirty stays set, so frames keep being skipped until a page bitmap
		// arrives.
		if (pageDirty)
		{
			if (this.pageBitmap == null)
			{
				bind = false;
			}
			else
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, pageTexture);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, this.pageBitmap, 0);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				pageDirty = false;
			}
		} 

		if (bind)
		{
			int[] vo = new int[5];
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
	 
			// The value is 16.16 fixed-point, so -80000 is about -1.22 units along z.
			gl.glTranslatex(  0,0, -80000 );
 
			// bind buffers
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);

			// update buffers
			int[] arr = new int[20*2*2];

			// The 80-int arr carries the 40 texture values and then the 60 vertex values.
			synchronized( this )
			{
				for (int i = 0; i < 20; i++) {
					
					// Texture coordinates become 16.16 fixed-point (× 65536), and positions are
					// scaled by 100, so one pixel is 100/65536 GL units.
					arr[(i << 1) + 0] = (int)( this.texCoords[i][0] * 65536.0f );
					arr[(i << 1) + 1] = (int)( this.texCoords[i][1] * 65536.0f );
				}
	
				texCoordBuffer.put( arr, 0, 20*2 );
	
				for (int i = 0; i < 20; i++) {
					arr[(i * 3) + 0] = (int)( this.vertices[i][0] * 100.0f );
					arr[(i * 3) + 1] = (int)( this.vertices[i][1] * 100.0f );
					arr[(i * 3) + 2] = (int)( this.vertices[i][2] * 100.0f );
				}
	
				vertexBuffer.put( arr, 0, 20*3 );
				
				System.arraycopy(vertexOffsets, 0, vo, 0, 5);
				
			} // synchronized
			 
			// Each buffer holds exactly one frame, so without this rewind the next frame's put
			// would start at the end and overflow.
			texCoordBuffer.position(0);
			vertexBuffer.position(0);
			
			step = 4;
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, pageTexture);
			// The page texture always covers the full quad at vertices 0–3 first.
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, step);
			// In the still layout, the front bitmap (if any) is blended over the page on the same
			// quad.
			if (vertexOffsets[0] == vertexOffsets[1])
			{
				if (this.frontBitmap != null)
				{
					gl.glEnable(GL10.GL_BLEND);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, frontTexture);
					gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, step);
					gl.glDisable(GL10.GL_BLEND);
				}
					
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			}
			else
			{	
				gl.glEnable(GL10.GL_BLEND);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, frontTexture);
				// The strips above and below the region and the shifted region use the front
				// texture; the wrapped bottom strip at vertices 8–11 uses the back texture.
				gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, vo[2], vo[3] - vo[2]);
				gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, vo[3], vo[4] - vo[3]);
				gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, vo[0], vo[1] - vo[0]);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, backTexture);
				gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, vo[1], vo[2] - vo[1]);
				gl.glDisable(GL10.GL_BLEND);
				
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				
				// Drawing the strip layout tells the listener that flipping has finished.
				if (this.listener != null)
				{
					listener.setFlipping(false);
				}
			}
		}
	}

	
	/**
	 * Texture coordinates are divided by the texture size, so a texture larger than the view is
	 * sampled only in its view-sized corner. For example, width 480 over textureWidth 512 gives s
	 * = 0.9375.
	 */
	@Override
	public final void initGl( GL10 gl, float width, float height, float textureWidth, float textureHeight )
	{   
		this.width = width;
		this.height = height;
		this.textureWidth = textureWidth;
		this.textureHeight = textureHeight;
		int[] textures = new int[4];
		textures[0] = this.frontTexture;
		textures[1] = this.backTexture;
		textures[2] = this.pageTexture;
		frontTexture = 1;
		backTexture = 2;
		pageTexture = 3;


		vertices[0][0] = 0.0f;
		vertices[0][1] = 0.0f;
		vertices[0][2] = 0.0f;

		vertices[1][0] = 0.0f;
		vertices[1][1] = this.height;
		vertices[1][2] = 0.0f;

		vertices[2][0] = width;
		vertices[2][1] = this.height;
		vertices[2][2] = 0.0f;

		vertices[3][0] = width;
		vertices[3][1] = 0.0f;
		vertices[3][2] = 0.0f;

		// texture
		texCoords[0][0] = 0.0f / this.textureWidth;
		texCoords[0][1] = 0.0f / this.textureHeight;

		texCoords[1][0] = 0.0f / this.textureWidth;
		texCoords[1][1] = this.height / this.textureHeight;

		texCoords[2][0] = width / this.textureWidth;
		texCoords[2][1] = this.height / this.textureHeight;

		texCoords[3][0] = width / this.textureWidth;
		texCoords[3][1] = 0.0f / this.textureHeight;
		
		vertexOffsets[0] = 4; vertexOffsets[1] = 4; vertexOffsets[2] = 4; vertexOffsets[3] = 4; vertexOffsets[4] = 4;
		 
		 
	}

	/**
	 * Always returns false, and computeScroll also returns false, so callers never see a running
	 * animation.
	 */
	@Override
	public final boolean isAnimating()
	{
		return false;
	}

	@Override
	public final void stopAnimation()
	{
		
	}

	@Override
	public final boolean computeScroll()
	{
		return false;
	}

 

}
