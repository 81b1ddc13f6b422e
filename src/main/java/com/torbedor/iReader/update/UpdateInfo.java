package com.torbedor.iReader.update;

import java.io.Serializable;

/**
 * One downloadable package (software update, market app, plugin) and its download state; the
 * fields are the columns DownloadDao stores. Two infos are the same download when filePath is.
 */
public final class UpdateInfo implements Serializable {
	public String appId;
	public String fileName;
	public String filePath;
	public String filePathTemp;
	public String downloadUrl;
	public int totalSize;
	public int downloadState;
	public String versionName;
	public int versionCode;
	public String packageName;
	public String packageType;
	public String description;
	public String size;
	public String imageIcon;
	public String callbackUrl;
	public String softName;
	public String classifyId;
	public String isGive;
	public String virtualCount;

	public int rangeStart;
	public int lastOffset;
	public double percent;
	public boolean selected;

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UpdateInfo) || filePath == null) {
			return false;
		}
		return filePath.equals(((UpdateInfo) o).filePath);
	}

	@Override
	public final int hashCode() {
		return filePath == null ? 0 : filePath.hashCode();
	}
}
