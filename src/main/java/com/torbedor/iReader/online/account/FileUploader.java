/*
 * Builds a multipart/form-data POST body by hand for one slice of a local file and sends it
 * through an HttpConnection. setup must run first: it records the file, URL and form field,
 * measures the file, and creates the connection with a DeleteTempListener, which setListener can
 * later replace. Each sendChunk call frames a header, the file bytes and a closing delimiter into
 * one array and posts it. The slice length depends on chunkIndex, and the read offset depends on
 * chunkCount, which advances by one after each successful read.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.UrlUtil;
import com.torbedor.iReader.network.HttpConnection;
import com.torbedor.iReader.network.ResponseListener;
import com.torbedor.iReader.util.FileNameUtil;
import java.io.UnsupportedEncodingException;

public class FileUploader
{
    private HttpConnection client;
    
    String filePath;
    boolean resumable;  // 是否是断点续传
    /** 分块上传参数 **/
    private int chunkSize; // 分块大小
    /**
     * Counts the slices read so far; sendChunk multiplies it by 1024 to get the file offset of the
     * next read.
     */
    int chunkCount;  // 当前上传上去的块
    private int lastChunkSize; // 断点文件长度
    private String fieldName;  // 表单字段名
    private byte[] body;
    /** 文件上传地址 **/
    private String uploadUrl;
    int chunkIndex; // 块下标
    
    /**
     * 以multipart/form-data方式POST上传文件的下一块
     */
    public final void sendChunk()
    {
        String url = UrlUtil.formatUrl(uploadUrl) + "";
        body = null;
        String strBuffer = 
                                            "--"
                                            + "---------------------------7dc3342271896"
                                            + "\r\n"
                                            + "Content-Disposition: form-data; name=\"" + fieldName
                                                    + "\"; filename=\"" + FileNameUtil.getFileName(filePath) + "\"\r\n"
                                            + "Content-Type: application/octet-stream\r\n" + "\r\n";
        byte[] contend = null;
        try
        {
            contend = strBuffer.toString().getBytes("UTF-8");
        } 
        catch (Exception e)
        {
            return;
        }
        int readSize = 0;
        // Slice length: index 0 reads chunkSize bytes, which is the whole file length from setup.
        // Index chunkCount+1 reads lastChunkSize, and any other index reads 1024. For a 5000-byte
        // file at index 0 with chunkCount 0, bytes 0 to 4999 are read.
        if (chunkIndex == 0)
        {// 第一块
            readSize = chunkSize;
        } 
        else if (chunkIndex == chunkCount + 1)
        {// 最后一块
            readSize = lastChunkSize;
        } 
        else
        {
            readSize = 1024;
        }
        // The trailer is plain ASCII, so its String length equals its UTF-8 byte count. The array
        // is therefore sized exactly for header, slice and trailer.
        body = new byte[contend.length + readSize
                                            + "\r\n-----------------------------7dc3342271896--\r\n".length()];
        System.arraycopy(contend, 0, body, 0, contend.length);
        // File bytes land right after the header. A failed read nulls body, so nothing is posted
        // and chunkCount does not advance.
        boolean readOK = FileNameUtil.readBytes(filePath, chunkCount * 1024, readSize, body,
                contend.length);
        if (!readOK)
        {// 读取失败
            body = null;
        }
        else
        {
            int offset = contend.length + readSize;
            contend = null;
            chunkCount++;
            try
            {
                contend = "\r\n-----------------------------7dc3342271896--\r\n"
                        .getBytes("UTF-8");
            } 
            catch (UnsupportedEncodingException e)
            {
                body = null;
                return;
            }
            System.arraycopy(contend, 0, body, offset, contend.length);
        }
        // Any failure above leaves body null, so no request is sent and the listener receives no
        // result for this call.
        if (body != null)
        {
            client.setHeader("Content-Type",
                    "multipart/form-data;boundary=" + "---------------------------7dc3342271896");
            client.post(url, body);
        }
    }
    
    public final void setListener(ResponseListener listener)
    {
        client.setListener(listener);
    }
    
    public void setup(String filePath, String uploadUrl, String fieldName, boolean resumable)
    {
        this.uploadUrl = uploadUrl;
        this.filePath = filePath;
        this.fieldName = fieldName;
        this.resumable = resumable;
        // chunkSize is the full file length, narrowed to int.
        chunkSize = (int) FileNameUtil.getFileSize(this.filePath);
        client = new HttpConnection();
        client.setListener(new DeleteTempListener(this));
    }
}
