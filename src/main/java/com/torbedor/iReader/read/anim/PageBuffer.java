/*
 * Keeps a ring of eight pre-rendered pages around the reading position and feeds load requests to
 * the RenderThread that the constructor starts. startLoad seeds slot 0 from a layout state, queues
 * four forward tasks and one backward task, and posts the first load point. processQueue, reached
 * through shiftWindow or processTask, turns each remaining task into another point until the task
 * queue is empty, and then the buffer becomes ready. After that, the page getters move mCursor
 * inside the loaded window and request one more page at its edge. Most state is guarded by this
 * object's monitor, while mLoadLock carries the wake-up signal.
 */
package com.torbedor.iReader.read.anim;

import java.util.LinkedList;
import java.util.Queue;

import com.torbedor.iReader.read.Book.BookCallback;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.curl.PageCanvasFactory;

public final class PageBuffer {
    ScrollListener mLoader;

    /**
     * mBackLimit, mCursor and mForwardLimit are unbounded counters that wrapIndex maps to slots;
     * loaded pages span mBackLimit through mForwardLimit, and mCursor is the first of the two
     * pages shown.
     */
    int mBackLimit;
    int mCursor;
    int mForwardLimit;
    boolean mCleared;
    boolean mLoading;
    boolean mPendingPrev;
    boolean mPendingNext;

    boolean mAtBookEnd;
    boolean mAtBookStart;
    int mPendingIndex;

    /**
     * Fixed ring of slots; a counter and the same counter plus or minus eight share one slot.
     */
    RenderRequest[] mPages = new RenderRequest[8];
    /**
     * Pending load points, taken in order by pollPoint.
     */
    private Queue mPointQueue = new LinkedList<LoadRequest>();
    /**
     * Filled only by startLoad; each entry drives one step of the initial fill, with a positive
     * value meaning ahead and a negative value meaning behind.
     */
    private Queue mTaskQueue = new LinkedList<Integer>();

    private RenderThread mThread;
    BookCallback mBook;

    private int mCurrentIndex;

    /**
     * mSignalled is set and waiters are woken under mLoadLock, not under this object's monitor.
     */
    Object mLoadLock = new Object();
    boolean mSignalled;
    private boolean mReady;
    public Object mSyncLock = new Object();
    
    /**
     * Each slot gets its own drawer, and the render thread starts at once, so the buffer is live
     * from construction.
     */
    public PageBuffer(BookCallback bookCallback, PageLoader pageLoader,
            PageCanvasFactory pageCanvasFactory) {
        for (int i = 0; i < mPages.length; i++) {
            mPages[i] = new RenderRequest();
            mPages[i].drawer = pageCanvasFactory.create();
        }
        mThread = new RenderThread(this, bookCallback, pageLoader);
        mThread.start();
    }

    /**
     * Synchronized entry to processQueue for callers that do not shift the window.
     */
    synchronized void processTask(int param) {
        processQueue(param);
    }

    private synchronized void enqueuePoint(int x, int y) {
        mPointQueue.add(new LoadRequest(x, y));
    }

    /**
     * Maps any counter to a slot, including negative ones: -1 gives -1 % 8 = -1, plus 8 = 7; 9
     * gives 1.
     */
    final int wrapIndex(int j) {
        int i = j % mPages.length;
        if (i < 0)
            i += mPages.length;
        return i;
    }

    /**
     * Grows the window by one page: command 1 moves the front edge, command 2 the back edge. When
     * the new edge lands on the slot of the opposite edge, that edge moves too, so at most eight
     * pages are held. Example: back 0, forward 7, command 1 makes forward 8, which is slot 0 like
     * back, so back becomes 1.
     */
    final synchronized void shiftWindow(int index, int cmd) {
        switch (cmd) {
            case 1:
                mForwardLimit++;
                int i = wrapIndex(mForwardLimit);
                if (wrapIndex(mBackLimit) == i) {
                    mBackLimit++;
                }
                break;
            case 2:
	            mBackLimit--;
	            int k = wrapIndex(mBackLimit);
	            if (wrapIndex(mForwardLimit) == k) {
	                mForwardLimit--;
	            }
	           break;
        }
        // Each shift also advances the initial fill, until the buffer is ready.
        processQueue(index);
    }

    /**
     * Does nothing once ready. Otherwise it takes the next task: with none left, it marks the
     * buffer ready and not loading and tells the listener; a positive task requests the page after
     * index, and a negative one requests the page before index 0.
     */
    private void processQueue(int index) {
        if (mReady)
            return;
        mCurrentIndex = index;
        Integer integer = (Integer) mTaskQueue.poll();
        if (integer == null) { // finish load
            mReady = true;
            mLoading = false;
            if (mLoader != null)
                mLoader.onLoadFinish();
            return;
        }
        if (integer.intValue() > 0) {
            enqueuePoint(mCurrentIndex + 1, 1); // next page
        } else if (integer.intValue() < 0) {
            // The backward task always targets -1, whatever index was passed.
            mCurrentIndex = 0;
            enqueuePoint(mCurrentIndex - 1, 2); // previous page
        }
    }

    /**
     * Returns null when no point is waiting.
     */
    final synchronized LoadRequest pollPoint() {
        LoadRequest localPoint = null;
        try {
            localPoint = (LoadRequest) mPointQueue.poll();
        } catch (Exception localException) {
            return null;
        }
        return localPoint;
    }

    /**
     * Asks the render thread to stop and zeroes the window counters.
     */
    public final void release() {
        mPages = null;
        mLoader = null;
        if (mThread != null)
            mThread.requestStop();
        mCursor = 0;
        mForwardLimit = 0;
        mBackLimit = 0;
    }

    /**
     * Ignored while a load is running. Otherwise it resets the flags and counters, copies the
     * layout state into slot 0, queues the fill tasks and posts the first point, then wakes the
     * loader.
     */
    public final synchronized void startLoad(PageLine layoutState) {
        if (mLoading)
            return;
        if (mLoader != null)
            mLoader.onLoadStart();
        
        mReady = false;
        mLoading = true;
        mCleared = false;
        mPendingIndex = 0;
        mCursor = 0;
        mForwardLimit = 0;
        mBackLimit = 0;
        mCurrentIndex = 0;
        // The range object is created on the first load and reused afterwards.
        if (mPages[0].range == null)
            mPages[0].range = new PageLine();
        mPages[0].range.copyFrom(layoutState);
        mTaskQueue.add(Integer.valueOf(1)); // queue four forward load tasks (value 1)
        mTaskQueue.add(Integer.valueOf(1));
        mTaskQueue.add(Integer.valueOf(1));
        mTaskQueue.add(Integer.valueOf(1));
        mTaskQueue.add(Integer.valueOf(-1)); // then one backward load task (value -1)
        enqueuePoint(0, 0); // index:0,start load current page
        signalLoader();
    }

    /**
     * mPendingIndex is set even when startLoad returned early because a load was already running.
     */
    public final synchronized void startLoadAt(PageLine layoutState, int index) {
        startLoad(layoutState);
        mPendingIndex = index;
    }

    /**
     * Returns null when mCursor equals mForwardLimit, since there is no loaded page after it to
     * pair with.
     */
    public final synchronized PagePair getCurrentPages()throws NotReadyException {
        if (!mReady)
            throw new NotReadyException(this);
        PagePair allPages = null;
        if (mCursor < mForwardLimit) {
            allPages = new PagePair();
            allPages.first = mPages[wrapIndex(mCursor)];
            allPages.second = mPages[wrapIndex(mCursor + 1)];
        }
        return allPages;
    }

    /**
     * Advances only while two loaded pages remain ahead, so current and next both stay filled. At
     * the end, mAtBookEnd throws code 0, and a pending next throws code 2 with the position after
     * the following page's offset.
     */
    public final synchronized PagePair getNextPage() throws NotReadyException,PageTurnException {
        if (!mReady)
            throw new NotReadyException(this);
        PagePair allPages = null;
    	if (mCursor < mForwardLimit -1) {
            allPages = new PagePair();
            mCursor++;
            allPages.first = mPages[wrapIndex(mCursor)];
            allPages.second = mPages[wrapIndex(mCursor + 1)];
            // Asks for one more page beyond the front edge so the window keeps filling as the
            // cursor advances.
            enqueuePoint(mForwardLimit + 1, 1); 
        } else {
            if (mAtBookEnd)
                throw new PageTurnException(this, 0);
            if (mPendingNext) {
                mPendingNext = false;
                RenderRequest render = mPages[wrapIndex(mCursor +1)];
    			throw new PageTurnException(this, render.range.state.getOffset(false) + 1, (byte) 0);
            }
            // The turn fails for now: the next page is requested and null is returned, so the
            // caller can retry.
            enqueuePoint(mForwardLimit + 1, 1);
        }
        return allPages;
    }

    /**
     * Mirror of getNextPage. At the back edge, mAtBookStart throws code 1, and a pending previous throws
     * code 2 with the position just before the current page's start offset.
     */
    public final synchronized PagePair getPrevPage()throws NotReadyException, PageTurnException {
        if (!mReady)
            throw new NotReadyException(this);
        PagePair allPages = null;
        if (mCursor > mBackLimit) {
            allPages = new PagePair();
            mCursor--;
            allPages.first = mPages[wrapIndex(mCursor)];
            allPages.second = mPages[wrapIndex(mCursor + 1)];
            // Requests one more page before the back edge as the cursor moves back.
            enqueuePoint(mBackLimit - 1, 2);
        } else {
            if (mAtBookStart)
                throw new PageTurnException(this, 1);
            if (mPendingPrev) {
                mPendingPrev = false;
                RenderRequest render = mPages[wrapIndex(mCursor)];
                throw new PageTurnException(this, render.range.state.getOffset(true) - 1, (byte) 0);
            }
            // Back-edge counterpart: requests the earlier page and returns null.
            enqueuePoint(mBackLimit - 1, 2);
        }
        return allPages;
    }

    /**
     * Locks mSyncLock and then this. The buffer stays not ready until the next startLoad.
     */
    public final void clearQueues() {
        synchronized(mSyncLock) {
            synchronized (this) {
                mPointQueue.clear();
                mTaskQueue.clear();
                mCursor = 0;
                mForwardLimit = 0;
                mBackLimit = 0;
                mReady = false;
                mCleared = true;
            }
        }
    }

    public final synchronized boolean isReady() {
        return mReady;
    }

    /**
     * Sets mSignalled before notifyAll, so a waiter that checks the flag does not miss a signal
     * sent before it waited.
     */
    public final void signalLoader() {
        synchronized (mLoadLock) {
            mSignalled = true;
            mLoadLock.notifyAll();
        }
    }

    public final void onScrollFinished() {
        signalLoader();
    }

    /**
     * Clears both pending flags, so the next turn at an edge requests a page instead of throwing
     * code 2.
     */
    public final synchronized void resetFlags() {
        mPendingNext = false;
        mPendingPrev = false;
    }
}
