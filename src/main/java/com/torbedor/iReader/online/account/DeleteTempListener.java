/*
 * On request id 5 from a FileUploader, deletes the file at filePath if the upload is resumable.
 * This happens only when chunkIndex is 0 or equals chunkCount.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.network.ResponseListener;
import com.torbedor.iReader.util.FileNameUtil;

final class DeleteTempListener implements ResponseListener {
	final FileUploader owner;

	DeleteTempListener(FileUploader owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onResult(int requestId, Object data) {
		switch (requestId) {
		case 5:
			if ((this.owner.chunkIndex != 0) && (this.owner.chunkIndex != this.owner.chunkCount))
				return;
			if (this.owner.resumable)
				FileNameUtil.delete(this.owner.filePath);
			break;
		}
	}
}
