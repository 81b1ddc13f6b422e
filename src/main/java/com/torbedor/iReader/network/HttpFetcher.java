/*
 * Fetches a URL synchronously with Apache DefaultHttpClient, blocking the calling thread. load
 * builds a client that uses ServerSetting's host and port as proxy, with 15 s connect and 30 s
 * read timeouts. execute runs a GET, or a POST when postBody is set, and returns the body stream
 * only for status 200; readString then decodes it with the charset taken from Content-Type.
 * Results reach the listener as code 5 with the text or code 0 with a message, and the failed flag
 * passes errors between steps so a failure is never also reported as success.
 */
package com.torbedor.iReader.network;

import android.content.Context;

import com.torbedor.iReader.app.Device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public final class HttpFetcher {
	private int networkType;
	private String urlText;
	private String host;
	private int port;
	private URL url;
	private String charset;
	private DefaultHttpClient httpClient;
	private byte[] postBody = null;
	private ResponseListener listener;
	private boolean cancelled = false;
	private boolean failed = false;
	
	/**
	 * Blocks until the response headers arrive; on any error or non-200 status it reports code 0
	 * and returns null.
	 */
	private InputStream execute() {
		InputStream is = null;
		
		try {
			URI uri = new URI(this.urlText);
			HttpResponse httpResponse = null;
            
            if (postBody == null) {
            	HttpGet httpGet = new HttpGet(uri); 
    			httpResponse = httpClient.execute(httpGet);
            } else {
            	HttpPost httpPost = new HttpPost(uri);
    			httpResponse = httpClient.execute(httpPost);
            }

			Header[] headers = httpResponse.getAllHeaders(); 
			for (Header h : headers) {
				if (h.getName().equalsIgnoreCase("Content-Type")) {
					// Example: "text/html; charset=utf-8" splits at '=' into "utf-8"; a
					// Content-Type without a charset leaves the field as it was.
					if (h.getValue().indexOf("charset") > 0) {
						charset = h.getValue();
						charset = charset.split("=")[1];
					}
					break;
				}
			}
			
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
                is = httpResponse.getEntity().getContent();
			} else {
				failed = true;
				if (!cancelled && listener != null) {
					listener.onResult(0, "net connection error!!!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
			if (!cancelled && listener != null) {
				listener.onResult(0, "net connection error!!!");
			}
		}
		
		return is;
	}
	
	private String readString(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        String result = null;
        
        try {
        	int hasRead = 0;
        	int length = 0;
	        // Stops at end of stream or on cancel; an empty body leaves result null.
	        while ((hasRead = is.read(buffer, 0, buffer.length)) > 0 && !cancelled) {
	            baos.write(buffer, 0, hasRead);
	            length += hasRead;
	        }
	        if (length > 0) {
	        	// Without a charset from the header, the platform default charset is used.
	        	result = charset == null ? new String(baos.toByteArray()) : new String(baos.toByteArray(), charset);
	        }
	        baos.close();
	        
	        return result;
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
			if (!cancelled && listener != null) {
				listener.onResult(0, "stream 2 string error!");
			}
		}
        
        return result;
	}
	
	public final void load(Context c, String url, ResponseListener listener) {
		this.networkType = Device.detectNetType(c);
		this.urlText = url;
		this.listener = listener;
		this.failed = false;

		url = this.urlText;
		this.url = null;
		try {
			this.url = new URL(url);
			host = this.url.getHost();
			port = this.url.getPort();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			httpClient = new DefaultHttpClient();
			
			HttpHost proxyHost = null;
			HttpParams httpParams = httpClient.getParams();
			
			// Every branch uses ServerSetting's host and port, so the proxy is always set unless
			// the fetch is cancelled.
			if (networkType == 0 || networkType == 2) {
				proxyHost = new HttpHost(ServerSetting.getHost(), ServerSetting.getPort());  // 将连接转到wap网关
			} else if (networkType == 9) {
				proxyHost = new HttpHost(ServerSetting.getHost(), ServerSetting.getPort());
			} else {
				proxyHost = new HttpHost(ServerSetting.getHost(), ServerSetting.getPort());
			}
			if (proxyHost != null && !cancelled) {
				httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
			}
			
			int connectTimeout = 15*1000;  // 15s
			int readTimeout = 30*1000;  // 30s
			httpParams.setParameter("http.connection.timeout", connectTimeout);
			httpParams.setParameter("http.socket.timeout", readTimeout);

			httpClient.setParams(httpParams);
		} catch (Exception e) {
			e.printStackTrace();
			if (!cancelled) {
				this.listener.onResult(0, "init httpClient error!!!");
			}
		}
		
		try {
			InputStream is = execute();
			
			// When execute failed it has already reported, so readString is skipped and no success
			// callback follows.
			String data = failed ? null : readString(is);
			
			if (!failed && !cancelled && this.listener != null) {
				this.listener.onResult(5, data);
			}
			
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (!cancelled && this.listener != null) {
				this.listener.onResult(0, "stream 2 string error!");
			}
		}
		
		try {
			// Runs after every load, so each call builds and shuts down its own client.
			httpClient.clearResponseInterceptors();
			httpClient.getConnectionManager().closeExpiredConnections();
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
			listener = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
