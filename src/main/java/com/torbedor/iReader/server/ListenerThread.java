/*
 * Accepts connections for the local server on a system-chosen loopback port. It starts a
 * ClientHandler for each connection while the router reports itself available. The accept loop
 * runs until stopListening sets the stop flag and closes the socket.
 */
package com.torbedor.iReader.server;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class ListenerThread extends Thread
{
	ServerSocket serverSocket;
	
	volatile boolean stopped;
	int port;
	
	RequestRouter router;	
	
	public ListenerThread(RequestRouter router, ThreadGroup threadGroup) throws IOException
	{
		super(threadGroup, "Listener:"+0);
		this.router = router;
		this.port = 0;
		
		serverSocket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		// accept times out every ten minutes (600000 ms), so the loop rechecks stopped even with
		// no traffic.
		serverSocket.setSoTimeout(10 * 60 * 1000);
		if (!serverSocket.getReuseAddress())
        {
			serverSocket.setReuseAddress(true);
        }
	}
	
	public final synchronized void setRouter(RequestRouter router)
	{
		this.router = router;
	}
	
	public final boolean isServerBound()
	{
		return serverSocket != null && serverSocket.isBound(); 
	}
	
	public final int getPort()
	{
		int p = 0;
		if (serverSocket != null)
		{
			p = serverSocket.getLocalPort();
		}
		
		return p;
	}
	
	public final void stopListening()
	{
		this.stopped = true;
		// Closing the socket makes a blocked accept throw; the exception is caught, and the loop
		// then sees stopped and exits.
		this.interrupt();
		try
		{
			this.serverSocket.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void run()
	{
		while(!this.stopped) 
		{
			try 
			{
				Socket clientSocket = this.serverSocket.accept();
				synchronized(this.router)
				{
					// Connections that arrive while the router is unavailable get no handler.
					if(this.router == null || !this.router.isAvailable())
					{
						continue;
					}
					new ClientHandler(this.router, clientSocket).start();
				}
			}
			catch(SocketTimeoutException e) 
			{
			}
			catch(InterruptedIOException e) 
			{
				
			}
			catch(IOException e) 
			{
				e.printStackTrace();				
			}
		}
	}
}
