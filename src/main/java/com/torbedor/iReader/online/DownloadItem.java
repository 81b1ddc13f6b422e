package com.torbedor.iReader.online;

public class DownloadItem {
	public int bookId;
	public String filePath;
	public String downloadUrl;
	public int fileSize;

	public DownloadItem(int bookId, String filePath, String downloadUrl, int fileSize) {
		this.bookId = bookId;
		this.filePath = filePath;
		this.downloadUrl = downloadUrl;
		this.fileSize = fileSize;
	}
}
