/*
 * Contract for what the local server serves: isAvailable gates each connection, and handleRequest
 * writes the response.
 */
package com.torbedor.iReader.server;

import java.io.OutputStream;

public interface RequestRouter
{
	public boolean isAvailable();
	public boolean handleRequest(OutputStream output, String requestUrl);
}
