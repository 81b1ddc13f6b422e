/*
 * Holds the reader's display settings as plain mutable fields with defaults. Each getter returns
 * its field unchanged, except getLineSpacing, which reports zero while line spacing is switched
 * off. No setter checks ranges, so negative sizes, margins or ratios are stored exactly as given.
 */
package com.torbedor.iReader.read.Core;

public final class ReaderConfig {
    /**
     * As a packed ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
     */
    private int backgroundColor = -1;
    private int textSize = 24;
    /**
     * As a packed ARGB int, -16777216 is 0xFF000000, which is opaque black.
     */
    private int textColor = -16777216;
    private String fontFamily;
    private boolean bold;
    private boolean italic;
    private boolean underline;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * The spacing and margin ratios are kept as floats, while the margins and paddings are ints.
     */
    private float paragraphSpacing = 0.2f;
    private float marginRatio = 0.5f;

    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    /**
     * Callers only see this through getLineSpacing, which hides it behind lineSpacingEnabled.
     */
    private float lineSpacing = 2.0f;

    /**
     * Starts equal to the default textSize of 24 but is set independently of it.
     */
    private int titleSize = 24;
    private String bgImagePath;
    private boolean showHeader = false;
    private boolean smoothScroll = true;
    private boolean bgImageUsed = false;

    private boolean autoFit = true;
    /**
     * This flag gates lineSpacing without overwriting it, so switching spacing back on restores
     * the stored value.
     */
    private boolean lineSpacingEnabled = true;


    // Getters and Setters
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    /**
     * Example: with lineSpacing 1.5 and spacing disabled this returns 0.0; once re-enabled it
     * returns 1.5 again, because setLineSpacingEnabled never touches lineSpacing.
     */
    public float getLineSpacing() {
        return (lineSpacingEnabled ? lineSpacing : 0);
    }

    /**
     * The value is stored even while spacing is disabled, and takes effect once lineSpacingEnabled
     * is true.
     */
    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getParagraphSpacing() {
        return paragraphSpacing;
    }

    public void setParagraphSpacing(float paragraphSpacing) {
        this.paragraphSpacing = paragraphSpacing;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    /**
     * Defaults to null, as fontFamily does, and the path is stored without any check.
     */
    public void setBgImagePath(String bgImagePath) {
        this.bgImagePath = bgImagePath;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isBgImageUsed() {
        return bgImageUsed;
    }

    public void setBgImageUsed(boolean bgImageUsed) {
        this.bgImageUsed = bgImageUsed;
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    public void setLineSpacingEnabled(boolean lineSpacingEnabled) {
        this.lineSpacingEnabled = lineSpacingEnabled;
    }

    public float getMarginRatio() {
        return marginRatio;
    }

    /**
     * No range check is made; any float, including a negative one, is stored as given.
     */
    public void setMarginRatio(float marginRatio) {
        this.marginRatio = marginRatio;
    }
}
