package com.torbedor.iReader.read.Core.Class;

/**
 * Decoded text of a byte range: charCount bytes were decoded, offset bytes were skipped first to
 * reach a character boundary.
 */
public class TextChunk {
    public String text = "";
    public int charCount;
    public int offset;
    public short[] breakPoints;
}
