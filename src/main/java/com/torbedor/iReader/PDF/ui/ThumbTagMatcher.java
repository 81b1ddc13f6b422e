package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.PageValueMapper;

/**
 * 判断缩略图视图标签是否与目标标签匹配的映射器
 */
final class ThumbTagMatcher implements PageValueMapper {
    private final int tag; // 目标标签
    private final PdfThumbView thumb; // 缩略图视图
    final PdfThumbnailAdapter adapter; // 外部适配器引用

    /**
     * @param adapter 缩略图适配器
     * @param thumb 缩略图视图
     * @param tag 目标标签
     */
    ThumbTagMatcher(PdfThumbnailAdapter adapter, PdfThumbView thumb, int tag) {
        this.adapter = adapter;
        this.thumb = thumb;
        this.tag = tag;
    }

    /**
     * 判断当前视图标签是否等于目标标签
     * @param input 无实际使用
     * @return 是否等于目标标签
     */
    @Override
    public final Object map(Object input) {
        // The input is ignored. The int tag is boxed to Integer, so this is true only when the
        // view's current tag is an Integer of the same value.
        return this.thumb.getTag().equals(this.tag);
    }
}
