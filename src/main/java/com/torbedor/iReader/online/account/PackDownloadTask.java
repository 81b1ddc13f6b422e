/*
 * Downloads one zip pack of chapters for a book, unpacks each chapter into the chapter directory,
 * and keeps requesting further packs until the range is done. startDownload must be called before
 * the task runs, since it builds the pack URL and resets the range and cursor. onRun fetches the
 * cover and the book file if missing, unzips the pack and deletes the zip. It then tells
 * PackDownloadManager the book is readable once the final pack has arrived, or otherwise asks it
 * to start the next pack from currentChapter. Fields hold 0-based chapter ids, while zip entry
 * names and URLs use 1-based ids.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.app.UrlUtil;
import com.torbedor.iReader.network.HttpConnection;
import com.torbedor.iReader.online.DownloadTask;
import com.torbedor.iReader.util.FileNameUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class PackDownloadTask extends DownloadTask
{
    int bookId;
    int chapterId;
    private int startChapter;
    private int endChapter;
    private String url;
    String savePath;
    /**
     * Starts at startChapter and is raised by unzip to the highest 1-based chapter id in the pack.
     */
    private int currentChapter;
    /**
     * Handed along the chain of packs by resumeDownload, so the book file is requested at most
     * once per chain.
     */
    HttpConnection downloadTask;// 下载书籍任务
    private HttpConnection coverTask; // 下载封面任务
    boolean bookExists = false;
    boolean unzipOk = false;
    /**
     * Set when the pack contains an entry named "end", which marks the last pack of the range.
     */
    private boolean packEnd = false;
    
    /**
     * 解压打包文件
     * 
     * @param zipfile
     *            解压文件路径
     * @param destFilePath
     *            解压目标文件夹
     * @return 是否成功
     */
    private boolean unzip(String zipfile, String destFilePath)
    {
        boolean resultUnZip = true;
        boolean hasChapter = false;
        int readedBytes = 0;
        byte buf[] = new byte[8 * 1024];
        try
        {
            File file = new File(zipfile);
            InputStream input = new FileInputStream(file);
            ZipInputStream zipinput = new ZipInputStream(input);
            ZipEntry zipentry;
            while ((zipentry = zipinput.getNextEntry()) != null)
            {// 返回ZipEntry表示压缩包中下一条记录，当为Null时表示压缩包读取完毕
                String szName = zipentry.getName();
                // The "end" marker carries no chapter and does not count towards hasChapter.
                if (szName.equalsIgnoreCase("end")) // 当到end时表示打包下载结束
                {
                    packEnd = true;
                    continue;
                }
                if (!destFilePath.endsWith("/"))
                {
                    destFilePath += File.separator;
                }
                // 记录名格式: 书籍id_章节id.cap
                String[] nameParts = szName.split("\\_");
                int entryBookId = Integer.parseInt(nameParts[0]);
                szName = nameParts[1];
                szName = szName.substring(0, szName.indexOf(".cap"));
                int chapId = Integer.parseInt(szName);
                // Example: starting from 2 with entries for chapters 3, 4 and 5 leaves
                // currentChapter at 5.
                if (chapId >= currentChapter)
                {// 获取到最后一章id
                    currentChapter = chapId;
                }
                String chapPathTmp = PathUtil.getChapterPath(entryBookId, chapId - 1);
                File file2 = new File(chapPathTmp);
                try
                {
                    if (!zipentry.isDirectory())
                    {// 非文件夹
                        if (!file2.exists())
                        {// 文件不存在
                            file2.getParentFile().mkdirs();
                            file2.createNewFile();
                        }
                        // An existing chapter file is truncated and overwritten with the entry's
                        // bytes.
                        FileOutputStream fos = new FileOutputStream(file2);
                        while ((readedBytes = zipinput.read(buf, 0, 8 * 1024)) != -1)
                        {
                            fos.write(buf, 0, readedBytes);
                        }
                        fos.close();
                    }
                    else
                    {
                        if (!file2.exists())
                        {
                            file2.mkdirs(); // 建立文件夹
                        }
                    }
                }
                catch (IOException e)
                {
                    // An I/O error on one entry ends the loop; chapters written before it stay on
                    // disk.
                    e.printStackTrace();
                    resultUnZip = false;
                    break;
                }
                hasChapter = true;
            }
            zipinput.close();
            input.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            resultUnZip = false;
        }
        // Success needs both no error and at least one chapter written, so a pack holding only
        // "end" counts as failed.
        return resultUnZip && hasChapter;
    }
    
    // 获取打包章文件 通知Online
    final synchronized void notifyChapterReady(String chapterPath)
    {
        // An empty path means the chapter file is missing, so nothing is announced. Otherwise the
        // manager receives the book file path, the chapter path and the chapter id.
        if (chapterPath == null || chapterPath.equals(""))
            return;
        PackDownloadManager pdManager = PackDownloadManager.getInstance();
        String path = savePath;
        String pdf_path = PathUtil.getChapterPath(bookId, chapterId);
        pdManager.onPackResult(path, pdf_path, chapterId);
    }
    
    public final void startDownload(int bookId, int chapterId, int startChapId, int endChapId, String packPackUrl,
            String savePath, String packPath)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("bookId=" + bookId);
        // Ids go out 1-based; for example, startChapId 2 is requested as startChapID=3.
        sb.append("&startChapID=" + (startChapId + 1));
        sb.append("&endChapID=" + (endChapId + 1));
        String fullUrl = (packPackUrl.indexOf("?") > 0) ? (packPackUrl + "&" + sb.toString()) : (packPackUrl + "?"
                + sb.toString());
        super.init(fullUrl, packPath, 0, true);
        this.chapterId = chapterId;
        this.packEnd = false;
        this.url = packPackUrl;
        this.bookId = bookId;
        this.startChapter = startChapId;
        this.endChapter = endChapId;
        this.savePath = savePath;
        currentChapter = this.startChapter;
        FileNameUtil.deleteFile(packPath);// 删除zip文件
    }
    
    @Override
    protected final void onStart()
    {
        super.onStart();
        // Once started, the task removes itself from the manager's task list under its own zip
        // path.
        PackDownloadManager.getInstance().removeTask(downloadPath);
        AppContext.sendEmptyMessage(119);
    }
    
    @Override
    protected final void onRun()
    {
        String coverUrl = "http://android.reader.example/i/f/jpg/100125/" + this.bookId + ".jpg";
        coverUrl = UrlUtil.formatUrl(coverUrl);
        String coverPath = PathUtil.getCoverPath(savePath);
        // The cover is requested only when no cover file exists yet, and EmptyListener receives
        // its result.
        if (!FileNameUtil.exists(coverPath))
        {
            coverTask = new HttpConnection();
            coverTask.setListener(new EmptyListener(this));
            coverTask.download(coverUrl, coverPath);
        }
        unzipOk = unzip(downloadPath, PathUtil.getChapterDir());
        bookExists = FileNameUtil.exists(savePath);
        String pdf_path = PathUtil.getChapterPath(bookId, chapterId);
        // The book is requested only when its file is absent and no earlier pack in the chain
        // already started a request. The tag records the chain's start chapter.
        if (!bookExists && downloadTask == null)
        {// 电子书不存在
            String url = "http://ah2.reader.example/r/download?type=3&bid=" + this.bookId;
            url = UrlUtil.formatUrl(url);
            downloadTask = new HttpConnection();
            downloadTask.setTag(String.valueOf(startChapter));
            downloadTask.setListener(new LoadFileListener(this));
            downloadTask.download(url, savePath);
        }
        // 删除包文件 节省空间
        FileNameUtil.deleteFile(downloadPath);
        if (packEnd && unzipOk && bookExists)
        {// 通知可以阅读
            if (!FileNameUtil.exists(pdf_path))
                pdf_path = "";
            notifyChapterReady(pdf_path);
        }
        // Chaining stops on the "end" entry, once currentChapter (the next chapter) is past
        // endChapter, or on a failed unzip.
        if (!packEnd && currentChapter <= endChapter && unzipOk)
        {// 如果没有下载完就继续下载
            PackDownloadManager.getInstance().resumeDownload(this);
        }
    }
    
    @Override
    public final void onStop()
    {
        super.onStop();
        // Stopping cancels both helper downloads and deletes their partial files, including a book
        // download handed over from an earlier pack.
        if (downloadTask != null)
        {
            downloadTask.cancel();
            downloadTask.deleteFile();
            downloadTask = null;
        }
        if (coverTask != null)
        {
            coverTask.cancel();
            coverTask.deleteFile();
            coverTask = null;
        }
    }
    
    public final int getBookId()
    {
        return bookId;
    }
    
    public final int getChapterId()
    {
        return chapterId;
    }
    
    public final String getUrl()
    {
        return url;
    }
    
    public final int getCurrentChapter()
    {
        return currentChapter;
    }
    
    public final int getEndChapter()
    {
        return endChapter;
    }
    
    public final String getSavePath()
    {
        return savePath;
    }
}
