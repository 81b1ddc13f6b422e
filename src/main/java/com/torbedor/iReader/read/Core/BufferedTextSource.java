/*
 * Serves lines of a text file read in windows from a ByteSource, decoding bytes with a decoder
 * chosen from the charset name. Both line getters add a layout unit's offset to a local position,
 * reload the window through readAt when that byte offset falls outside it, then align with
 * findCharStart and decode. Changing the charset rebuilds the decoder.
 */
package com.torbedor.iReader.read.Core;

import com.torbedor.iReader.JNI.ByteSource;
import com.torbedor.iReader.JNI.icu;
import com.torbedor.iReader.read.Core.Class.TextChunk;
import com.torbedor.iReader.read.Core.layout.LayoutUnit;
import com.torbedor.iReader.read.Core.text.decoder.Decoder;
import com.torbedor.iReader.read.Core.text.decoder.DefaultDecoder;
import com.torbedor.iReader.read.Core.text.decoder.Gb18030Decoder;
import com.torbedor.iReader.read.Core.text.decoder.GbkDecoder;
import com.torbedor.iReader.read.Core.text.decoder.Utf16Decoder;
import com.torbedor.iReader.read.Core.text.decoder.Utf8Decoder;

import java.nio.ByteBuffer;

/**
 * 带缓冲的文本源实现。
 */
public abstract class BufferedTextSource implements ReadDataSource
{
    protected final int bufferSize;
    protected Decoder decoder;
    protected ByteSource nativeReader;
    protected String charsetName;

    public BufferedTextSource(ByteSource reader, String encoding)
    {
        super();
        this.bufferSize = 65536;
        this.charsetName = encoding;
        this.nativeReader = reader;
        this.decoder = BufferedTextSource.createDecoder(this.charsetName);
    }

    /**
     * 根据编码名称创建解码器。
     */
    private static Decoder createDecoder(String encoding)
    {
        // Names are compared case-sensitively, so any other spelling except a UTF-16 prefix falls
        // to DefaultDecoder; a null name throws NullPointerException.
        if (encoding.equals("UTF-8"))
        {
            return new Utf8Decoder();
        }
        else
        {
            // These charsets all share GbkDecoder, built with the given name.
            if (!encoding.equals("GBK") && !encoding.equals("GB2312") &&
                    !encoding.equals("BIG5") && !encoding.equals("Shift_JIS") &&
                    !encoding.equals("EUC-KR") && !encoding.equals("EUC-JP") &&
                    !encoding.equals("BIG5-HKSCS"))
            {
                if (encoding.equals("GB18030"))
                {
                    return new Gb18030Decoder(encoding);
                }
                else
                {
                    // A prefix test, so UTF-16, UTF-16LE and UTF-16BE all reach Utf16Decoder.
                    if (encoding.startsWith("UTF-16"))
                    {
                        return new Utf16Decoder(encoding);
                    }
                    else
                    {
                        return new DefaultDecoder();
                    }
                }
            }
            else
            {
                return new GbkDecoder(encoding);
            }
        }
    }

    @Override
    public final int indexOfChapter(String lastLineText)
    {
        // Returns the byte length icu reports for the text in the current charset, passing twice
        // the char count as the third argument; null or empty text, or any exception, gives 0.
        if (lastLineText != null && lastLineText.length() != 0)
        {
            try
            {
                return icu.strByteLen(lastLineText, charsetName, lastLineText.length() * 2);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return 0;
            }
        }
        else
        {
            return 0;
        }
    }

    @Override
    public TextChunk getLineAt(LayoutUnit context, int localPointY, int visibleWidth)
    {
        // Widened to long before adding so a large unit offset does not overflow int.
        long byteOffset = (long) localPointY + context.offset;
        int localStartPos = (int) (byteOffset - this.nativeReader.getOffset());

        // Reload when the high 32 bits of the unit's offset differ from the reader's, or the
        // position lies outside [0, decoder.length); after readAt the position is recomputed
        // against the new window start.
        if (this.nativeReader.getOffsetHigh() != context.offset >> 32 ||
                localStartPos >= this.decoder.length || localStartPos < 0)
        {
            ByteBuffer buffer = this.nativeReader.readAt(byteOffset);
            this.decoder.buffer = buffer;
            this.decoder.length = buffer.capacity();
            localStartPos = (int) (byteOffset - this.nativeReader.getOffset());
        }

        // The distance from localStartPos to the position findCharStart returns is stored as the
        // chunk's offset and taken off visibleWidth: 100 to 102 gives offset 2 and a budget of
        // visibleWidth - 2.
        int decodedStart = this.decoder.findCharStart(localStartPos) - localStartPos;
        TextChunk result = this.decoder.decode(charsetName, visibleWidth - decodedStart);
        result.offset = decodedStart;
        return result;
    }

    /**
     * Decodes the same way as getLineAt, after the same window check and reload.
     */
    @Override
    public TextChunk getLineAtText(LayoutUnit context, String searchText, int localPointY, int visibleWidth)
    {
        long byteOffset = (long) localPointY + context.offset;
        int localStartPos = (int) (byteOffset - this.nativeReader.getOffset());

        if (this.nativeReader.getOffsetHigh() != context.offset >> 32 ||
                localStartPos >= this.decoder.length ||
                localStartPos < 0)
        {
            ByteBuffer buffer = this.nativeReader.readAt(byteOffset);
            this.decoder.buffer = buffer;
            this.decoder.length = buffer.capacity();
            localStartPos = (int) (byteOffset - this.nativeReader.getOffset());
        }

        this.decoder.findCharStart(localStartPos);
        int decodedEnd = this.decoder.findCharStart(localStartPos);
        int decodedStart = decodedEnd - localStartPos;
        TextChunk result = this.decoder.decode(charsetName, visibleWidth - decodedStart);
        result.offset = decodedStart;

        return result;
    }

    /**
     * Returns the charset name in use.
     */
    @Override
    public final String getCurrentChapter()
    {
        return this.charsetName;
    }

    @Override
    public final ByteSource getNativeHandle()
    {
        return this.nativeReader;
    }

    /**
     * A non-null, different name replaces the charset and decoder and returns true; null or the
     * same name changes nothing and returns false. The new decoder gets no buffer from the old
     * one.
     */
    @Override
    public final boolean isChapterValid(String chapterName)
    {
        if (chapterName != null && !chapterName.equals(this.charsetName))
        {
            this.charsetName = chapterName;
            this.decoder = BufferedTextSource.createDecoder(this.charsetName);
            return true;
        }
        else
        {
            return false;
        }
    }
}
