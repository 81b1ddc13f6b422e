/*
 * Keeps one process-wide user account. loadUser recovers the name, password, type and id from
 * settings, then from a checksummed data file, then from several older stores, and writes what it
 * finds back to the current stores. If no complete set is found, it generates an id and starts an
 * autoRegister request whose reply goes to LoginCallback. buildQueryString turns the four values
 * into the usr/rgt/p1 string that getQueryString returns, so it must run after any change to the
 * fields. A second HTTP task, urlTask, fetches the URL set by setRequest, and retryUrlTask
 * re-posts it through message 17 up to three times before sending message 19.
 */
package com.torbedor.iReader.online.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torbedor.iReader.JNI.Common;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.app.UrlUtil;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.network.HttpConnection;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Random;

public class AccountManager {
	/**
	 * Eager singleton, so every caller and callback shares these fields through getInstance.
	 */
	private static final AccountManager INSTANCE = new AccountManager();
	protected String userName;
	protected String password;
	protected String userType;
	protected String userId;
	private HttpConnection registerTask;
	private HttpConnection urlTask;
	private String queryString;
	/**
	 * Counts re-sends of url; setRequest and stopUrlTask put it back to zero.
	 */
	int retryCount;
	/**
	 * Zeroed by restartRegister before a fresh registration attempt.
	 */
	int failCount;
	String url;
	String extra;

	public static AccountManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Static entry that lets callbacks in this package repeat registration through the
	 * synchronized autoRegister.
	 */
	static void registerAgain(AccountManager manager) {
		manager.autoRegister();
	}

	// Retries the URL request up to three times, then reports the failure
	static void retryUrlTask(AccountManager manager) {
		// With the counter at 0, 1 or 2, the request is re-posted after 5000 ms and the counter
		// rises. With the counter at 3, message 19 is sent instead, so one setRequest allows at
		// most three retries.
		if (manager.retryCount < 3) {
			manager.retryCount++;
			AppContext.sendObjectMessageDelayed(17, manager.url, 5000L);
		} else {
			AppContext.sendEmptyMessage(19);
		}
	}

	/**
	 * Synchronized so that callers replace registerTask one at a time; any earlier request is
	 * cancelled before the new one is created.
	 */
	private synchronized void autoRegister() {
		if (registerTask != null)
			registerTask.cancel();
		registerTask = new HttpConnection();
		registerTask.setListener(new LoginCallback(this));
		String url = UrlUtil.appendParams("http://ah2.bookstore.example/book/u/p/api.php?Act=autoRegister");
		registerTask.get(url);
	}

	/**
	 * Writes the keys UserName, Password, UserType and UserID, which are the first source loadUser
	 * reads.
	 */
	final void saveUserPrefs() {
		SettingsPrefs.getInstance().putString("UserName",
				this.userName);
		SettingsPrefs.getInstance().putString("Password",
				this.password);
		SettingsPrefs.getInstance().putString("UserType",
				this.userType);
		SettingsPrefs.getInstance().putString("UserID",
				this.userId);
	}

	/**
	 * Values are joined as they stand. For example, name abc, type 1 and id 123 give
	 * usr=abc&rgt=1&p1=123.
	 */
	final void buildQueryString() {
		this.queryString = ("usr=" + this.userName + "&rgt=" + this.userType + "&p1=" + this.userId);
	}

	/**
	 * Stores the target for startUrlTask and resets retryCount, so each new request gets a fresh
	 * set of three retries.
	 */
	public final void setRequest(String url, String extra) {
		this.url = url;
		this.extra = extra;
		this.retryCount = 0;
	}

	/**
	 * userId is not changed here; the query string and both stores are rebuilt from the new values
	 * plus the current id.
	 */
	public final void login(String userName, String password, String userType) {
		this.userName = userName;
		this.password = password;
		this.userType = userType;
		buildQueryString();
		saveUserPrefs();
		saveUserFile();
	}

	public final String getQueryString() {
		return this.queryString;
	}

	/**
	 * Tries the sources in order and stops at the first that yields all four values non-empty;
	 * each success is copied to the stores that lacked it.
	 */
	public void loadUser() {
		this.userName = "";
		this.password = "";
		this.userType = "";
		this.userId = "";
		this.userName = 
				SettingsPrefs.getInstance().getString("UserName",
						"");
		this.password = 
				SettingsPrefs.getInstance().getString("Password",
						"");
		this.userType = 
				SettingsPrefs.getInstance().getString("UserType",
						"");
		this.userId = 
				SettingsPrefs.getInstance().getString("UserID",
						"");
		buildQueryString();
		// A complete set from settings is mirrored into the data file so the two stay in step.
		if ((this.userName.length() > 0) && (this.userType.length() > 0)
				&& (this.password.length() > 0) && (this.userId.length() > 0)) {
			saveUserFile();
		} else {
			// loadUserFile leaves the fields untouched unless the file passes its check and holds
			// exactly four lines, so the values are tested again here.
			loadUserFile();
			if ((this.userName.length() > 0) && (this.userType.length() > 0)
					&& (this.password.length() > 0) && (this.userId.length() > 0)) {
				buildQueryString();
				saveUserPrefs();
			} else {
				// Path of an older tag-based user file, named from the hash of a fixed string; it
				// is read only if the stores below leave a field empty.
				String localPath = PathUtil.getDataDir() + "iReader_user".hashCode() + ".db";
				// Name, password and type come from a private preference file; the id comes from
				// the default preferences under p1.
				SharedPreferences prefs_public_infor = 
						AppContext.getContext().getSharedPreferences("IREADER_USER_REQ_INFOR", Context.MODE_PRIVATE);
				this.userName = prefs_public_infor.getString(
						"USER_NAME", "");
				this.password = prefs_public_infor.getString(
						"USER_PASSWORD", "");
				this.userType = prefs_public_infor.getString(
						"USER_TYPE", "");
				this.userId = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext())
						.getString("p1", "");
				String info =  "loadFromExpireVersion1:" + this.userName + ", "
						+ this.password + ", " + this.userType + ", " + this.userId;
				if ((this.userName.length() <= 0)
						|| (this.userType.length() <= 0)
						|| (this.password.length() <= 0)
						|| (this.userId.length() <= 0)) {
					String filename = Device.getStorageRoot()
							+ "RMS/iReader_id.rms";
					// Used only when no id was found and the file is exactly 18 bytes long; the 14
					// bytes from offset 4 are decoded as UTF-8 into userId.
					if ((this.userId.length() == 0)
							&& (FileNameUtil.getFileSize(filename) == 18L)) {
						byte[] rms_id_bytes = new byte[18];

						if (FileNameUtil.readBytes(filename, 0, rms_id_bytes.length, rms_id_bytes, 0)) {
							try {
								this.userId = new String(rms_id_bytes, 4, 14,
										"UTF-8");
								info = "loadFromExpireVersion2:" + this.userName
										+ ", " + this.password + ", "
										+ this.userType + ", " + this.userId;
							} catch (UnsupportedEncodingException e) {
							}
						}
					}
					// Each line is checked for username, then password, then Rgt, so one line sets
					// at most one field, and a later match overwrites an earlier one. A read or
					// substring error ends the scan but keeps the fields already parsed.
					if (FileNameUtil.exists(localPath)) {
						BufferedReader file = null;
						try {
							file = new BufferedReader(new FileReader(localPath));
					        String line;
							while ((line = file.readLine()) != null) {
								int startIndex = line
										.indexOf("<username>");
								int endIndex = line
										.indexOf("</username>");
								if ((startIndex >= 0) && (endIndex >= 0))
									this.userName = line.substring(
											startIndex + "<username>".length(),
											endIndex);
								else {
									startIndex = line
											.indexOf("<password>");
									endIndex = line
											.indexOf("</password>");
									if ((startIndex >= 0) && (endIndex >= 0))
										this.password = line.substring(
												startIndex
														+ "<password>"
																.length(),
												endIndex);
									else {
										startIndex = line.indexOf("<Rgt>");
										endIndex = line.indexOf("</Rgt>");
										if ((startIndex >= 0)
												&& (endIndex >= 0))
											this.userType = line
													.substring(
															startIndex
																	+ "<Rgt>"
																			.length(),
															endIndex);
									}
								}
							}
						} catch (Exception readException) {
						}

						// Closed outside the try so the reader is released even when parsing
						// threw.
						if (file != null) {
							try {
								file.close();
							} catch (Exception closeException) {
							}
						}

						info =    "loadFromExpireVersion3:" + this.userName + ", "
								+ this.password + ", " + this.userType + ", "
								+ this.userId;
					}
				}

				// A full set from the older stores is migrated to both current stores.
				if ((this.userName.length() > 0)
						&& (this.userType.length() > 0)
						&& (this.password.length() > 0)
						&& (this.userId.length() > 0)) {
					buildQueryString();
					saveUserPrefs();
					saveUserFile();
				} else {
					// An id found by any source is kept; only an empty one is replaced by a
					// generated id.
					if ((this.userId == null) || (this.userId.equals(""))) {
						Calendar calendar = Calendar.getInstance();
						int year = calendar.get(1);
						// Calendar months start at zero, hence the +1.
						int month = calendar.get(2) + 1;
						int day = calendar.get(5);
						int hour = calendar.get(11);
						int minute = calendar.get(12);
						int second = calendar.get(13);
						Random random = new Random(System.currentTimeMillis());
						// The remainder by 1000000 fills the last six digits of the id.
						int randomInt = Math.abs(random.nextInt()) % 1000000;
						// Six two-digit clock fields plus a zero-padded six-digit random value
						// make an 18-character id; a random value of 42 ends it with 000042.
						this.userId = String.format("%02d%02d%02d%02d%02d%02d%06d",
								new Object[] { Integer.valueOf(year % 100),
										Integer.valueOf(month), Integer.valueOf(day),
										Integer.valueOf(hour), Integer.valueOf(minute),
										Integer.valueOf(second), Integer.valueOf(randomInt)});
					}
					// Persists the partial set with the new id, then rebuilds the query string so
					// that p1 carries the id before the server is asked to register.
					saveUserPrefs();
					saveUserFile();
					buildQueryString();
					autoRegister();
				}
			}
		}
	}

	/**
	 * Cancels and drops both tasks; the next autoRegister or startUrlTask creates fresh ones.
	 */
	public final void stopTasks() {
		if (this.registerTask != null) {
			this.registerTask.cancel();
			this.registerTask = null;
		}
		if (this.urlTask != null) {
			this.urlTask.cancel();
			this.urlTask = null;
		}
	}

	public final void restartRegister() {
		this.failCount = 0;
		autoRegister();
	}

	/**
	 * Does nothing when storage is unavailable. Otherwise it writes four CRLF-separated key=value
	 * lines as UTF-8 through Common.FileSaveDataCRC and deletes the file when that call returns a
	 * negative value.
	 */
	protected final void saveUserFile() {
		if (!Device.isStorageAvailable()) {
			return;
		}
		StringBuilder buf = new StringBuilder();
		String localPath = PathUtil.getDataDir() + "ireader2.db";
		buf.append("UserName=" + this.userName + "\r\n");
		buf.append("Password=" + this.password + "\r\n");
		buf.append("UserType=" + this.userType + "\r\n");
		// No trailing CRLF follows, so splitting on CRLF gives exactly the four parts that
		// loadUserFile requires.
		buf.append("UserID=" + this.userId);
		byte[] bytes;
		try {
			bytes = buf.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}
		if (Common.FileSaveDataCRC(localPath, bytes, bytes.length) < 0)
			FileNameUtil.delete(localPath);
	}

	protected final void loadUserFile() {
		if (!Device.isStorageAvailable()) {
			return;
		}
		String localPath = PathUtil.getDataDir() + "ireader2.db";
		int readed = (int) FileNameUtil.getFileSize(localPath);
		// The payload buffer is the file size minus two bytes; files of two bytes or fewer are
		// skipped.
		if (readed <= 2) {
			return;
		}
		byte[] bytes = new byte[readed - 2];
		if (Common.FileLoadDataCRC(localPath, bytes, bytes.length) < 0)
			return;
		String buf;
		try {
			buf = new String(bytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}
		String[] lines = buf.split("\r\n");

		// Any other line count leaves all four fields unchanged.
		if (lines.length != 4) {
			return;
		}
		String s = lines[0];
		// Everything after the first equals sign is kept. A line with no equals sign keeps the
		// whole line, because indexOf returns -1 and substring then starts at 0.
		this.userName = s.substring(s.indexOf('=') + 1);
		s = lines[1];
		this.password = s.substring(s.indexOf('=') + 1);
		s = lines[2];
		this.userType = s.substring(s.indexOf('=') + 1);
		s = lines[3];
		this.userId = s.substring(s.indexOf('=') + 1);
	}

	public final String getUserId() {
		return this.userId;
	}

	public final String getUserName() {
		return this.userName;
	}

	/**
	 * Multiplies 1701 by each signed byte of the name in the default charset, letting int overflow
	 * wrap, and returns the remainder by 65535. That remainder keeps the product's sign, so
	 * results run from -65534 to 65534; an empty name gives 1701, and any zero byte gives 0.
	 */
	public final int computeHash() {
		String input = this.userName;
		int hash = 1701;
		byte[] data = input.getBytes();
		for (int i = 0; i < data.length; i++) {
			hash *= data[i];
		}
		return hash % 65535;
	}

	/**
	 * Cancels any running URL request and starts a GET of url through UrlUtil.appendParams, with
	 * RegisterCallback receiving the reply.
	 */
	public final void startUrlTask() {
		if (this.urlTask != null)
			this.urlTask.cancel();
		this.urlTask = new HttpConnection();
		this.urlTask.setListener(new RegisterCallback(this));
		String url = UrlUtil.appendParams(this.url);
		this.urlTask.get(url);
	}

	/**
	 * Resets retryCount only when a task exists; unlike stopTasks, it keeps the task reference.
	 */
	public final void stopUrlTask() {
		if (this.urlTask != null) {
			this.retryCount = 0;
			this.urlTask.cancel();
		}
	}
}
