/*
 * Splits a page region at a horizontal line, showing the next page above the line and the current
 * page below it, with shading bands on both sides. setProgress places the line at pageRect.top +
 * xOffset and lays out seven four-vertex quads. drawGl uploads these quads as fixed-point buffers,
 * draws the textured quads, and then draws two untextured bands colored per vertex. Both methods
 * lock on this, so drawGl copies the geometry and the seven alphaSteps offsets as one consistent
 * set.
 */
package com.torbedor.iReader.read.curl;

import javax.microedition.khronos.opengles.GL10;

public final class ShadowCurlRenderer extends GlPageRenderer {
	
	//shadow color
	protected int[] shadowColors;
	/**
	 * shadowColors holds RGBA in 16.16 fixed-point (65536 = 1.0) for the eight band vertices
	 * 12–19, four ints per vertex. A shadowAlpha of 0.3 becomes 19660.
	 */
	protected float shadowAlpha;

	/**
	 * Default constructor
	 */
	public ShadowCurlRenderer( )
	{
		// The arguments match the 28 vertex slots (seven quads of four) and the seven alphaSteps
		// entries used here.
		super( 7*4, 7 );
		shadowColors = new int[32];
		shadowAlpha = 0.3f;
		
		// Vertices 12–15 are white, with alpha 0 at the two corners 10 px above the line and
		// shadowAlpha on the line, so the band fades out upward.
		shadowColors[0] = 65536;
		shadowColors[1] = 65536;
		shadowColors[2] = 65536;
		shadowColors[3] = 0;
		
		shadowColors[4] = 65536;
		shadowColors[5] = 65536;
		shadowColors[6] = 65536;
		shadowColors[7] = (int)(shadowAlpha*65536.0f);

		shadowColors[8] = 65536;
		shadowColors[9] = 65536;
		shadowColors[10] = 65536;
		shadowColors[11] = (int)(shadowAlpha*65536.0f);
		
		shadowColors[12] = 65536;
		shadowColors[13] = 65536;
		shadowColors[14] = 65536;
		shadowColors[15] = 0;
		

		//black back shadow
		shadowColors[16] = 0;
		// Vertices 16 and 19 sit on the line with shadowAlpha, and 17 and 18 sit 10 px below it
		// with alpha 0, so this band fades out downward.
		shadowColors[17] = 0;
		shadowColors[18] = 0;
		shadowColors[19] = (int)(shadowAlpha*65536.0f);

		shadowColors[20] = 0;
		shadowColors[21] = 0;
		shadowColors[22] = 0;
		shadowColors[23] = 0;
		
		shadowColors[24] = 0;
		shadowColors[25] = 0;
		shadowColors[26] = 0;
		shadowColors[27] = 0;

		shadowColors[28] = 0;
		shadowColors[29] = 0;
		shadowColors[30] = 0;
		shadowColors[31] = (int)(shadowAlpha*65536.0f);
	}

	/**
	 * Splits pageRect at y = top + xOffset without shifting content, so each quad samples exactly
	 * the rows it covers. Example: top 100, bottom 900 and xOffset 300 put the line at 400, with
	 * quad 4–7 over 100–400 and quad 8–11 over 400–900.
	 */
	@Override
	public final void setProgress( float xOffset)
	{
		synchronized( this )
		{
			// front			
			vertices[4][0] = pageRect.left;
			vertices[4][1] = pageRect.top;
			vertices[4][2] = 0.0f;

			vertices[5][0] = pageRect.left; 
			vertices[5][1] = pageRect.top + xOffset;
			vertices[5][2] = 0.0f;

			vertices[6][0] = pageRect.right;
			vertices[6][1] = pageRect.top + xOffset;
			vertices[6][2] = 0.0f; 

			vertices[7][0] = pageRect.right;
			vertices[7][1] = pageRect.top;
			vertices[7][2] = 0.0f;

			// texture
			texCoords[4][0] = pageRect.left / this.screenWidth;
			texCoords[4][1] = pageRect.top / this.screenHeight;

			texCoords[5][0] = pageRect.left / this.screenWidth;
			texCoords[5][1] = (pageRect.top + xOffset) / this.screenHeight;

			texCoords[6][0] = pageRect.right / this.screenWidth;
			texCoords[6][1] = (pageRect.top + xOffset) / this.screenHeight;

			texCoords[7][0] = pageRect.right / this.screenWidth;
			texCoords[7][1] = pageRect.top / this.screenHeight;
			
			// front
			vertices[8][0] = pageRect.left;
			vertices[8][1] = pageRect.top + xOffset;
			vertices[8][2] = 0.0f;

			vertices[9][0] = pageRect.left; 
			vertices[9][1] = pageRect.bottom;
			vertices[9][2] = 0.0f;

			vertices[10][0] = pageRect.right;
			vertices[10][1] = pageRect.bottom;
			vertices[10][2] = 0.0f; 

			vertices[11][0] = pageRect.right;
			vertices[11][1] = pageRect.top + xOffset;
			vertices[11][2] = 0.0f;

			// texture
			texCoords[8][0] = pageRect.left / this.screenWidth;
			texCoords[8][1] = (pageRect.top + xOffset) / this.screenHeight;

			texCoords[9][0] = pageRect.left / this.screenWidth;
			texCoords[9][1] = (pageRect.bottom) / this.screenHeight;

			texCoords[10][0] = pageRect.right / this.screenWidth;
			texCoords[10][1] = (pageRect.bottom) / this.screenHeight;

			texCoords[11][0] = pageRect.right / this.screenWidth;
			texCoords[11][1] = (pageRect.top + xOffset) / this.screenHeight;
			
			 
			// front shadow
			vertices[12][0] = pageRect.left;
			// The band quads get no texture coordinates because drawGl draws them with texturing
			// off. Their 10 px half-height is fixed regardless of page size.
			vertices[12][1] = pageRect.top + xOffset - 10;
			vertices[12][2] = 0.0f;

			vertices[13][0] = pageRect.left; 
			vertices[13][1] = pageRect.top + xOffset;
			vertices[13][2] = 0.0f;

			vertices[14][0] = pageRect.right;
			vertices[14][1] = pageRect.top + xOffset;
			vertices[14][2] = 0.0f; 

			vertices[15][0] = pageRect.right;
			vertices[15][1] = pageRect.top + xOffset - 10;
			vertices[15][2] = 0.0f;
			
			vertices[16][0] = pageRect.left;
			vertices[16][1] = pageRect.top + xOffset;
			vertices[16][2] = 0.0f;

			vertices[17][0] = pageRect.left; 
			vertices[17][1] = pageRect.top + xOffset + 10;
			vertices[17][2] = 0.0f;

			vertices[18][0] = pageRect.right;
			vertices[18][1] = pageRect.top + xOffset + 10;
			vertices[18][2] = 0.0f; 

			vertices[19][0] = pageRect.right;
			vertices[19][1] = pageRect.top + xOffset;
			vertices[19][2] = 0.0f;
			
			// back			
			vertices[20][0] = pageRect.left;
			// Quads 20–23 (y 0 to pageRect.top) and 24–27 (pageRect.bottom to viewHeight) cover
			// the view outside the region.
			vertices[20][1] = 0.0f;
			vertices[20][2] = 0.0f;

			vertices[21][0] = pageRect.left; 
			vertices[21][1] = pageRect.top;
			vertices[21][2] = 0.0f;

			vertices[22][0] = pageRect.right;
			vertices[22][1] = pageRect.top;
			vertices[22][2] = 0.0f; 

			vertices[23][0] = pageRect.right;
			vertices[23][1] = 0.0f;
			vertices[23][2] = 0.0f;

			// texture
			texCoords[20][0] = pageRect.left / this.screenWidth;
			texCoords[20][1] = 0.0f / this.screenHeight;

			texCoords[21][0] = pageRect.left / this.screenWidth;
			texCoords[21][1] = pageRect.top / this.screenHeight;

			texCoords[22][0] = pageRect.right / this.screenWidth;
			texCoords[22][1] = pageRect.top / this.screenHeight;

			texCoords[23][0] = pageRect.right / this.screenWidth;
			texCoords[23][1] = 0.0f / this.screenHeight;
			
			// back
			vertices[24][0] = pageRect.left;
			vertices[24][1] = pageRect.bottom;
			vertices[24][2] = 0.0f;

			vertices[25][0] = pageRect.left; 
			vertices[25][1] = this.viewHeight;
			vertices[25][2] = 0.0f;

			vertices[26][0] = pageRect.right;
			vertices[26][1] = this.viewHeight;
			vertices[26][2] = 0.0f; 

			vertices[27][0] = pageRect.right;
			vertices[27][1] = pageRect.bottom;
			vertices[27][2] = 0.0f;

			// texture
			texCoords[24][0] = pageRect.left / this.screenWidth;
			texCoords[24][1] = pageRect.bottom / this.screenHeight;

			texCoords[25][0] = pageRect.left / this.screenWidth;
			texCoords[25][1] = this.viewHeight / this.screenHeight;

			texCoords[26][0] = pageRect.right / this.screenWidth;
			texCoords[26][1] = this.viewHeight / this.screenHeight;

			texCoords[27][0] = pageRect.right / this.screenWidth;
			texCoords[27][1] = pageRect.bottom / this.screenHeight;
			
			
			// Entries 2 and 3 start the band quads. The color upload in drawGl relies on vo[2]
			// being the first band vertex.
			alphaSteps[0] = 4; 
			alphaSteps[1] = 8;
			alphaSteps[2] = 12;//shadow
			alphaSteps[3] = 16;//shadow
			alphaSteps[4] = 20;
			alphaSteps[5] = 24;
			alphaSteps[6] = 28;
		} // synchronized
	}
	 

	/**
	 * Draws only when updateTextures(gl) returns true.
	 */
	@Override
	public final void drawGl( GL10 gl )
	{

		if( this.callback != null )
		{
		}
		if ( updateTextures( gl) )
		{

			int[] vo = new int[7];
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
	 
			gl.glTranslatex(  0,0, -80000 );
 
			// bind buffers
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);

			// update buffers
			int[] arr = new int[28*2*2];

			// The 112-int arr carries the 56 texture values and then the 84 vertex values.
			synchronized( this )
			{
				final int textureBufferSize = 28 * 2;
				for (int i = 0; i < 28; i++) {
					
					// Uses the same conversion as the positions below: texture coordinates × 65536
					// and positions × 100.
					arr[(i << 1) + 0] = (int)( this.texCoords[i][0] * 65536.0f );
					arr[(i << 1) + 1] = (int)( this.texCoords[i][1] * 65536.0f );
				}
	
				texCoordBuffer.put( arr, 0, textureBufferSize );
	
				final int vertexBufferSize = 28 * 3;
				for (int i = 0; i < 28; i++) {
					arr[(i * 3) + 0] = (int)( this.vertices[i][0] * 100.0f );
					arr[(i * 3) + 1] = (int)( this.vertices[i][1] * 100.0f );
					arr[(i * 3) + 2] = (int)( this.vertices[i][2] * 100.0f );
				}
	
				vertexBuffer.put( arr, 0, vertexBufferSize );
				
				System.arraycopy(alphaSteps, 0, vo, 0, 7);
				
			} // synchronized
			 
			texCoordBuffer.position(0);
			vertexBuffer.position(0);
			
		 
			
			// The background texture covers the full quad at vertices 0–3 first.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, backgroundTextureId);
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
			// With equal first offsets there is no split, so the current page is simply blended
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
					// The quads outside the region and the part above the line take the next page
					// texture; the part below the line keeps the current page.
					gl.glBindTexture(GL10.GL_TEXTURE_2D, nextPageTextureId);
					gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, vo[4], vo[5] - vo[4]);
					gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, vo[5], vo[6] - vo[5]);
					gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, vo[0], vo[1] - vo[0]);
					
					gl.glBindTexture(GL10.GL_TEXTURE_2D, pageTextureId);
					gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, vo[1], vo[2] - vo[1]);
					
				gl.glDisable(GL10.GL_BLEND);
				
				// The bands are plain colors: texturing and the texture-coordinate array are
				// switched off, and colors come from colorBuffer per vertex.
				gl.glDisable(GL10.GL_TEXTURE_2D);
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				gl.glColorPointer( 4, GL10.GL_FIXED, 0, colorBuffer );
				
				// upload the shadow colors into the color buffer
				colorBuffer.position(vo[2]<<2);
				// Each vertex takes four color ints, so vertex vo[2] = 12 starts at index 48, and
				// the 32 band ints cover vertices 12–19.
				colorBuffer.put(shadowColors, 0, 32);			
				colorBuffer.position(0);
				
				gl.glEnable(GL10.GL_BLEND);	
					// Two blended fans draw the white band above the line and the black band below
					// it.
					gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, vo[2], vo[3] - vo[2]);
					gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, vo[3], vo[4] - vo[3]);
				gl.glDisable(GL10.GL_BLEND);

				// Texturing is switched back on and the color array off, so the next frame's quads
				// are drawn textured.
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
				
				// Each split draw tells the callback that flipping has finished.
				if (this.callback != null)
				{
					callback.setFlipping(false);
				}
			}
		}
	}
	
}
