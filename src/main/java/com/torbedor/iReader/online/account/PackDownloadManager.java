/*
 * Single shared coordinator for a book's chapter-pack downloads. startPackDownload cancels any
 * single-chapter purchase or download for the first chapter. Then, unless a task for the same pack
 * path is already queued, it creates a PackDownloadTask and starts the paid pack request through
 * PurchaseManager. Each finished pack calls resumeDownload to start the next pack from the chapter
 * it reached, carrying the book-file connection forward. onPackResult then opens or announces the
 * book once its file exists, choosing the way by the online mode sampled at the start.
 */
package com.torbedor.iReader.online.account;

import android.os.Message;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.online.DownloadManager;
import com.torbedor.iReader.util.FileNameUtil;

public final class PackDownloadManager extends DownloadManager
{
    private static PackDownloadManager instance;
    
    PackDownloadTask packTask; // 打包下载任务
    /**
     * Sampled from ChapterManager on each startPackDownload; resumed packs do not refresh it.
     */
    private boolean isOnline;
    private boolean loading = false; // 正在解压缩加载
    
    private PackDownloadManager()
    {
    }
    
    public static PackDownloadManager getInstance()
    {
        // Locking on the class means concurrent first calls create only one instance.
        synchronized (PackDownloadManager.class)
        {
            if (instance != null)
            {
                return instance;
            }
            instance = new PackDownloadManager();
        }
        return instance;
    }
    
    public final synchronized String startPackDownload(int bookId, String price, int fromChapId, int toChapId,
            String downPackUrl, String packUrl, String savePath)
    {
        this.isOnline = ChapterManager.getInstance().isOnline();
        loading = false;
        // Callers pass 1-based chapter ids, while paths use 0-based ones, and PackDownloadTask
        // adds 1 back when building its URL. Example: fromChapId 3 becomes 2 here and is sent as
        // startChapID=3.
        fromChapId = fromChapId - 1;
        toChapId = toChapId - 1;
        String PackPath = PathUtil.getPackPath(bookId, fromChapId);
        String chapterPath = PathUtil.getChapterPath(bookId, fromChapId);
        PurchaseManager.getInstance().removeTask(chapterPath);
        ChapterManager.getInstance().cancelDownload(chapterPath);
        // A pack already queued under the same path is not duplicated, but its path is still
        // returned.
        if (!hasTask(PackPath)) 
        { 
            packTask = new PackDownloadTask();
            packTask.startDownload(bookId, fromChapId, fromChapId, toChapId, packUrl, savePath, PackPath);
            addTask(packTask);
            StringBuffer sb = new StringBuffer();
            sb.append("price=" + price);
            sb.append("&bookId=" + bookId);
            // price and bookId are joined with "&" when the URL already has a query part after its
            // first character, otherwise with "?".
            downPackUrl = (downPackUrl.indexOf("?") > 0) ? (downPackUrl + "&" + sb.toString()) : (downPackUrl + "?" + sb
                    .toString());
            PurchaseManager.getInstance().startTask(downPackUrl, PackPath, 6);
        }
        return PackPath;
    }
    
    /** 跟踪打包下载状态，从当前章继续下载到结束章为止 **/
    public final synchronized void resumeDownload(PackDownloadTask surpTask)
    {
        int bookId = surpTask.getBookId();
        int currentChapter = surpTask.getCurrentChapter();
        String PackPath = PathUtil.getPackPath(bookId, currentChapter);
        String chapterPath = PathUtil.getChapterPath(bookId, currentChapter);
        ChapterManager.getInstance().cancelDownload(chapterPath);
        packTask = null;
        // The new task is started directly and is not registered with addTask.
        packTask = new PackDownloadTask();
        packTask.startDownload(bookId, surpTask.getChapterId(), currentChapter, surpTask.getEndChapter(),
                surpTask.getUrl(), surpTask.getSavePath(), PackPath);
        // A book file download the first pack started is handed on, so no later pack starts another.
        packTask.downloadTask = surpTask.downloadTask;
        packTask.start();
    }
    
    public final void onPackResult(String bookPath, String chapterPath, int chapterId)
    {
        if (FileNameUtil.exists(bookPath))
        {// 文件存在
            if (isOnline)
            {// 在线
                Message msg = new Message();
                msg.what = 111;
                msg.obj = bookPath;
                msg.arg1 = chapterId;
                AppContext.sendMessage(msg);
            }
            else
            {// 离线
                ChapterManager.openBook(bookPath, chapterId, false);
            }
        }
        // packTask is cleared whether or not the book file exists.
        packTask = null;
    }
    
    /* 正在加载 */
    public final void setLoading(boolean isLoading)
    {
        this.loading = isLoading;
    }
    
    public final void downloadFile(String url, String filePath)
    {
        AppContext.downloadFile(url, new DownloadCompleteCallback(this), filePath);
    }
    
    public final boolean isLoading()
    {
        return loading;
    }
}
