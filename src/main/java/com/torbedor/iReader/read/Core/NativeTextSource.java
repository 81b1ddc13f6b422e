/*
 * Serves lines from text held entirely in one ByteBuffer given at construction, decoding with a
 * decoder chosen from the charset name. There is no reader and no reloading: byte offsets index
 * that buffer directly, and getNativeHandle returns null. Switching the charset moves the same
 * buffer to a new decoder.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class NativeTextSource implements ReadDataSource
{
    private String charsetName;
    private Decoder decoder;
    private Matcher matcher;

    /**
     * length is the count of valid bytes in buffer and is stored on the decoder as given.
     */
    public NativeTextSource(ByteBuffer buffer, int length, String encoding)
    {
        super();
        charsetName = encoding;
        decoder = createDecoder(charsetName);
        decoder.buffer = buffer;
        decoder.length = length;
    }

    /**
     * 根据编码名称创建解码器。
     */
    private static Decoder createDecoder(String encoding)
    {
        // Same mapping as BufferedTextSource: exact case-sensitive names, a UTF-16 prefix test,
        // and DefaultDecoder for everything else.
        if (encoding.equals("UTF-8"))
        {
            return new Utf8Decoder();
        }
        else if (encoding.equals("GBK") || encoding.equals("GB2312") ||
                 encoding.equals("BIG5") || encoding.equals("Shift_JIS") ||
                 encoding.equals("EUC-KR") || encoding.equals("EUC-JP") ||
                 encoding.equals("BIG5-HKSCS"))
        {
            return new GbkDecoder(encoding);
        }
        else if (encoding.equals("GB18030"))
        {
            return new Gb18030Decoder(encoding);
        }
        else if (encoding.startsWith("UTF-16"))
        {
            return new Utf16Decoder(encoding);
        }
        else
        {
            return new DefaultDecoder();
        }
    }

    @Override
    public final int indexOfChapter(String lastLineText)
    {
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
    public final TextChunk getLineAt(LayoutUnit context, int localPointY, int visibleWidth)
    {
        // The absolute offset is narrowed to int and used as an index into the single buffer, with
        // no window shift.
        int byteOffset = (int) ((long) localPointY + context.offset);
        int decodedStart = decoder.findCharStart(byteOffset);
        // Bytes between the requested offset and the position findCharStart returns; taken off the
        // width budget and stored as the chunk's offset.
        int existingBytes = decodedStart - byteOffset;
        TextChunk result = decoder.decode(charsetName, visibleWidth - existingBytes);
        result.offset = existingBytes;
        return result;
    }

    @Override
    public final TextChunk getLineAtText(LayoutUnit context, String searchText, int localPointY, int visibleWidth)
    {
        int byteOffset = (int) ((long) localPointY + context.offset);
        int decodedStart = decoder.findCharStart(byteOffset);
        int existingBytes = decodedStart - byteOffset;
        TextChunk result = decoder.decode(charsetName, visibleWidth - existingBytes);
        result.offset = existingBytes;
        // An empty pattern would match at the same searchStart forever, since searchStart would
        // never advance, so null or empty search text returns at once.
        if (searchText == null || "".equals(searchText))
        {
            return result;
        }
        // Pattern.quote makes the search literal; each find resumes after the previous match, so
        // matches do not overlap, and the chunk is returned as decoded.
        matcher = Pattern.compile(Pattern.quote(searchText)).matcher(result.text);
        int searchStart = 0;
        while (matcher.find(searchStart))
        {
            int foundIndex = matcher.start();
            searchStart = foundIndex + searchText.length();
        }
        return result;
    }

    @Override
    public final String getCurrentChapter()
    {
        return charsetName;
    }

    @Override
    public final ByteSource getNativeHandle()
    {
        return null;
    }

    @Override
    public final boolean isChapterValid(String chapterName)
    {
        // The new decoder takes over the old buffer and length, since there is no reader to refill
        // it from.
        if (chapterName != null && !chapterName.equals(charsetName))
        {
            charsetName = chapterName;
            Decoder newDecoder = createDecoder(chapterName);
            newDecoder.buffer = decoder.buffer;
            newDecoder.length = decoder.length;
            decoder = newDecoder;
            return true;
        }
        else
        {
            return false;
        }
    }
}
