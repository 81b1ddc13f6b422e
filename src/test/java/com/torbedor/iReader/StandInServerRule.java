package com.torbedor.iReader;

import com.torbedor.iReader.network.ServerSetting;
import com.torbedor.iReader.standin.StandInServer;

import java.io.IOException;

import org.junit.rules.ExternalResource;

/** Starts a stand-in server on a free port and points the app at it (ServerSetting); stops it after. */
public class StandInServerRule extends ExternalResource {
	private StandInServer server;

	public StandInServer get() {
		return server;
	}

	public void start() throws IOException {
		server = new StandInServer(0);
		server.start();
		System.setProperty(ServerSetting.KEY, server.getAddress());
	}

	public void stop() {
		server.stop();
		System.clearProperty(ServerSetting.KEY);
	}

	@Override
	protected void before() throws IOException {
		start();
	}

	@Override
	protected void after() {
		stop();
	}
}
