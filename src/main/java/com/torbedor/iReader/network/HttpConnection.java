/*
 * Performs one HTTP exchange at a time over a raw socket. get, post, download and resumeDownload
 * store the target and mode, then RequestTask runs sendRequest on the TaskExecutor pool.
 * sendRequest builds the request bytes and calls connect, which reads the status line and headers
 * and hands off to handleResponse. That either follows a Location redirect by calling sendRequest
 * again, reconnects, or loops readBody, writeFile and checkBody until finish or fail reports
 * through the listener. The listener must be set first, and per-request fields are reset by
 * sendRequest, so one instance runs one request at a time.
 */
package com.torbedor.iReader.network;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 基于Socket的HTTP/1.1连接,支持get,post和文件下载(可续传)
 * 
 * 回调码: 0失败 1连接 3发送 4接收进度 5完成(数据) 7下载完成 8写入文件
 */

public final class HttpConnection {
	private String      address; // 实际连接的地址(wap网关或host)
	private String      url;
	private int         method; // 0:get, 1:post
	private Map         requestHeaders  = new LinkedHashMap();
	private Map         responseHeaders = new LinkedHashMap();
	private String      host;
	private int         port;
	private Socket      socket;
	private byte[]      requestBytes;
	private int         retryCount;
	/**
	 * Package-visible so RequestTask can zero it for each user request; handleResponse follows at
	 * most 10 Location redirects before failing.
	 */
	int redirectCount;
	private boolean     chunked;
	private int         statusCode;
	/**
	 * Zero when the header is absent, and then the body is read until the stream ends; an explicit
	 * zero finishes at once in handleResponse.
	 */
	private int         contentLength;
	private byte[]      buffer;
	/**
	 * bufferSize is the capacity of buffer and bufferLength the bytes filled so far. readSize is
	 * the most one read may take, and readCount is the last read result, with -1 for end of
	 * stream, error or the final chunk.
	 */
	private int         bufferSize;
	private int         bufferLength;
	private int         readCount;
	private int         readSize;
	/**
	 * Bytes still to read in the current chunk; zero means the next readBody must parse a hex size
	 * line first.
	 */
	private int         chunkRemaining;
	private byte[]      postBody;
	private volatile boolean cancelled; // get,post,download所有请求均需要cancel操作
	/**
	 * Limits closeStreams and finish to once per connection; connect and sendRequest clear it.
	 */
	private boolean     closed;
	private int         networkType;
	private ResponseListener listener;
	private Object      tag;
	private String      filePath;
	private boolean     keepFile;
	private int         fileLength;
	private int         requestMode; // 用户发起的请求 0:get或post 2:download
	/**
	 * -1 until prepareBody copies contentLength into it in download mode.
	 */
	private int         fileTotalSize;
	private int         fileWrittenSize;
	private DataOutputStream fileOutput;
	/**
	 * Guards fileOutput and the cancelled checks in writeFile and finish, so cancel cannot close
	 * the file mid-write or let a result through after it returns.
	 */
	private Object      lock     = new Object();

	/**
	 * Default headers; setHeader replaces them case-insensitively, and an empty value keeps a
	 * header out of the request.
	 */
	public HttpConnection() {
		requestHeaders.put("Accept", "*/*");
		requestHeaders.put("User-Agent", "MAUI_WAP_Browser");
	}

	/*
	 封装InputStream的read,忽略\r,读到\n或流结尾返回
	 */	
	private String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (!cancelled) {
			int c = in.read();
			if (c == -1) {
				break;
			} else if (c == '\r'){
				continue;
			} else if (c == '\n') {
				break;
			} else {
				out.write(c);
			}
		}
		String s = out.toString();
		out.close();
		return s;
	}
	
	/*
	 提供filePath totalSize writtenSize信息
	 */
	private void notifyState(int what) {
		// A fresh snapshot per call, so the listener may keep it.
		TransferState state = new TransferState();
		state.filePath = filePath;
		state.totalSize = fileTotalSize;
		state.writtenSize = fileWrittenSize;
		
		listener.onResult(what, state);
	}
	
	/*
	 获得业务层原始url,将其放在线程池中执行
	 */
	private void startRequest(String url, int requestMode) {
		// If the URL is malformed, parseUrl leaves host empty and reports failure; the queued task
		// then finds no host and sendRequest returns without connecting.
		parseUrl(url);
		this.requestMode = requestMode;
		TaskExecutor.execute(new RequestTask(this));
	}
	
	private void parseUrl(String url) {
		this.url = url;
		if (this.url != null && !this.url.toLowerCase().startsWith("https://") && !this.url.toLowerCase().startsWith("http://")) {
			// 自动加上http://
			this.url = "http://" + this.url;
		}
		
		URL u;
		try {
			u = new URL(this.url);
		} catch (MalformedURLException e) {
			host = "";
			fail("url error");
			return;
		}
		host = u.getHost();
		port = u.getPort();
		if (port == -1) {
			port = 80;
		}
	}
	
	private void closeStreams() {
        // The closed flag makes this run once until connect reopens. Closing the socket also makes
        // a blocked read on the worker thread throw, which is how cancel interrupts a transfer.
        if (!closed) {
        	closed = true;
        	try {
        		if (socket != null) {
        			socket.close();
        		}
        		synchronized (lock) {
        			if (fileOutput != null) {
        				fileOutput.close();
        				fileOutput = null;
        			}
        		}
        	} catch (IOException e) {
			}
        }
    }
	
	private void fail(String reason) {
		closeStreams();
		// A fresh download deletes its partial file on failure; resumeDownload sets keepFile so
		// bytes already on disk survive.
		if (!keepFile) {
			deleteFile();
		}
		if (!cancelled) {
			listener.onResult(0, reason);
		}
	}
	
	// 最多连接3次
	private boolean retry() {
		// retryCount counts every connect, including the first. Attempts 1, 2 and 3 run, then
		// after the third failure this returns false and the caller reports failure.
		if (retryCount >= 3) {
			return false;
		}
		
		connect();
		return true;
	}
	
	private void connect() {
		if (cancelled) {
			return;
		}
		
		try {
			retryCount++;
			// Drops any previous socket first; closed must be cleared afterwards, or finish would
			// later return without reporting.
			closeStreams();
			socket = new Socket();
			closed = false;
			
			listener.onResult(1, null);
			
			// 5 s to connect; the 15 s read timeout is set only after the request bytes are
			// written.
			socket.connect(new InetSocketAddress(address, port), 5*1000);
			OutputStream out = socket.getOutputStream();
			
            listener.onResult(3, null);
        	
        	out.write(requestBytes);
        	
            socket.setSoTimeout(15*1000);
		} catch (IOException e) {
    		// retry calls connect recursively, so a success deep in the retries goes on to read
    		// the response from there.
    		if (!cancelled && !retry()) {
    			fail("connect timeout");
    		}
			return;
		}
        
		if (!cancelled) {
			readHeaders();
			if (!cancelled) {
				handleResponse();
			}
		}
	}
	
	// 只能读响应行和头部
	private void readHeaders() {
		// Reset so handleResponse can tell a failed header read (still -1) from a parsed status.
		statusCode = -1;
		responseHeaders.clear();
        try {
        	InputStream in = socket.getInputStream();
            while (!cancelled) {
                String line = readLine(in);
                
                if (line == null) {
                	break;
                } else if (line.length() == 0) {
                	break;
                } else if (statusCode == -1) {
                	// Example: "HTTP/1.1 200 OK" passes and its second token gives 200; a line
                	// shorter than 12 characters or not starting with HTTP fails.
                	if (line.length() < 12 || !(line.substring(0, 4).toUpperCase().equals("HTTP"))) {
    					fail("status parse error");
    					return;
    				}
                	
    				StringTokenizer st = new StringTokenizer(line);  // 没有指定separator为" \t\n\r\f"
    				
    				try {
	    				st.nextToken();
	    				statusCode = Integer.parseInt(st.nextToken());
    				} catch (Exception e) {
    					fail("response header error");
    					return;
    				}
    				
                } else {
    				int i = line.indexOf(":");
    				if (i == -1) {  // 极端情况
    					continue;
    				}
    					
    				String key = null;
    				String value = null;
    				// Keys are trimmed and lowercased so lookups such as "content-length" match
    				// any casing; a repeated header keeps its last value.
    				key = line.substring(0, i).trim().toLowerCase();
    				value = line.substring(i + 1, line.length()).trim();
    				responseHeaders.put(key, value);
                }
            }
        } catch (IOException e) {
        	statusCode = -1;
        	fail("response header error");
        }
	}
	
	private void prepareBody() {
		if (requestMode == 2) {
        	// Downloads compare written plus buffered bytes against this total to detect
        	// completion.
        	fileTotalSize = contentLength;
        }
		
		// Unknown length, downloads and chunked bodies start at 32 KB. A known length below that
		// gets an exact buffer, for example 10000 bytes, so a full buffer means the body is
		// complete.
		if (contentLength == 0 || requestMode == 2 || chunked) {
			bufferSize = 32*1024;
    	} else {
    		bufferSize = Math.min(contentLength, 32*1024);
    	}

        buffer = new byte[bufferSize];
        bufferLength = 0;
        readSize = 4*1024;
        
        if (chunked) {
        	chunkRemaining = 0; // readBody()对即将开始读chunked body数据进行初始化
        }
	}
	
    private void readBody() {
    	// 已知长度时按实际接收的数据扩大缓冲区,不超过contentLength
    	if (requestMode != 2 && !chunked && bufferSize < contentLength && bufferLength + readSize >= bufferSize) {
    		int newSize = (int) Math.min((long) contentLength, (long) bufferSize * 2);
    		byte[] b = new byte[newSize];
    		System.arraycopy(buffer, 0, b, 0, bufferLength);
    		buffer = b;
    		bufferSize = newSize;
    	}
    	// buffer size may be less than 4k, but more than 0, see prepareBody()
    	if (bufferLength + readSize > bufferSize) {
    		readSize = bufferSize - bufferLength;
    	}
    	
    	readCount = -1;
    	try {
        	InputStream in = socket.getInputStream();
            
            if (chunked) {
            	// A chunk-size line of 0 marks the last chunk, so this returns with readCount -1,
            	// which checkBody treats as the end of the body.
            	if (this.chunkRemaining == 0) {
            		String line = readLine(in);
            		this.chunkRemaining = Integer.parseInt(line, 16);
            		if (this.chunkRemaining == 0) {
            			return;
            		}
            	}
            	// Never reads past the current chunk or past the free space in buffer.
            	if (chunkRemaining + bufferLength <= bufferSize) {
                	readSize = chunkRemaining;
                } else {
                	readSize = bufferSize - bufferLength;
                }
            }
    		readCount = in.read(buffer, bufferLength, readSize);
    		if (chunked) {
                // A read may return fewer bytes than asked, so only the actual count is
                // subtracted; the CRLF after a chunk is consumed once the chunk is used up.
                chunkRemaining -= readCount;
                if (chunkRemaining == 0) {
                	in.read();
                	in.read();  // to compensate trailing \r\n
                }
    		}
    	} catch (Exception e) {
             readCount = -1;
    		 fail("recv body error");
    		 // Set after fail so the handleResponse loop stops; the failure is still reported,
    		 // because cancelled was false while fail ran.
    		 cancelled = true;
             return;
    	}
    	if (readCount > 0) {
    		bufferLength += readCount;
    		
    		ProgressInfo info = new ProgressInfo();
    		// receivedSize is what buffer holds. In download mode it restarts after each
    		// writeFile, with earlier bytes counted in fileWrittenSize, and totalSize is 0 when
    		// the length is unknown.
    		info.totalSize = this.contentLength;
    		info.receivedSize = bufferLength;
    		listener.onResult(4, info);
    	}
    }
    
    // 下载时将缓冲区追加写入文件
    private boolean writeFile() {
    	// Outside download mode this does nothing and returns true; a false return tells the
    	// caller to stop the loop.
    	if (requestMode == 2) {
        	if (buffer == null) {
    			return false;
    		}
    		try {
    			synchronized (lock) {
    				if (cancelled) {
    					return false;
    				}
    				if (fileOutput == null) {
    					// Opened lazily in append mode, so a resumed download adds bytes after
    					// those already in the file.
    					fileOutput = new DataOutputStream(new FileOutputStream(filePath, true));
    				}
    				fileOutput.write(buffer, 0, bufferLength);
    				fileOutput.flush();
    			}
    		} catch (IOException e) {
    			fail("file write error");
    			return false;
    		}
    		fileWrittenSize += bufferLength;
        	bufferLength = 0;
        	if (cancelled) {
        		return false;
        	}
            notifyState(8);
        }
    	return true;
    }
    
    /**
     * Returns true once finish or fail has been called. Completion means readCount 0, or a
     * download whose written plus buffered bytes equal fileTotalSize, for example 0 + 5000 of
     * 5000. End of stream succeeds only for an unknown length with some data, and a full buffer of
     * known length means every byte arrived.
     */
    private boolean checkBody() {
    	if (readCount != 0 && (requestMode != 2 || fileTotalSize == 0 || fileTotalSize != fileWrittenSize + bufferLength)) {
			if (readCount < 0) {
				if (contentLength == 0 && fileWrittenSize + bufferLength > 0) {
					writeFile();
					finish();
				} else {
					fail("recv body error");
				}
			} else if (bufferLength == bufferSize) {
				finish();
			} else {
				return false;
			}
		} else {
			writeFile();
			finish();
		}
    	
    	return true;
    }
    
    private void finish() {
    	// closed is set by closeStreams, so a result is delivered at most once per connection.
    	if (closed) {
    		return;
    	}
    	
    	closeStreams();
    	
    	synchronized (lock) {
	    	// Checked under lock so a cancel that has returned never sees a late result.
	    	if (cancelled) {
	    		return;
	    	}
	    	
	    	if (requestMode == 0) {
	    		// 返回String
	    		listener.onResult(5, new String(buffer, 0, bufferLength));
	    	} else if (requestMode == 1) {
	    		// 返回byte[]
	    		byte[] b;
	    		if (bufferSize == bufferLength) {
	    			b = buffer;
	    		} else {
	    			b = new byte[bufferLength];
	    			System.arraycopy(buffer, 0, b, 0, bufferLength);
	    		}
	    		
	    		listener.onResult(5, b);
	    	} else if (requestMode == 2) {
	    		notifyState(7);
	    	}
    	}
    }
	
	/**
	 * statusCode -1 means readHeaders already failed and reported.
	 */
	private void handleResponse() {
		if (statusCode == -1) {
    		return;
    	}
		
		if (statusCode >= 400) {
			fail("status parse error");
			return;
		}
        
        String location = (String) responseHeaders.get("location");
        // Any response with a Location header is followed, whatever its status. A relative
        // location is resolved against the current url, and one that cannot be resolved is passed
        // on as is.
        if (location != null) {
			if (redirectCount++ < 10) {
				try {
					location = new URL(new URL(url), location).toString();
				} catch (MalformedURLException e) {
				}
				parseUrl(location);
				sendRequest();
			} else {
				fail("status parse error");
			}
			return;
		}
		
    	String mime = (String) responseHeaders.get("content-type");
        if (mime != null && (mime.indexOf("text/vnd.wap.wml") >= 0 || mime.indexOf("application/vnd.wap.xhtml+xml") >= 0)) {
        	// A WAP page content type counts as a failed attempt and reconnects, using up the same
        	// three-attempt budget.
        	if (!retry()) {
        		fail("wml error");
        	}
            return;
        }        
        
        chunked = false;
        String transferEncoding = (String) responseHeaders.get("transfer-encoding");
        if(transferEncoding != null) {
            if(transferEncoding.indexOf("chunked") >= 0) {
            	chunked = true;
            }
        }
        
        contentLength = 0;
        String s = (String) responseHeaders.get("content-length");
        if (s != null) {
        	try {
        		// A non-numeric or negative value fails the request.
        		contentLength = Integer.parseInt(s.trim());
        	} catch (NumberFormatException e) {
        		contentLength = -1;
        	}
        	if (contentLength < 0) {
        		contentLength = 0;
        		fail("response header error");
        		return;
        	}
        	// An explicit zero length finishes at once with an empty result.
        	if (contentLength  == 0 && !chunked) {
        		prepareBody();
        		finish();
        		return;
        	}
        }
        
        prepareBody();
    	while (!cancelled) {
	        readBody();
	        if (cancelled) {
	        	return;
	        }
			// In download mode a full buffer is flushed to disk before checkBody, so bufferLength
			// is 0 when checkBody runs.
			if (readCount >= 0 && bufferLength == bufferSize && requestMode == 2) {
	        	if (!writeFile()) {
	        		return;
	        	}
	        }
	        
			if (cancelled || checkBody()) {
				break;
			}
	        
			readSize = 4*1024;
			// For an unknown length outside downloads, the buffer grows by 32 KB whenever fewer
			// than 4 KB remain free.
			if (contentLength == 0 && requestMode != 2) {
				// 长度未知时扩大缓冲区
		        if (bufferLength + 4*1024 > bufferSize) {
		            bufferSize += 32*1024;
		            byte[] b = new byte[bufferSize];
		            System.arraycopy(buffer, 0, b, 0, bufferLength);
		            buffer = b;
		        }
			}
    	} // while
	}
	
	public final void setListener(ResponseListener l) {
		listener = l;
	}
	
	public final void setTag(Object obj) {
		tag = obj;
	}
	
	/*
	 拼装请求行和请求头,根据网络类型选择wap网关或直连
	 */
	final void sendRequest() {
		// An empty host means parseUrl failed and has already reported it.
		if (host == null || host.length() == 0) {
			return;
		}
		
		// Clears every per-request field, since redirects call this again on the same object.
		cancelled = false;
		closed = false;
		requestBytes = null;
		
		retryCount = 0;
        
        bufferSize = 0;
        bufferLength = 0;
        readSize = 0;
        
        responseHeaders.clear();
        
		readCount = -1;
		statusCode = -1;
		
    	fileTotalSize = -1;
    	fileWrittenSize = 0;
		
		networkType = Device.getNetType();
		
		StringBuilder sb = new StringBuilder();
		sb.append(method == 0 ? "GET " : "POST ");
		// The full URL goes in the request line, in the form a proxy expects.
		sb.append(url).append(" HTTP/1.1\r\n");
		sb.append("Host: ");
		// Network types 0, 2 and 9 put a fixed gateway in the Host header; other types use the URL
		// host, adding the port unless it is 80.
		if (networkType == 0 || networkType == 2) {
			sb.append("10.0.0.172");
			address = "10.0.0.172";
			port = 80;
		} else if (networkType == 9) {
			sb.append("10.0.0.200");
			address = "10.0.0.200";
			port = 80;
		} else {
			sb.append(host);
			address = host;
			if (port != 80) {
				sb.append(":").append(port);
			}
		}
		// The socket always connects to the host and port from ServerSetting; the branch above
		// only shapes the Host header.
		address = ServerSetting.getHost();
		port = ServerSetting.getPort();
		
		sb.append("\r\n");
		
		Iterator it = requestHeaders.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			String value = (String) requestHeaders.get(key);
			// Null or empty values are skipped, which is how a header is left out.
			if (value != null && value.length() > 0) {
				sb.append(key).append(": ").append(value).append("\r\n");
			}
		}

		// A post adds a form Content-Type when none is stored under that key, plus the body
		// length.
		if (postBody != null) {
			if (requestHeaders.get("Content-Type") == null) {
				sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			}
			sb.append("Content-Length: " + postBody.length);
			sb.append("\r\n");
		}
		
		sb.append("\r\n");
		
		sb.toString();
		
		byte[] b;
		try {
			b = sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			fail("requst header error");
			connect();
			return;
		}

		if (postBody != null) {
			requestBytes = new byte[b.length + postBody.length];
			System.arraycopy(b, 0, requestBytes, 0, b.length);
			System.arraycopy(postBody, 0, requestBytes, b.length, postBody.length);
		} else {
			requestBytes = b;
		}
		// Cleared once copied into requestBytes, so each post call supplies its own body.
		postBody = null;
		
		connect();
	}
	
	public final void cancel() {
		if (cancelled) {
			return;
		}
		
		// The volatile flag stops the read loops and closing the socket breaks a blocked read.
		// Setting the flag again inside lock waits for any running writeFile or finish block to
		// end.
		cancelled = true;
		if (!closed) {
			closeStreams();
			synchronized (lock) {
				cancelled = true;
			}
		}
	}

	public final void get(String url) {
		startRequest(url, 0);
	}
	
	public final void setHeader(String key, String value) {
		// Matching is case-insensitive and keeps the first key's spelling and position.
		Iterator it = requestHeaders.keySet().iterator();
		while (it.hasNext()) {
			String k = (String) it.next();
			if (k.equalsIgnoreCase(key)) {
				requestHeaders.put(k, value);
				return;
			}
		}
		
		requestHeaders.put(key, value);
	}
	
	public final void post(String url, byte[] body) {
		this.postBody = body;
		this.method = 1;
		// Mode 0, so the body reaches finish and is delivered as a String.
		startRequest(url, 0);
	}
	
	public final void deleteFile() {
		if (filePath != null && filePath.length() != 0) {
			FileNameUtil.deleteFile(filePath);
			this.fileLength = 0;
		}
	}
	
	public final void download(String url, String filePath) {
		this.filePath = filePath;
		this.keepFile = false;
		// A fresh download removes any old file first, since writeFile appends.
		deleteFile();
		startRequest(url, 2);
	}
	
	public final void resumeDownload(String url, String filePath) {
		this.filePath = filePath;
		this.fileLength = (int)FileNameUtil.getFileSize(filePath);
		// Keeps the partial file on failure; new bytes are appended after it.
		this.keepFile = true;
		startRequest(url, 2);
	}
}
