/*
 * Breaks a run of text into line-sized TextElements and draws them. measure walks the text one
 * character at a time, using widths from the paint. It appends an element to the renderer's
 * current paragraph at each newline, or whenever the next character would overflow the line, and
 * where it can it breaks before a trailing run of Latin letters. drawText and drawJustifiedText
 * later draw a stored inclusive index range; the justified version spreads spare width between the
 * characters. The static charWidths and widthBuffer arrays are scratch space shared by every
 * instance.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.Class.TextPaintCache;
import com.torbedor.iReader.read.Core.TextRenderer;

final class TextDrawer extends LayoutItem {
    protected String text;
    /**
     * When true, measure skips newline characters instead of ending a line on them.
     */
    public boolean trimNewlines;
    /**
     * Created only when the location's style flags are not empty; when it is null, measure uses
     * TextRenderer.textPaint.
     */
    public TextPaintCache textStyle;
    public short[] breakPoints;
    /**
     * charWidths is sized for 200 characters, and widthBuffer holds x,y pairs for 200 characters.
     */
    public static float[] charWidths = new float[200];
    public static float[] widthBuffer = new float[400];

    /**
     * The range 'A' to 'z' in char order also admits the six punctuation characters that lie
     * between 'Z' and 'a'.
     */
    private static boolean isLatinLetter(char c) {
        return c >= 'A' && c <= 'z';
    }

    /**
     * Copies the positional data into owner and, for a non-empty style, builds a TextPaintCache
     * from its flags. For a heading, the text size becomes fontSize minus 1, but this is skipped
     * when the result is -1 or less; getFontSize 0, for example, leaves the size unset.
     */
    public TextDrawer(LayoutUnit layoutUnit, String text, int charOffset, short blockIndex, int blockOffset,
            boolean trimNewlines) {
        this.location = layoutUnit;
        this.owner = new ChapterConfig();
        this.owner.offset = charOffset;
        this.owner.chapterIndex = blockIndex;
        this.owner.elementIndex = blockOffset;
        this.text = text;
        this.trimNewlines = trimNewlines;
        StyleFlags style = this.location.getStyle();
        if (!style.isEmpty()) {
            this.textStyle = new TextPaintCache();
            this.textStyle.setBold(style.hasFlags0x9());
            this.textStyle.setUnderline(style.hasFlag0x10());
            this.textStyle.setCenter(style.isStrong());
            if (style.isHeading()) {
                float fontSize = this.location.getFontSize() - 1.0f;
                if (fontSize > -1.0f) {
                    this.textStyle.setTextSize(fontSize);
                }
            }
            int span = this.location.getSpan();
            int indent = this.location.getIndent();
            String title = this.location.getTitle();
            if (span != 0) {
                this.textStyle.setSpan(span);
            }
            if (indent != 0) {
                this.textStyle.setIndent(indent);
            }
            if (title != null) {
                this.textStyle.setTitle(title);
            }
        }
    }

    /**
     * For empty text, appends a zero-width element and returns 1; otherwise returns 0. indent says
     * whether the first line reserves indent width. skipBlank stays true only while the characters
     * read so far are blanks or newlines. textRenderer.offsetX carries the x position in from the
     * previous drawer and out to the next one.
     */
    @Override
    public final int measure(TextRenderer textRenderer, boolean indent, boolean skipBlank) {
        float offset = textRenderer.offsetX;
        float remainingWidth = textRenderer.remainingWidth();
        Alignment alignment = this.location.getAlignment();
        float indentWidth;
        if (alignment != Alignment.left && alignment != Alignment.right) {
            indentWidth = textRenderer.charWidth;
        } else {
            indentWidth = 0.0f;
        }
        float lineWidth = indent ? remainingWidth - indentWidth : remainingWidth;
        boolean isStyleReady = textRenderer.isStyleReady();
        short length = (short) this.text.length();
        if (length != 0) {
            Paint paint = TextRenderer.textPaint;
            if (this.textStyle != null) {
                paint = this.textStyle.getPaint(TextRenderer.underlinePaint, TextRenderer.textPaint);
            }
            // Holds one width per char, indexed in step with text.
            float[] widths = new float[length];
            paint.getTextWidths(this.text, widths);
            int start = 0;
            boolean isNewline = false;
            int index = 0;
            // lineStart marks the x where the current segment began, and each element's width is
            // offset minus lineStart.
            float lineStart = offset;
            int end = 0;
            while (index < length) {
                char charAt = this.text.charAt(index);
                isNewline = charAt == '\n';
                boolean isBlank = charAt == ' ' || charAt == '\u2000' || charAt == '\u3000' || charAt == '\t'
                        || charAt == '\r';
                skipBlank = skipBlank && (isBlank || isNewline);
                // Null characters, and newlines when trimNewlines is set, are skipped; they add no
                // width and do not end the line.
                if (charAt == '\0' || (isNewline && this.trimNewlines)) {
                    index = (short) (index + 1);
                    continue;
                }
                if (isNewline) {
                    // A newline inside a leading blank run, before the style is ready, only resets
                    // the paragraph position. Otherwise, pending text from start up to the newline
                    // becomes an element and a new paragraph begins; after any newline, the next
                    // line is indented again and its leading blanks are skipped.
                    if (skipBlank && !isStyleReady) {
                        textRenderer.lineConfig.current.x = 0.0f;
                        textRenderer.lineConfig.current.y = 0.0f;
                    } else if (index > start) {
                        TextElement textElement = new TextElement(this, (short) start, (short) index);
                        textElement.setWidth(offset - lineStart);
                        if (offset - lineStart > 0.0f) {
                            textElement.setHeight(textRenderer.measureFontHeight(paint));
                        }
                        textRenderer.lineConfig.appendElement(textElement, true);
                        textRenderer.lineConfig.newParagraph(true);
                        end = (short) (index + 1);
                    }
                    index = (short) (index + 1);
                    indent = true;
                    skipBlank = true;
                    start = index;
                    lineWidth = remainingWidth - indentWidth;
                    offset = 0.0f;
                    lineStart = 0.0f;
                    continue;
                }
                // Blanks at the start of a line are dropped
                if (isBlank && offset < 0.01) {
                    index = (short) (index + 1);
                    start = index;
                    continue;
                }
                if (lineWidth - offset < widths[index]) {
                    // The line is full: break before the current word where possible
                    if (isLatinLetter(charAt) || charAt == ',' || charAt == '\uff0c' || charAt == '.'
                            || charAt == '\u3002' || charAt == '!' || charAt == '\uff01' || charAt == '?'
                            || charAt == '\uff1f' || charAt == ':' || charAt == '\uff1a' || charAt == '\u201d'
                            || charAt == ';' || charAt == '\uff1b' || charAt == '\u3001') {
                        // Walks back from the overflowing character to the last non-letter. In "go
                        // hello", overflowing at the second 'l', end lands on the space, so "go"
                        // stays and "hello" moves whole to the next line. With no non-letter after
                        // start, the break falls at the overflow point.
                        end = index;
                        boolean found = false;
                        while (end > start) {
                            end = (short) (end - 1);
                            if (!isLatinLetter(this.text.charAt(end))) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            end = index;
                        }
                    } else {
                        end = index;
                    }
                    // If nothing fits at the very start of the text, only a new paragraph is
                    // opened and the same character is retried there.
                    if (end == 0 && end == start) {
                        textRenderer.lineConfig.newParagraph(false);
                    } else {
                        // Element ranges are inclusive, so end steps back to the last character
                        // kept; after appending, it steps forward to the first character of the
                        // next line.
                        if (end != start) {
                            end = (short) (end - 1);
                        }
                        TextElement textElement = new TextElement(this, (short) start, (short) end);
                        textElement.setWidth(lineWidth - lineStart);
                        if (lineWidth - lineStart > 0.0f) {
                            textElement.setHeight(textRenderer.measureFontHeight(paint));
                        }
                        // A line ended by a break is given the full remaining line width and
                        // marked justified.
                        textElement.justified = true;
                        textRenderer.lineConfig.appendElement(textElement, false);
                        textRenderer.lineConfig.newParagraph(false);
                        end = (short) (end + 1);
                    }
                    // Continuation lines are not indented and use the full remainingWidth.
                    indent = false;
                    lineStart = 0.0f;
                    offset = 0.0f;
                    start = end;
                    index = end;
                    lineWidth = remainingWidth;
                    continue;
                }
                offset += widths[index];
                index = (short) (index + 1);
            }
            // Text left after the loop becomes a final element, with last clamped to length-1
            // because ranges are inclusive. A zero-width tail goes through addElement when the
            // current line is still empty, and through appendElement otherwise.
            if (index > end || isNewline) {
                int last = index >= length ? length - 1 : index;
                TextElement textElement = new TextElement(this, (short) start, (short) last);
                textElement.setWidth(offset - lineStart);
                if (offset - lineStart > 0.0f) {
                    textElement.setHeight(textRenderer.measureFontHeight(paint));
                    textRenderer.lineConfig.appendElement(textElement, false);
                } else if (textRenderer.lineConfig.current.getWidth() <= 0.0f) {
                    textRenderer.lineConfig.addElement(textElement);
                } else {
                    textRenderer.lineConfig.appendElement(textElement, false);
                }
            }
            // offsetX is left at the x after the last segment, so the next drawer continues on the
            // same line.
            textRenderer.offsetX = offset;
            textRenderer.visible = indent;
            return 0;
        }
        TextElement textElement = new TextElement(this, (short) 0, (short) 0);
        textElement.setWidth(0.0f);
        textRenderer.lineConfig.appendElement(textElement, false);
        textRenderer.visible = indent;
        return 1;
    }

    // Returns the position after the given number of visible characters
    public final int skipChars(int position, int count) {
        int counted = 0;
        while (counted < count) {
            char charAt = this.text.charAt(position);
            // Carriage returns, newlines and tabs never count, and a space counts only after at
            // least one character has been counted; for example, skipping 2 from " ab" returns 3.
            if (charAt != '\r' && charAt != '\n' && charAt != '\t' && (charAt != ' ' || counted != 0)) {
                counted++;
            }
            position++;
        }
        return position;
    }

    /**
     * Takes the inclusive range start..end. With strip, carriage returns, newlines and tabs are
     * removed and both ends are trimmed. An out-of-range index gives the empty string instead of
     * an exception.
     */
    public final String substring(int start, int end, boolean strip) {
        String str = "";
        try {
            str = strip ? this.text.substring(start, end + 1).replace("\r", "").replace("\n", "").replace("\t", "").trim() : this.text.substring(start, end + 1);
        } catch (IndexOutOfBoundsException e) {
        }
        return str;
    }

    /**
     * Draws the stripped range with y as the baseline; exceptions are printed, not thrown.
     */
    public final void drawText(Canvas canvas, Paint paint, float x, float y, short start, short end) {
        try {
            canvas.drawText(substring(start, end, true), x, y, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the stripped range stretched to width, placing each glyph through drawPosText. Text
     * that is already at least width wide is drawn plainly.
     */
    public final void drawJustifiedText(Canvas canvas, Paint paint, float x, float y, short start, short end, float width) {
        int i = 1;
        try {
            String substring = substring(start, end, true);
            float extra = width - paint.measureText(substring);
            float[] positions;
            if (!(extra <= 0.0f)) {
                // Spread the spare width evenly between the characters
                paint.getTextWidths(substring, charWidths);
                // gap spreads the spare width over the length-1 spaces between glyphs; for
                // example, 20 spare pixels over 5 characters gives 5 per gap.
                float gap = extra / (substring.length() - 1);
                widthBuffer[0] = x;
                widthBuffer[1] = y;
                float charX = charWidths[0] + x;
                int length = substring.length();
                for (; i < length; i++) {
                    float nextX = charX + gap;
                    // widthBuffer holds one x,y pair per character, where each x is the previous x
                    // plus the previous character's width plus gap.
                    widthBuffer[i * 2] = nextX;
                    widthBuffer[(i * 2) + 1] = y;
                    charX = nextX + charWidths[i];
                }
                positions = widthBuffer;
            } else {
                positions = null;
            }
            if (positions == null) {
                canvas.drawText(substring, x, y, paint);
            } else {
                canvas.drawPosText(substring.toCharArray(), 0, substring.length(), widthBuffer, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
