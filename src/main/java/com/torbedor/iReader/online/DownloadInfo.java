package com.torbedor.iReader.online;

import java.io.Serializable;

/**
 * State of one download as the shelf shows it: status 1 downloading, 2 paused, 3 waiting.
 */
public class DownloadInfo implements Serializable {
	public String path;
	public String url;
	public int bookId;
	public int status;
	public int totalSize;
	public int downloadSize;
}
