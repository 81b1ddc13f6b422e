/*
 * Plain holder for one page's index, offset and title, set and read through accessors without any
 * checks.
 */
package com.torbedor.iReader.PDF.ui;

/**
 * 每页页码信息类
 *
 */
public final class PageInfo 
{    
    /**
     * 此页偏移
     */
    private long offset;
    
    /**
     * 此页页码
     */
    private int pageIndex;

    /**
     * 页面标题
     */
    private String title;
    
    
    /**
     * Returns null until setTitle has been called.
     */
    public final String getTitle() {
		return title;
	}

	/**
     * 设置页码
     */
    public final void setPageIndex(int page)
    {
        this.pageIndex = page;
    }
    
    /**
     * 设置偏移
     */
    public final void setOffset(long offset)
    {
        // The offset is stored as given and never checked against the page index.
        this.offset = offset;
    }
    
    /**
     * 设置标题
     */
    public final void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * 获取页码
     */
    public final int getPageIndex()
    {
    	return this.pageIndex;
    }
    
    /**
     * 获取页码偏移
     */
    public final long getOffset()
    {
        return this.offset;
    }
    
}
