/*
 * Downloads one image over HTTP through the proxy host and port from ServerSetting, decodes it,
 * and can also write it as a PNG file into BitmapManager.cacheDir. It then stores the bitmap in
 * the memory cache, clears the URL from manager.downloading and hands the bitmap to the callback.
 * If decoding gives no bitmap, or any exception is thrown, the same instance resubmits itself to
 * the BitmapManager executor. Because the instance is reused, retryCount is shared across those
 * runs and limits them to four in total.
 */
package com.torbedor.iReader.market;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.iReader.network.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

final class BitmapDownloadTask implements Runnable {
	final BitmapManager manager;
	String url;
	BitmapCallback callback;
	/**
	 * Retries left. It starts at 3 and drops by one per resubmission, so after the fourth failed
	 * run nothing more happens and the callback is never called.
	 */
	int retryCount;
	String fileName;

	public BitmapDownloadTask(BitmapManager task, BitmapCallback callback, String url, String fileName) {
		this.manager = task;
		this.retryCount = 3;
		this.callback = callback;
		this.url = url;
		this.fileName = fileName;
	}

	@Override
	public final void run() {
		HttpGet request = new HttpGet(url);
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(ServerSetting.getHost(), ServerSetting.getPort()));
			HttpResponse response = client.execute(request);
			
			// The whole response body is buffered in memory in 8 KB reads, because decodeByteArray
			// needs the complete byte array at once.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
            InputStream is = response.getEntity().getContent();
            int len = 0;
            byte[] buffer = new byte[8192];
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            
            byte[] temp = baos.toByteArray();
            
            Bitmap bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
            // decodeByteArray returns null when the bytes are not a decodable image, for example
            // an error page; that case takes the retry path.
            if(bitmap != null) {
            	if(BitmapManager.saveToDisk) {
            		File file = new File(BitmapManager.cacheDir, fileName);
            		file.createNewFile();
            		OutputStream fos = new FileOutputStream(file);
            		// PNG is lossless, so the quality value of 100 has no effect here.
            		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            		fos.flush();
            		fos.close();
            	}
    			// The bitmap is cached before its URL is removed from downloading, so at no point
    			// is the URL in neither place.
    			BitmapManager.cacheBitmap(manager, url, bitmap);
            	manager.downloading.remove(url);
            	callback.onLoaded(bitmap);
            }else {
            	if(retryCount > 0) {
            		retryCount--;
            		// The resubmission goes through getInstance(manager.context), with no delay,
            		// using the same object and its reduced retryCount.
            		BitmapManager.getInstance(manager.context).executor.execute(this);
            	}
            }
            baos.close();
		} catch (Exception e) {
			e.printStackTrace();
			if(retryCount > 0) {
        		retryCount--;
        		BitmapManager.getInstance(manager.context).executor.execute(this);
        	}
		}
	}
	
}
