/*
 * Receives search progress: onStart first, then onChunk per hit, then onFinish with the cancel
 * flag.
 */
package com.torbedor.iReader.read.search;

public abstract interface LoadListener
{
  public abstract void onChunk(int paramInt1, int paramInt2, int paramInt3, String paramString);

  public abstract void onFinish(boolean paramBoolean);

  public abstract void onStart();
}
