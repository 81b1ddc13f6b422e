package com.torbedor.iReader.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * STAND-IN SERVER (not the real service): one local HTTP server on the loopback address that
 * answers every request the app makes to its servers (update check and package, PDF plugin
 * package, app market page/list/files/icons, book store books/covers/chapter packs, account
 * registration, notices, log uploads, feedback). The app reaches it through the setting
 * com.torbedor.iReader.network.ServerSetting (system property "ireader.server"). Requests are
 * routed on the path; the host the app named is only used to build the URLs in replies. Payment
 * requests are answered unpaid (HTTP 402 / status "fail") unless a test set PaymentStandIn paid.
 * Sign-in and phone binding are checked against the accounts autoRegister hands out, notices
 * against the asking user's books and app version. Start: java -cp <classes>
 * com.torbedor.iReader.standin.StandInServer [port]
 */
public final class StandInServer implements HttpHandler {
	/** Manifest of the update package (package com.torbedor.iReader.update.sample, versionCode 6301). */
	private static final String UPDATE_MANIFEST = "AwAIAGwDAAABABwAVAIAAA8AAAAAAAAAAAAAAFgAAAAAAAAAAAAAABoAAAA0AAAAWgAAAJAAAACiAAAA+gAAAP4AAAAQAQAARAEAAHgBAACMAQAA1AEAAOIBAADyAQAACwB2AGUAcgBzAGkAbwBuAEMAbwBkAGUAAAALAHYAZQByAHMAaQBvAG4ATgBhAG0AZQAAABEAYwBvAG0AcABpAGwAZQBTAGQAawBWAGUAcgBzAGkAbwBuAAAAGQBjAG8AbQBwAGkAbABlAFMAZABrAFYAZQByAHMAaQBvAG4AQwBvAGQAZQBuAGEAbQBlAAAABwBhAG4AZAByAG8AaQBkAAAAKgBoAHQAdABwADoALwAvAHMAYwBoAGUAbQBhAHMALgBhAG4AZAByAG8AaQBkAC4AYwBvAG0ALwBhAHAAawAvAHIAZQBzAC8AYQBuAGQAcgBvAGkAZAAAAAAAAAAHAHAAYQBjAGsAYQBnAGUAAAAYAHAAbABhAHQAZgBvAHIAbQBCAHUAaQBsAGQAVgBlAHIAcwBpAG8AbgBDAG8AZABlAAAAGABwAGwAYQB0AGYAbwByAG0AQgB1AGkAbABkAFYAZQByAHMAaQBvAG4ATgBhAG0AZQAAAAgAbQBhAG4AaQBmAGUAcwB0AAAAIgBjAG8AbQAuAHQAbwByAGIAZQBkAG8AcgAuAGkAUgBlAGEAZABlAHIALgB1AHAAZABhAHQAZQAuAHMAYQBtAHAAbABlAAAABQA2AC4AMwAuADEAAAAGADEAMAAuADAALgAwAAAAAgAyADkAAAAAAIABCAAYAAAAGwIBARwCAQFyBQEBcwUBAQABEAAYAAAAAQAAAP////8EAAAABQAAAAIBEACwAAAAAQAAAP//////////CgAAABQAFAAHAAAAAAAAAAUAAAAAAAAA/////wgAABCdGAAABQAAAAEAAAAMAAAACAAAAwwAAAAFAAAAAgAAAP////8IAAAQHQAAAAUAAAADAAAADQAAAAgAAAMNAAAA/////wcAAAALAAAACAAAAwsAAAD/////CAAAAA4AAAAIAAAQHQAAAP////8JAAAADQAAAAgAAAMNAAAAAwEQABgAAAABAAAA//////////8KAAAAAQEQABgAAAABAAAA/////wQAAAAFAAAA";

	private final HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final List<String[]> apps = new ArrayList<String[]>();
	private final List<String[]> books = new ArrayList<String[]>();
	private final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	/** Per user (p1): the books it asked new chapters for (getSerialize) and its chapter count. */
	private final Map<String, Map<String, Integer>> held = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Integer>>());

	/** The update on offer: a client whose version (p3) is lower is offered it, otherwise "OK". */
	public volatile int updateVersionCode = 6301;
	public volatile String updateVersionName = "6.3.1";
	public volatile String[] updateNotes = { "Faster page turning", "New PDF plugin" };
	public volatile boolean updateForce = true;
	public final String updateFileName = "iReader_6301.apk";
	/** Bytes per second for file downloads, 0 = as fast as the link goes (a slow link when set). */
	public volatile int rateLimit;

	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());

		files.put("/soft/" + updateFileName, zip(new String[] { "AndroidManifest.xml", "assets/notes.txt" },
				new byte[][] { Base64.getDecoder().decode(UPDATE_MANIFEST), filler("update notes ", 64 * 1024) }));
		files.put("/plugin/pdf.zip", zip(new String[] { "libiReader_pdf.so", "version" },
				new byte[][] { filler("PDF engine stand-in library ", 96 * 1024), "1.0".getBytes("UTF-8") }));
		// id, soft name, package name, version, version code, size in KB, colour of the icon
		apps.add(new String[] { "101", "Notes", "com.example.notes", "1.2", "12", "120", "3366cc" });
		apps.add(new String[] { "102", "Weather", "com.example.weather", "2.0", "20", "200", "33aa55" });
		apps.add(new String[] { "103", "Calculator", "com.example.calc", "1.0", "10", "80", "cc6633" });
		for (String[] a : apps) {
			files.put("/market/apk/" + a[2] + ".apk", zip(new String[] { "AndroidManifest.xml", "assets/app.txt" },
					new byte[][] { manifest(a[2], Integer.parseInt(a[4]), a[3]), filler(a[1] + " " + a[3] + " ", Integer.parseInt(a[5]) * 1024) }));
			files.put("/market/icon/" + a[0] + ".png", png(48, 48, Integer.parseInt(a[6], 16)));
		}
		// book id, name, author, chapter count
		books.add(new String[] { "10001", "The Quiet River", "Lin Yue", "12" });
		books.add(new String[] { "10002", "Mountain Letters", "Zhao Ming", "8" });
		for (String[] b : books) {
			files.put("/r/download/" + b[0], ebk3(b));
			files.put("/i/f/jpg/100125/" + b[0] + ".jpg", png(60, 80, 0x886644 + Integer.parseInt(b[0]) % 100));
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		StandInServer s = new StandInServer(port);
		s.start();
		System.out.println("Stand-in server on " + s.getAddress() + " (run the app with -Direader.server=" + s.getAddress() + ")");
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** "127.0.0.1:port", the value for the app's setting. */
	public String getAddress() {
		return server.getAddress().getAddress().getHostAddress() + ":" + getPort();
	}

	/** Every request so far as "METHOD uri" plus " Range: ..." when one was sent. */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** The bytes the server holds at a path ("/soft/...", "/plugin/pdf.zip", "/market/apk/..."). */
	public byte[] getFile(String path) {
		return files.get(path);
	}

	/** The body of the last POST to a path (log and reading-list uploads). */
	public byte[] getUpload(String path) {
		return uploads.get(path);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String range = ex.getRequestHeaders().getFirst("Range");
			requests.add(ex.getRequestMethod() + " " + uri + (range != null ? " Range: " + range : ""));
			byte[] body = readAll(ex.getRequestBody());
			String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
			Map<String, String> q = query(uri.getRawQuery());
			String base = "http://" + (uri.getHost() != null ? uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "")
					: ex.getRequestHeaders().getFirst("Host"));

			if (path.equals("/book/u/p/api.php")) {
				api(ex, q);
			} else if (path.equals("/soft/update") || (path.toLowerCase().contains("update") && !files.containsKey(path))) {
				update(ex, q, base);
			} else if (path.equals("/r/download") && q.containsKey("bid")) {
				file(ex, "/r/download/" + q.get("bid"), range, "application/octet-stream");
			} else if (path.equals("/r/pack")) {
				pack(ex, q);
			} else if (path.equals("/feedback")) {
				// the user's feedback text, kept as an upload ("feedback" would otherwise pass for a fee)
				uploads.put(path, body);
				send(ex, 200, "text/plain; charset=utf-8", "OK " + body.length);
			} else if (path.contains("pay") || path.contains("buy") || path.contains("order") || path.contains("fee")) {
				if (path.contains("umpay")) {
					send(ex, 200, "application/json; charset=utf-8", PaymentStandIn.isPaid() ? "{\"status\":\"ok\",\"random\":\""
							+ Integer.toHexString(uri.toString().hashCode()) + "\"}" : "{\"status\":\"fail\",\"random\":\"\"}");
				} else if (PaymentStandIn.isPaid()) {
					send(ex, 200, "text/plain; charset=utf-8", "paid");
				} else {
					send(ex, 402, "text/plain; charset=utf-8", "unpaid");
				}
			} else if (path.equals("/market/") || path.equals("/market/index.html")) {
				send(ex, 200, "text/html; charset=utf-8", marketPage(base));
			} else if (path.startsWith("/store/")) {
				send(ex, 200, "text/html; charset=utf-8", storePage(base));
			} else if (path.equals("/market/list")) {
				send(ex, 200, "application/json; charset=utf-8", marketList(base));
			} else if (path.equals("/market/callback")) {
				send(ex, 200, "text/plain; charset=utf-8", "ok");
			} else if (ex.getRequestMethod().equals("POST")) {
				uploads.put(path, body);
				send(ex, 200, "text/plain; charset=utf-8", "OK " + body.length);
			} else if (files.containsKey(path)) {
				file(ex, path, range, path.endsWith(".png") || path.endsWith(".jpg") ? "image/png" : "application/octet-stream");
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, Map<String, String> q) throws IOException {
		String act = String.valueOf(q.get("Act"));
		String user = "u" + Long.toString(Math.abs(String.valueOf(q.get("p1")).hashCode()) % 100000000L);
		if (act.equals("autoRegister")) {
			send(ex, 200, "application/json; charset=utf-8", "{\"Status\":\"OK\",\"Data\":{\"UserName\":\"" + user
					+ "\",\"Password\":\"" + Integer.toHexString(user.hashCode()) + "\",\"Rgt\":\"1\",\"Message\":\"Welcome, " + user + "\"}}");
		} else if (act.equals("login") || act.equals("bindPhone")) {
			// sign-in: the password autoRegister gave that user name; binding: an 11-digit phone for the asking user
			boolean login = act.equals("login");
			String name = login ? String.valueOf(q.get("UserName")) : user;
			boolean ok = login ? Integer.toHexString(name.hashCode()).equals(q.get("Password"))
					: user.equals(q.get("usr")) && String.valueOf(q.get("phone")).matches("1[0-9]{10}");
			send(ex, 200, "application/json; charset=utf-8", ok ? "{\"Status\":\"OK\",\"Data\":{\"Flag\":\"Y\",\"UserName\":\"" + name
					+ "\",\"Password\":\"" + Integer.toHexString(name.hashCode()) + "\",\"registerType\":\"1\",\"Message\":\""
					+ (login ? "Signed in as " + name : "Phone " + q.get("phone") + " bound to " + name) + "\"}}"
					: "{\"Status\":\"FAIL\",\"Data\":{\"Flag\":\"N\",\"Message\":\"" + (login ? "Wrong user name or password" : "Not a phone number") + "\"}}");
		} else if (act.equals("getSerialize") || act.equals("syncShelf")) {
			StringBuilder sb = new StringBuilder();
			for (String[] b : books) {
				if (act.equals("syncShelf")) {
					sb.append(sb.length() > 0 ? "," : "").append("{\"bookId\":").append(b[0]).append(",\"bookName\":\"").append(b[1])
							.append("\",\"url\":\"http://ah2.reader.example/r/download?type=3&bid=").append(b[0]).append("\",\"size\":")
							.append(files.get("/r/download/" + b[0]).length).append("}");
				} else if (b[0].equals(q.get("bookId"))) {
					synchronized (held) {
						if (!held.containsKey(String.valueOf(q.get("p1"))))
							held.put(String.valueOf(q.get("p1")), new LinkedHashMap<String, Integer>());
						held.get(String.valueOf(q.get("p1"))).put(b[0], parseInt(q.get("chapters"), 0));
					}
					sb.append("{\"Count\":").append(Math.max(0, Integer.parseInt(b[3]) - parseInt(q.get("chapters"), 0))).append("}");
				}
			}
			send(ex, 200, "application/json; charset=utf-8", act.equals("syncShelf") ? "{\"Status\":\"OK\",\"Data\":[" + sb + "]}"
					: sb.length() > 0 ? "{\"Status\":\"OK\",\"Data\":" + sb + "}" : "{\"Status\":\"FAIL\"}");
		} else if (act.equals("UC2BusiAll") && "getAdviceInfo".equals(q.get("action"))) {
			StringBuilder sb = new StringBuilder("{\"status\":\"ok\",\"data\":{\"NextLoginTime\":24,\"SysAdvice\":[");
			sb.append("{\"msg\":\"Welcome to the reader, ").append(q.get("usr")).append("\",\"title\":\"Notice\",\"action\":1,\"actionUrl\":\"\",\"id\":\"s1\",\"readFlg\":\"0\"}");
			sb.append("],\"Person\":[");
			// the books this user holds that have chapters beyond its own
			Map<String, Integer> own = held.get(String.valueOf(q.get("p1")));
			for (int i = 0; own != null && i < books.size(); i++) {
				String[] b = books.get(i);
				if (own.containsKey(b[0]) && own.get(b[0]) < Integer.parseInt(b[3]))
					sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"msg\":\"").append(b[1]).append(" has new chapters\",\"action\":5,\"actionUrl\":\"local://CheckUpdateOnline\",\"id\":\"p")
							.append(b[0]).append("\",\"readFlg\":\"0\",\"bookId\":\"").append(b[0]).append("\",\"bookName\":\"").append(b[1]).append("\"}");
			}
			sb.append("],\"Operating\":[");
			// an app older than the update on offer (p3) is told of it
			if (parseInt(q.get("p3"), updateVersionCode) < updateVersionCode)
				sb.append("{\"msg\":\"Version ").append(updateVersionName).append(" is out\",\"title\":\"Update\",\"action\":3,\"actionUrl\":\"local://SoftUpdateCheck\",\"id\":\"o1\",\"readFlg\":\"0\"}");
			sb.append("]}}");
			send(ex, 200, "application/json; charset=utf-8", sb.toString());
		} else {
			send(ex, 200, "application/json; charset=utf-8", "{\"Status\":\"FAIL\",\"Data\":{\"Flag\":\"N\",\"Message\":\"unknown request\"}}");
		}
	}

	private void update(HttpExchange ex, Map<String, String> q, String base) throws IOException {
		int client = 6300;
		for (String k : new String[] { "p3", "versionCode", "version" }) {
			if (q.containsKey(k)) {
				try {
					client = Integer.parseInt(q.get(k));
					break;
				} catch (NumberFormatException e) {
				}
			}
		}
		if (client >= updateVersionCode) {
			send(ex, 200, "text/plain; charset=utf-8", "OK");
			return;
		}
		StringBuilder notes = new StringBuilder();
		for (String n : updateNotes) {
			notes.append(notes.length() > 0 ? "," : "").append('"').append(n).append('"');
		}
		send(ex, 200, "application/json; charset=utf-8", "{\"VersionName\":\"" + updateVersionName + "\",\"Updateinfo\":[" + notes
				+ "],\"FileName\":\"" + updateFileName + "\",\"PackageName\":\"com.torbedor.iReader.update.sample\",\"UpdateUrl\":\""
				+ base + "/soft/" + updateFileName + "\",\"Force\":" + updateForce + ",\"IsWIFIAuth\":false}");
	}

	/**
	 * The next pack of chapters startChapID..endChapID (1-based) of a book, at most five, as
	 * <bookId>_<chapId>.cap; "end" comes in the pack that holds endChapID, so a longer range takes
	 * several packs.
	 */
	private void pack(HttpExchange ex, Map<String, String> q) throws IOException {
		String[] book = null;
		for (String[] b : books) {
			if (b[0].equals(q.get("bookId"))) {
				book = b;
			}
		}
		if (book == null) {
			send(ex, 404, "text/plain; charset=utf-8", "no such book");
			return;
		}
		int count = Integer.parseInt(book[3]);
		int from = Math.max(1, parseInt(q.get("startChapID"), 1));
		int to = Math.min(count, parseInt(q.get("endChapID"), count));
		int last = Math.min(to, from + 4);
		List<String> names = new ArrayList<String>();
		List<byte[]> data = new ArrayList<byte[]>();
		for (int c = from; c <= last; c++) {
			names.add(book[0] + "_" + c + ".cap");
			data.add(chapterText(book, c).getBytes("UTF-8"));
		}
		if (last >= to) {
			names.add("end");
			data.add(new byte[0]);
		}
		byte[] z = zip(names.toArray(new String[0]), data.toArray(new byte[0][]));
		send(ex, 200, "application/zip", z);
	}

	private String marketList(String base) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < apps.size(); i++) {
			String[] a = apps.get(i);
			byte[] apk = files.get("/market/apk/" + a[2] + ".apk");
			sb.append(i > 0 ? "," : "").append("{\"id\":\"").append(a[0]).append("\",\"softname\":\"").append(a[1])
					.append("\",\"packagename\":\"").append(a[2]).append("\",\"version\":\"").append(a[3])
					.append("\",\"versioncode\":").append(a[4]).append(",\"size\":\"").append(apk.length / 1024).append("KB\"")
					.append(",\"introduce\":\"").append(a[1]).append(" for your phone\",\"downloadurl\":\"").append(base)
					.append("/market/apk/").append(a[2]).append(".apk\",\"softicon\":\"").append(base).append("/market/icon/")
					.append(a[0]).append(".png\",\"filename_apk\":\"").append(a[2]).append(".apk\",\"callback_url\":\"").append(base)
					.append("/market/callback?id=").append(a[0]).append("\",\"classifyid\":\"1\",\"isgive\":\"0\",\"virturlCount\":\"0\"}");
		}
		return sb.append("]").toString();
	}

	/** The book store page: sign-in, phone binding, and each book downloaded whole or bought chapter by chapter (unpaid by default). */
	private String storePage(String base) {
		String api = "'http://ah2.bookstore.example/book/u/p/api.php?Act=";
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Store</title></head><body>"
				+ "<p><input id=\"u\"> <input id=\"p\" type=\"password\"> <button onclick=\"iReader.register(" + api
				+ "login&UserName='+encodeURIComponent(u.value)+'&Password='+encodeURIComponent(p.value),'')\">Sign in</button></p>"
				+ "<p><input id=\"m\"> <button onclick=\"iReader.register(" + api
				+ "bindPhone&phone='+encodeURIComponent(m.value),'')\">Bind phone</button></p><ul>");
		for (String[] b : books) {
			sb.append("<li><img src=\"").append(base).append("/i/f/jpg/100125/").append(b[0]).append(".jpg\"> ").append(b[1])
					.append(" <button onclick=\"iReader.download(").append(b[0]).append(",'").append(b[1])
					.append("','http://ah2.reader.example/r/download?type=3&bid=").append(b[0]).append("',")
					.append(files.get("/r/download/" + b[0]).length).append(")\">Download</button> <button onclick=\"iReader.buyChapters(")
					.append(b[0]).append(",'").append(b[1]).append("','2',1,").append(b[3])
					.append(",'http://ah2.bookstore.example/book/buy','http://ah2.reader.example/r/pack')\">Buy chapters</button></li>");
		}
		return sb.append("</ul></body></html>").toString();
	}

	private String marketPage(String base) {
		String list = marketList(base);
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Market</title></head><body><ul>");
		for (int i = 0; i < apps.size(); i++) {
			String[] a = apps.get(i);
			sb.append("<li><img src=\"").append(base).append("/market/icon/").append(a[0]).append(".png\"> ").append(a[1])
					.append(" <button onclick=\"market.addTask(JSON.stringify(apps[").append(i).append("]))\">Download</button></li>");
		}
		return sb.append("</ul><script>var apps=").append(list).append(";</script></body></html>").toString();
	}

	private void file(HttpExchange ex, String path, String range, String type) throws IOException {
		byte[] data = files.get(path);
		if (data == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
			return;
		}
		int start = 0;
		if (range != null && range.startsWith("bytes=")) {
			String r = range.substring(6);
			start = parseInt(r.substring(0, r.indexOf('-') < 0 ? r.length() : r.indexOf('-')), 0);
			if (start > data.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(ex, 416, "text/plain; charset=utf-8", "range not satisfiable");
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
		}
		byte[] part = new byte[data.length - start];
		System.arraycopy(data, start, part, 0, part.length);
		sendSlowly(ex, range != null ? 206 : 200, type, part);
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type, text.getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (data.length == 0) {
			ex.getResponseHeaders().set("Content-Length", "0");
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.flush();
	}

	private void sendSlowly(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		int rate = rateLimit;
		if (rate <= 0 || data.length == 0) {
			send(ex, code, type, data);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		OutputStream out = ex.getResponseBody();
		int step = Math.max(1, rate / 10);
		for (int i = 0; i < data.length; i += step) {
			out.write(data, i, Math.min(step, data.length - i));
			out.flush();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
	}

	/**
	 * The book as EBK3, the layout src/main/jni/iReader_ebk3parser reads (little endian): "EBK3",
	 * book id, chapter count, 0, then per chapter its id (0-based, as the app names chapter files),
	 * length and text.
	 */
	private static byte[] ebk3(String[] book) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int count = Integer.parseInt(book[3]);
		out.write("EBK3".getBytes("US-ASCII"));
		for (int v : new int[] { Integer.parseInt(book[0]), count, 0 }) {
			le(out, v);
		}
		for (int c = 1; c <= count; c++) {
			byte[] text = chapterText(book, c).getBytes("UTF-8");
			le(out, c - 1);
			le(out, text.length);
			out.write(text);
		}
		return out.toByteArray();
	}

	private static void le(ByteArrayOutputStream out, int v) {
		out.write(new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) }, 0, 4);
	}

	private static String chapterText(String[] book, int chapter) {
		StringBuilder sb = new StringBuilder("Chapter " + chapter + " of " + book[1] + " by " + book[2] + "\n");
		for (int i = 0; i < 20; i++) {
			sb.append("Line ").append(i + 1).append(" of chapter ").append(chapter).append(".\n");
		}
		return sb.toString();
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				} else if (kv.length() > 0) {
					m.put(URLDecoder.decode(kv, "UTF-8"), "");
				}
			}
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static byte[] filler(String text, int size) throws IOException {
		byte[] t = text.getBytes("UTF-8");
		byte[] out = new byte[size];
		for (int i = 0; i < size; i++) {
			out[i] = t[i % t.length];
		}
		return out;
	}

	/** A compiled AndroidManifest.xml: <manifest android:versionCode android:versionName package>. */
	private static byte[] manifest(String pkg, int versionCode, String versionName) throws IOException {
		String[] pool = { "versionCode", "versionName", "android", "http://schemas.android.com/apk/res/android", "package", "manifest", versionName, pkg };
		ByteArrayOutputStream strings = new ByteArrayOutputStream();
		ByteArrayOutputStream offsets = new ByteArrayOutputStream();
		for (String p : pool) {
			le(offsets, strings.size());
			strings.write(new byte[] { (byte) p.length(), (byte) (p.length() >> 8) });
			strings.write((p + "\0").getBytes("UTF-16LE"));
		}
		while (strings.size() % 4 != 0)
			strings.write(0);
		int poolSize = 28 + offsets.size() + strings.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int v : new int[] { 0x00080003, 8 + poolSize + 16 + 24 + 96 + 24 + 24, 0x001c0001, poolSize, pool.length, 0, 0, 28 + offsets.size(), 0 })
			le(out, v);
		out.write(offsets.toByteArray());
		out.write(strings.toByteArray());
		for (int v : new int[] { 0x00080180, 16, 0x0101021b, 0x0101021c, // resource ids of versionCode, versionName
				0x00100100, 24, 1, -1, 2, 3, 0x00100102, 96, 1, -1, -1, 5, 0x00140014, 3, 0, // <manifest, three attributes
				3, 0, -1, 0x10000008, versionCode, 3, 1, 6, 0x03000008, 6, -1, 4, 7, 0x03000008, 7,
				0x00100103, 24, 1, -1, -1, 5, 0x00100101, 24, 1, -1, 2, 3 })
			le(out, v);
		return out.toByteArray();
	}

	/** A zip whose entries are stored uncompressed, so the archive is as large as its content. */
	private static byte[] zip(String[] names, byte[][] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (int i = 0; i < names.length; i++) {
			ZipEntry e = new ZipEntry(names[i]);
			e.setMethod(ZipEntry.STORED);
			e.setSize(data[i].length);
			CRC32 crc = new CRC32();
			crc.update(data[i]);
			e.setCrc(crc.getValue());
			zip.putNextEntry(e);
			zip.write(data[i]);
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	/** A plain PNG of one colour. */
	private static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16 & 0xff);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] ihdr = { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
