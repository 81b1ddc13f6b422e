package com.torbedor.iReader.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.StandInServerRule;
import com.torbedor.iReader.app.AppContext;

import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest {
	@Rule
	public final StandInServerRule server = new StandInServerRule();
	private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
	private final ResponseListener listener = new ResponseListener() {
		@Override
		public void onResult(int what, Object data) {
			if (what == 0 || what == 5) {
				events.add(new Object[] { what, data });
			}
		}
	};

	@Before
	public void setUp() {
		AppContext.init(RuntimeEnvironment.getApplication());
	}

	private Object[] next() throws InterruptedException {
		Object[] e = events.poll(20, TimeUnit.SECONDS);
		assertTrue("no reply", e != null);
		return e;
	}

	@Test
	public void getReachesTheServerThroughTheSetting() throws Exception {
		HttpConnection c = new HttpConnection();
		c.setListener(listener);
		c.get("http://android.reader.example/market/list");
		Object[] e = next();
		assertEquals(5, e[0]);
		assertTrue((String) e[1], ((String) e[1]).startsWith("[{\"id\":\"101\",\"softname\":\"Notes\""));
		assertTrue(server.get().getRequests().contains("GET http://android.reader.example/market/list"));
	}

	@Test
	public void postSendsTheBody() throws Exception {
		HttpConnection c = new HttpConnection();
		c.setListener(listener);
		c.post("http://api.reader.example/log/upload", "a=1&b=2".getBytes("UTF-8"));
		Object[] e = next();
		assertEquals(5, e[0]);
		assertEquals("OK 7", e[1]);
		assertTrue(server.get().getRequests().contains("POST http://api.reader.example/log/upload"));
	}

	@Test
	public void fetcherGetsTheDecodedReply() throws Exception {
		new HttpFetcher().load(RuntimeEnvironment.getApplication(), "http://android.reader.example/soft/update?p3=6300", listener);
		Object[] e = next();
		assertEquals(5, e[0]);
		assertTrue((String) e[1], ((String) e[1]).contains("\"VersionName\":\"6.3.1\""));
	}

	@Test
	public void refusedConnectionReachesTheErrorCallback() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int closedPort = s.getLocalPort();
		s.close();
		System.setProperty(ServerSetting.KEY, "127.0.0.1:" + closedPort);
		HttpConnection c = new HttpConnection();
		c.setListener(listener);
		c.get("http://android.reader.example/market/list");
		Object[] e = next();
		assertEquals(0, e[0]);
		assertEquals("connect timeout", e[1]);
	}

	@Test
	public void errorStatusIsAFailure() throws Exception {
		HttpConnection c = new HttpConnection();
		c.setListener(listener);
		c.get("http://android.reader.example/r/buy?price=1&bookId=10001");
		Object[] e = next();
		assertEquals(0, e[0]);
		assertEquals("status parse error", e[1]);
	}
}
