/*
 * Carries one chunk's index, page position, offset and bytes for a CacheFile writer to record.
 */
package com.torbedor.iReader.read.Core.layout;

public final class CacheChunk
{
  final CacheFile owner;
  int index;
  int pageIndex;
  int offset;
  byte[] bytes;
  int size;

  public CacheChunk(CacheFile owner)
  {
    this.owner = owner;
  }
}
