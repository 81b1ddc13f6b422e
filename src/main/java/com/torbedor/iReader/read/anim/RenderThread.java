/*
 * Runs a background loop that lays out and draws pages into the slots of a shared PageBuffer. Each
 * LoadRequest from pollPoint is handled under mSyncLock: mode 0 redraws the page at mCursor, mode
 * 1 builds the page after mForwardLimit and mode 2 the page before mBackLimit, with the
 * BookCallback doing the paging. The work happens on tempRange and reaches the slot only on a
 * positive result, after which the page is drawn and shiftWindow is called. Other results set the
 * buffer's end, start and pending flags and pass the index to processTask. When no request is
 * waiting, the thread sleeps on mLoadLock.
 */
package com.torbedor.iReader.read.anim;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torbedor.iReader.read.Book.BookCallback;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.curl.PageCanvas;

final class RenderThread extends Thread
{

    /**
     * Also stores callback in buffer.mBook, which the paging cases call through the buffer.
     */
    public RenderThread(PageBuffer buffer, BookCallback callback, PageLoader iterator)
    {
        tempRange = new PageLine();
        engine = buffer;
        buffer.mBook = callback;
        layout = iterator;
        textPaint = new Paint();
        textPaint.setTextSize(40F);
        textPaint.setColor(-16711936);
        canvas = new Canvas();
        setName("RenderThread");
    }

    /**
     * The flag is set before notifying under mLoadLock, so a waiting loop wakes, and a loop about
     * to wait sees stopped inside the lock and skips the wait.
     */
    public final void requestStop()
    {
        stopped = true;
        synchronized (engine.mLoadLock)
        {
            engine.mLoadLock.notifyAll();
        }
    }

    @Override
    public final void run()
    {
        while (!stopped)
        {
            task = engine.pollPoint();
            if (task == null)
            {
                try
                {
                    synchronized (engine.mLoadLock)
                    {
                        // Testing mSignalled and stopped inside the lock keeps a notification sent
                        // before wait() from being lost; clearing mSignalled afterwards consumes
                        // it.
                        if (!engine.mSignalled && !stopped)
                            engine.mLoadLock.wait();
                        engine.mSignalled = false;
                    }
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
                continue;
            }
            synchronized (engine.mSyncLock)
            {
                // A set mCleared drops this request and empties the queues before any layout.
                if (engine.mCleared)
                {
                    engine.clearQueues();
                    continue;
                }
                // Stays 0 if a mode check throws, so the catch then passes 0 to processTask.
                int job = 0;
                try
                {
                    int result;
                    switch (task.mY)
                    {
                    case 0:
                    {
                        // Mode 0 redoes the page already at the cursor: the slot's range is copied
                        // and filled again with layout, giving -1 when fillLine finds nothing.
                        job = engine.mCursor;
                        int index = engine.wrapIndex(job);
                        startRange = engine.mPages[index].range;
                        tempRange.copyFrom(startRange);
                        drawer = engine.mPages[index].drawer;
                        if (tempRange.fillLine(layout))
                        {
                            // fillLine only finds the first row at the cursor; the rows that fill
                            // the page follow it.
                            tempRange.endIndex = tempRange.startIndex - 1;
                            tempRange.layoutForward(layout, false);
                            result = 1;
                        }
                        else
                            result = -1;
                        break;
                    }
                    case 1:
                    {
                        // while the next chapter is still being loaded the request is dropped
                        if (engine.mLoading && engine.mPendingNext)
                            throw new Exception();
                        job = engine.mForwardLimit + 1;
                        int index = engine.wrapIndex(job);
                        // Forward work stops 4 pages past the cursor; beyond that the result is 0
                        // and nothing is drawn.
                        if (job - engine.mCursor <= 4)
                        {
                            PageLine lastRange = engine.mPages[engine.wrapIndex(engine.mForwardLimit)].range;
                            startRange = engine.mPages[index].range;
                            drawer = engine.mPages[index].drawer;
                            // nextPage() works on a copy of the last range, so the stored slot changes
                            // only when nextPage() returns a positive result.
                            tempRange.copyFrom(lastRange);
                            result = engine.mBook.nextPage(tempRange);
                        }
                        else
                        {
                            result = 0;
                        }
                        break;
                    }
                    case 2:
                    {
                        // while the previous chapter is still being loaded the request is dropped
                        if (engine.mLoading && engine.mPendingPrev)
                            throw new Exception();
                        job = engine.mBackLimit - 1;
                        int index = engine.wrapIndex(job);
                        // Backward work reaches only 2 pages before the cursor; for example,
                        // cursor 5 allows job 3 but not job 2.
                        if (engine.mCursor - job <= 2)
                        {
                            PageLine firstRange = engine.mPages[engine.wrapIndex(engine.mBackLimit)].range;
                            startRange = engine.mPages[index].range;
                            drawer = engine.mPages[index].drawer;
                            tempRange.copyFrom(firstRange);
                            result = engine.mBook.prevPage(tempRange);
                        }
                        else
                        {
                            result = 0;
                        }
                        break;
                    }
                    default:
                        result = 0;
                        break;
                    }
                    // On a positive result the pending and boundary flags are cleared, the working
                    // copy replaces the slot's range, and the page is drawn between beginDraw and
                    // endDraw, all before shiftWindow sees the index.
                    if (result > 0)
                    {
                        engine.mAtBookEnd = false;
                        engine.mAtBookStart = false;
                        engine.mPendingPrev = false;
                        engine.mPendingNext = false;
                        startRange.copyFrom(tempRange);
                        Canvas target = drawer.beginDraw(true);
                        layout.draw(startRange, target, true);
                        drawer.endDraw();
                        engine.shiftWindow(job, task.mY);
                    }
                    else
                    {
                        // -2 marks the book's end or start for the matching direction; -3 marks
                        // that direction as waiting on a chapter.
                        if (task.mY == 1 && result == -2)
                            engine.mAtBookEnd = true;
                        if (task.mY == 2 && result == -2)
                            engine.mAtBookStart = true;
                        if (task.mY == 1 && result == -3)
                        {
                            engine.mPendingNext = true;
                            // While loading, only job 1 with mPendingIndex 1 requests the chapter
                            // after tempRange's; the backward case mirrors this with job -1.
                            if (engine.mLoading && job == 1 && engine.mPendingIndex == 1)
                                engine.mLoader.loadChapter(tempRange.state.getChapter(false) + 1);
                        }
                        if (task.mY == 2 && result == -3)
                        {
                            engine.mPendingPrev = true;
                            if (engine.mLoading && job == -1 && engine.mPendingIndex == 2)
                                engine.mLoader.loadChapter(tempRange.state.getChapter(true) - 1);
                        }
                        // Every non-positive result, including 0 from a request outside the
                        // window, ends here with the slot index.
                        engine.processTask(job);
                    }
                }
                catch (Exception exception)
                {
                    // Any failure, including the throw while a chapter loads, is printed, and the
                    // index still goes to processTask.
                    exception.printStackTrace();
                    engine.processTask(job);
                }
            }
        }
    }

    private PageCanvas drawer;
    final PageBuffer engine;
    private PageLoader layout;
    /**
     * Slot range being filled; it is written only from tempRange after a positive result.
     */
    private PageLine startRange;
    private Paint textPaint;
    /**
     * Working copy that nextPage, prevPage and fillLine may change before it is committed.
     */
    private PageLine tempRange;
    private Canvas canvas;
    private boolean stopped;
    private LoadRequest task;
}
