/*
 * Serves one HTTP connection to the local server; ListenerThread starts one instance per accepted
 * socket. run reads request lines until a blank line and passes the path from the first GET line,
 * with the socket's output stream, to the RequestRouter. It then closes the socket. The static
 * helpers give the router a content type from the file extension, a 200 header with a length, and
 * an HTML 404 page.
 */
package com.torbedor.iReader.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.StringTokenizer;

public final class ClientHandler extends Thread
{
	Socket socket;
	
	RequestRouter router;
	
    InputStream input;
    
    OutputStream output;
    
	public ClientHandler(RequestRouter router, Socket socket) throws IOException
	{
		this.socket = socket;
		this.router = router;
		this.input = socket.getInputStream();
		this.output = socket.getOutputStream();
	}
	
	/**
	 * Maps a file name or path to a Content-Type using the text after the last dot, minus any
	 * fragment. For example, Chapter1.HTML#sec2 becomes html and maps to text/html. Without a dot,
	 * the whole name is tested. Anything unmatched falls back to application/octet-stream,
	 * including a name with a query string such as a.png?x.
	 */
	public static String getMimeType(String filename)
	{
		String type = null;
		int index = filename.lastIndexOf(".");
		if (-1 != index)
		{
			filename = filename.substring(index + 1);
		}
		
		// The fragment is cut after the extension is taken, so a dot inside the fragment wins. For
		// example, a.html#s.1 yields 1 and maps to octet-stream.
		index = filename.lastIndexOf("#");
		if (-1 != index)
		{
			filename = filename.substring(0, index);
		}
		
		filename = filename.toLowerCase();
		// Plain-text extensions are served as text/html as well.
		if (filename.equals("htm")
			|| filename.equals("html")
			|| filename.equals("txt")
			|| filename.equals("text")
			|| filename.equals("mht")
			|| filename.equals("mhtml")
			|| filename.equals("xht")
			|| filename.equals("xhtml"))
		{
			type = "text/html";
		}
		else if (filename.equals("jpg")
			|| filename.equals("jpeg")
			|| filename.equals("jpe"))
		{
			type =  "image/jpeg";
		}
		else if (filename.equals("png"))
		{
			type = "image/png";
		}
		else if (filename.equals("bmp"))
		{
			type = "image/bitmap";
		}		
		else if (filename.equals("css"))
		{
			type = "text/css";
		}
		else if (filename.equals("gif"))
		{
			type = "image/gif";
		}	
		else if (filename.equals("js"))
		{
			type = "application/x-javascript";
		}			
		else
		{
			type = "application/octet-stream";
		}
		
		return type;
	}
	
	/**
	 * Writes only the status line and headers, ending with the blank line; the caller must then
	 * write exactly ContentLength body bytes. getBytes uses the platform default charset.
	 */
	public static void sendHeader200(OutputStream out, long ContentLength, String type) throws IOException
	{
		StringBuilder head = new StringBuilder();
		head.append("HTTP/1.1 200 OK\r\n");
		head.append("Server: iReader\r\n");
		
		head.append("Content-Type: ");
		head.append(type);
		head.append("\r\n");
		
		head.append("Content-Length: ");
		head.append(ContentLength);
		head.append("\r\n\r\n");
		
		out.write(head.toString().getBytes());
	}
	
	public static void sendNotFound(OutputStream out, String url) throws IOException
	{
		StringBuilder response = new StringBuilder();
		// The response has no Content-Length, so the body ends when the connection closes, as
		// Connection: close announces.
		response.append("HTTP/1.1 404 File not found\r\n");
		response.append("Connection: close\r\n");
		response.append("Content-Type: text/html; charset=iso-8859-1\r\n\r\n");
		response.append("<html><body>");
		response.append("<table width='100%' height='100%' border=0><tr><td align=center valign=middle>");
		response.append("<b>404 File not found<br>");
		response.append("The web page: ");		
		response.append(escapeHtml(url));
		response.append(" is invalid!<br><br>");
		response.append("Please select valid web page by \"Content\" menu.</b>");
		response.append("</td></tr></table>");
		response.append("</body></html>\r\n");		
		
		out.write(response.toString().getBytes());
	}
	
	// Keeps the requested url from being interpreted as markup in the error page
	private static String escapeHtml(String text)
	{
		// A null url yields null, which StringBuilder.append writes as the text null.
		if (text == null)
		{
			return null;
		}
		
		StringBuilder escaped = new StringBuilder();
		// Each of the five markup characters becomes an entity, so <a href='x'> turns into &lt;a
		// href=&#39;x&#39;&gt;.
		for (char ch : text.toCharArray())
		{
			switch (ch)
			{
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				case '&':
					escaped.append("&amp;");
					break;
				case '"':
					escaped.append("&quot;");
					break;
				case '\'':
					escaped.append("&#39;");
					break;
				default:
					escaped.append(ch);
					break;
			}
		}
		
		return escaped.toString();
	}
	
	@Override
	public final void run()
	{
		try
		{
            BufferedReader stdin = new BufferedReader(new InputStreamReader(this.input));
           
            String strInput = null;
            while ((strInput = stdin.readLine()) != null) 
            {
            	// readLine strips line endings, so the blank line ending the headers arrives as an
            	// empty string. Reaching it without a GET ends the loop, and the socket is closed
            	// with no response.
            	if (strInput.equals("\r\n") || strInput.equals(""))
            	{
            		break;
            	}
            	
                StringTokenizer parse = new StringTokenizer(strInput);
            	String method = parse.nextToken();
            	// Header lines and non-GET request lines are skipped, because their first token is
            	// not GET.
            	if (!method.equals("GET"))
            	{
            		continue;
            	}
            	
            	String url = parse.nextToken();
            	if (null == url)
                {
                	continue;
                }
                else if (url.charAt(0) != '/')
                {
                	// A path without a leading slash gets one, so index.html becomes /index.html.
                	url = "/" + url;
                }
                
            	// Only the first GET is handled. The result of handleRequest is not used, and the
            	// socket is closed right after.
            	this.router.handleRequest(this.output, url);
                break;
            }
            
            this.socket.close();
		}
		catch (IOException e)
        {
        	e.printStackTrace();
        }
	}
}
