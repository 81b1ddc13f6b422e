/*
 * Draws a page whose content scrolls vertically by an offset. setProgress lays out four quads in
 * the shared vertex and texture-coordinate arrays. drawGl converts those quads to fixed-point GL
 * buffers and draws them as triangle fans after a background quad at vertices 0–3. Both methods
 * lock on this, so drawGl reads the geometry and the alphaSteps start offsets as one consistent
 * set. During the scroll, the current page slides up by the offset and a strip of the same height
 * at the bottom takes the next page's texture.
 */
package com.torbedor.iReader.read.curl;

import javax.microedition.khronos.opengles.GL10;

public final class FlatPageRenderer extends GlPageRenderer {

	/**
	 * Default constructor
	 */
	public FlatPageRenderer( )
	{
		// The arguments match the 20 vertex slots (five quads of four) and the five alphaSteps
		// entries this class fills.
		super( 5*4, 5 );
	}

	/**
	 * Rebuilds the quads at vertices 4–19 from pageRect and xOffset. Each quad lists its corners
	 * as left-upper, left-lower, right-lower, right-upper, so four vertices make one triangle fan.
	 * A texture coordinate is the vertex's screen position divided by screenWidth or screenHeight.
	 */
	@Override
	public final void setProgress( float xOffset )
	{
		synchronized( this )
		{
				// front 1
				vertices[4][0] = pageRect.left;
				// Quad 1 spans pageRect.top to bottom - xOffset but samples rows top + xOffset to
				// bottom, which shifts the content up. Example: top 100, bottom 900 and xOffset
				// 200 draw y 100–700 from texture rows 300–900.
				vertices[4][1] = pageRect.top;
				vertices[4][2] = 0.0f;

				vertices[5][0] = pageRect.left;
				vertices[5][1] = pageRect.bottom - xOffset;
				vertices[5][2] = 0.0f;

				vertices[6][0] = pageRect.right;
				vertices[6][1] = pageRect.bottom - xOffset;
				vertices[6][2] = 0.0f;

				vertices[7][0] = pageRect.right;
				vertices[7][1] = pageRect.top;
				vertices[7][2] = 0.0f;

				// texture 1
				texCoords[4][0] = pageRect.left / this.screenWidth;
				texCoords[4][1] = (pageRect.top + xOffset) / this.screenHeight;

				texCoords[5][0] = pageRect.left / this.screenWidth;
				texCoords[5][1] = pageRect.bottom / this.screenHeight;

				texCoords[6][0] = pageRect.right / this.screenWidth;
				texCoords[6][1] = pageRect.bottom / this.screenHeight;

				texCoords[7][0] = pageRect.right / this.screenWidth;
				texCoords[7][1] = (pageRect.top + xOffset) / this.screenHeight;
				
				// front 2
				vertices[8][0] = pageRect.left;
				// Quad 2 fills the xOffset-high strip left at the bottom (700–900 in the same
				// example) with texture rows top to top + xOffset (100–300); drawGl paints it with
				// the next page's texture.
				vertices[8][1] = pageRect.bottom - xOffset;
				vertices[8][2] = 0.0f;

				vertices[9][0] = pageRect.left;
				vertices[9][1] = pageRect.bottom;
				vertices[9][2] = 0.0f;

				vertices[10][0] = pageRect.right;
				vertices[10][1] = pageRect.bottom;
				vertices[10][2] = 0.0f;

				vertices[11][0] = pageRect.right;
				vertices[11][1] = pageRect.bottom - xOffset;
				vertices[11][2] = 0.0f;

				// texture 2
				texCoords[8][0] = pageRect.left / this.screenWidth;
				texCoords[8][1] = pageRect.top / this.screenHeight;

				texCoords[9][0] = pageRect.left / this.screenWidth;
				texCoords[9][1] = (pageRect.top + xOffset) / this.screenHeight;

				texCoords[10][0] = pageRect.right / this.screenWidth;
				texCoords[10][1] = (pageRect.top + xOffset) / this.screenHeight;

				texCoords[11][0] = pageRect.right / this.screenWidth;
				texCoords[11][1] = pageRect.top / this.screenHeight;
				
				
				// front 3
				vertices[12][0] = pageRect.left;
				// Quad 3 covers the band from y 0 to pageRect.top without any shift.
				vertices[12][1] = 0.0f;
				vertices[12][2] = 0.0f;

				vertices[13][0] = pageRect.left;
				vertices[13][1] = pageRect.top;
				vertices[13][2] = 0.0f;

				vertices[14][0] = pageRect.right;
				vertices[14][1] = pageRect.top;
				vertices[14][2] = 0.0f;

				vertices[15][0] = pageRect.right;
				vertices[15][1] = 0.0f;
				vertices[15][2] = 0.0f;

				// texture 3
				texCoords[12][0] = pageRect.left / this.screenWidth;
				texCoords[12][1] = 0.0f / this.screenHeight;

				texCoords[13][0] = pageRect.left / this.screenWidth;
				texCoords[13][1] = pageRect.top / this.screenHeight;

				texCoords[14][0] = pageRect.right / this.screenWidth;
				texCoords[14][1] = pageRect.top / this.screenHeight;

				texCoords[15][0] = pageRect.right / this.screenWidth;
				texCoords[15][1] = 0.0f / this.screenHeight;
				
				// back
				vertices[16][0] = pageRect.left;
				// Quad 4 covers pageRect.bottom to viewHeight, also without any shift.
				vertices[16][1] = pageRect.bottom;
				vertices[16][2] = 0.0f;

				vertices[17][0] = pageRect.left;
				vertices[17][1] = this.viewHeight;
				vertices[17][2] = 0.0f;

				vertices[18][0] = pageRect.right;
				vertices[18][1] = this.viewHeight;
				vertices[18][2] = 0.0f;

				vertices[19][0] = pageRect.right;
				vertices[19][1] = pageRect.bottom;
				vertices[19][2] = 0.0f;

				// texture
				texCoords[16][0] = pageRect.left / this.screenWidth;
				texCoords[16][1] = pageRect.bottom / this.screenHeight;

				texCoords[17][0] = pageRect.left / this.screenWidth;
				texCoords[17][1] = this.viewHeight / this.screenHeight;

				texCoords[18][0] = pageRect.right / this.screenWidth;
				texCoords[18][1] = this.viewHeight / this.screenHeight;

				texCoords[19][0] = pageRect.right / this.screenWidth;
				texCoords[19][1] = pageRect.bottom / this.screenHeight;
				
			// These are the start indices of the quads. drawGl draws from vo[k] for vo[k+1] -
			// vo[k] vertices, so each difference must stay 4 and the last entry marks the end of
			// the 20 uploaded vertices.
			alphaSteps[0] = 4; alphaSteps[1] = 8; alphaSteps[2] = 12; alphaSteps[3] = 16; alphaSteps[4] = 20;
		} // synchronized
	}
	 

	/**
	 * Draws only when updateTextures(gl) returns true; otherwise the frame is left untouched.
	 */
	@Override
	public final void drawGl( GL10 gl )
	{

		if( this.callback != null )
		{
		}
		if ( updateTextures( gl) )
		{
			// Receives a copy of alphaSteps taken under the lock, so the offsets cannot change
			// partway through the draw calls.
			int[] vo = new int[5];
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
	 
			// glTranslatex takes 16.16 fixed-point values, so -80000 moves the scene about 1.22
			// units along z.
			gl.glTranslatex(  0,0, -80000 );
 
			// bind buffers
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);

			// update buffers
			int[] arr = new int[20*2*2];

			// The scratch arr of 80 ints carries first the 40 texture values and then the 60
			// vertex values, so it must grow if the vertex count grows.
			synchronized( this )
			{
				final int textureBufferSize = 20 * 2;
				for (int i = 0; i < 20; i++) {
					
					// GL_FIXED is 16.16, so multiplying by 65536 turns a texture coordinate of 0.5
					// into 32768.
					arr[(i << 1) + 0] = (int)( this.texCoords[i][0] * 65536.0f );
					arr[(i << 1) + 1] = (int)( this.texCoords[i][1] * 65536.0f );
				}
	
				texCoordBuffer.put( arr, 0, textureBufferSize );
	
				final int vertexBufferSize = 20 * 3;
				for (int i = 0; i < 20; i++) {
					// Positions are scaled by 100, not 65536, so one pixel becomes 100/65536 GL
					// units; for example, x = 640 is stored as 64000.
					arr[(i * 3) + 0] = (int)( this.vertices[i][0] * 100.0f );
					arr[(i * 3) + 1] = (int)( this.vertices[i][1] * 100.0f );
					arr[(i * 3) + 2] = (int)( this.vertices[i][2] * 100.0f );
				}
	
				vertexBuffer.put( arr, 0, vertexBufferSize );
				
				System.arraycopy(alphaSteps, 0, vo, 0, 5);
				
			} // synchronized
			 
			// Each put advanced its buffer's position, so rewinding lets the next frame write from
			// index 0 again.
			texCoordBuffer.position(0);
			vertexBuffer.position(0);
			
		 
			
			// The background texture always fills the quad at vertices 0–3 first.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, backgroundTextureId);
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
			// Equal first offsets mean no strips are laid out, so only the current page is blended
			// over the background.
			if (alphaSteps[0] == alphaSteps[1])
			{
				gl.glEnable(GL10.GL_BLEND);				
					gl.glBindTexture(GL10.GL_TEXTURE_2D, pageTextureId);
					
					gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);

				gl.glDisable(GL10.GL_BLEND);

				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			}
			else
			{			
				gl.glEnable(GL10.GL_BLEND);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, pageTextureId);
					// Quads 3, 4 and 1 use the current page texture, and quad 2 (the wrapped
					// bottom strip) uses the next page texture.
					gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, vo[2], vo[3] - vo[2]);
					gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, vo[3], vo[4] - vo[3]);
					gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, vo[0], vo[1] - vo[0]);
					
					gl.glBindTexture(GL10.GL_TEXTURE_2D, nextPageTextureId);
					gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, vo[1], vo[2] - vo[1]);
				gl.glDisable(GL10.GL_BLEND);
				
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				
				// Each draw of the strip layout tells the callback that flipping has finished.
				if (this.callback != null)
				{
					callback.setFlipping(false);
				}
			}
		}
		
	}

}
