/*
 * Owns the single ListenerThread behind the app's local HTTP server and exposes its address.
 * startServer reuses a listener whose socket is still bound, only swapping its router; otherwise
 * it stops the old listener and starts a new one. The port saved there is what getUrl reports.
 */
package com.torbedor.iReader.server;

public class LocalServerManager
{
	private ListenerThread listener;
	
	private int port;
	
	private ThreadGroup threadGroup = new ThreadGroup(LocalServerManager.class.getName());
	
	private static LocalServerManager instance;
	
	private LocalServerManager()
	{
		
	}
	
	public static LocalServerManager getInstance()
	{
		if (null == instance)
		{
			instance = new LocalServerManager();
		}
		
		return instance;
	}
	
	public final boolean startServer(RequestRouter router)
	{
		boolean ret = true;
		
		// Reset first, so a failed start leaves getUrl pointing at port 0.
		port = 0;
		try
		{
			if (null != listener)
			{
				if (listener.isServerBound())
				{
					port = listener.getPort();
					listener.setRouter(router);
					return ret;
				}
				else
				{
					listener.stopListening();
				}
			}
			
			listener = new ListenerThread(router, threadGroup);
			port = listener.getPort();
			listener.start();
		}
		catch (Exception e)
		{
			// Clearing the listener on failure makes isRunning report false.
			listener = null;
			ret = false;
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public final boolean isRunning()
	{
		return null != listener;
	}
	
	public final String getUrl()
	{
		String url = "http://127.0.0.1:"+port;
			
		return url;
	}
	
	@Override
	protected void finalize()
	{
		if (listener != null)
		{
			listener.stopListening();
			listener = null;
		}
	}
}
