/*
 * Static helpers for the reader: converting dp to pixels, reading preferences and little-endian
 * numbers, decoding, downsampling and saving bitmaps, writing XML preference lines, inflating and
 * DES-encrypting byte arrays, and simple date checks. The methods share no state except the public
 * static fields, and of those only keepOriginalSize changes what a method returns. The bitmap
 * savers each decode the source twice: once for its bounds to pick a sample size, then for real.
 * They write the result as a PNG and recycle the bitmap, so only the file outlives the call.
 */
package com.torbedor.iReader.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.read.Core.file.BookFile;

public final class CommonUtils {
	/**
	 * One formatter shared by every caller; SimpleDateFormat keeps mutable state, so threads using
	 * it together need their own locking.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss ");
	/**
	 * Captured once when the class is initialised and never refreshed, so it holds the load time,
	 * not the current time.
	 */
	public static final Date now = new Date();
	/**
	 * Global switch read by ceilToPowerOfTwo; while it stays true (the default) that method
	 * returns its input unchanged.
	 */
	public static boolean keepOriginalSize = true;

	public static final int ceilToPowerOfTwo(final int n) {
		if (keepOriginalSize)
			return n;
		// Counts how many halvings bring n down to 1, which is floor(log2 n); e.g. n=5 gives
		// 5→2→1, so r=2 and 1<<2=4, which is below 5 and is doubled to 8. n=8 gives exactly 8, and
		// n of 0 or 1 gives 1.
		int r = 0;
		int num = n;
		while (num > 1) {
			num >>= 1;
			r++;
		}
		r = 1 << r;
		if (r < n) {
			r <<= 1;
		}
		return r;
	}

	public static final int getDp1Point5Px(final Context context) {
		float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
				context.getResources().getDisplayMetrics());
		// Adds 1 before truncating instead of rounding, so a 3.0 px result at density 2 becomes 4.
		return (int) (1 + f);
	}

	public static final int dpToPx(final Context context, final float dp) {
		// Multiplies by densityDpi rather than the density scale, then adds 0.5 so the int cast
		// rounds to nearest.
		return (int) (dp * context.getResources().getDisplayMetrics().densityDpi + 0.5f);
	}

	public static final int dipToPx(final Context context, final int dipValue) {
		float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, context.getResources().getDisplayMetrics());
		// Same +1-then-truncate step as getDp1Point5Px, so the result is always at least 1 px
		// above the floor of the exact value.
		return (int) (1 + f);
	}

	public static final int getDp96Px(final Context context) {
		return dipToPxDensity(context, 96);
	}

	public static final int dipToPxDensity(final Context context,
			final int dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The +0.5 makes the cast round to nearest; e.g. 96 dp at density 1.5 is 144.0 → 144, and
		// 97 dp is 146.0 → 146.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int indexOfArrayItem(final Context context,
			final int resId, final String item) {
		CharSequence[] textArray = context.getResources()
				.getTextArray(resId);
		// Matches case-insensitively and returns the first hit; a null item or a missing array
		// gives -1, like no match.
		if ((item != null) && (textArray != null)) {
			for (int i = 0;; i++) {
				if (i >= textArray.length)
					return -1;
				if (item.equalsIgnoreCase(textArray[i]
						.toString()))
					return i;
			}
		}
		return -1;
	}

	public static final int getIntCompat(final SharedPreferences prefs,
			final String key, final int defValue) {
		try {
			// If the value was stored as a string, getInt throws ClassCastException and the string
			// is parsed instead; a non-numeric string then throws NumberFormatException to the
			// caller.
			return prefs.getInt(key, defValue);
		} catch (ClassCastException e) {
			String str = String.valueOf(defValue);
			return Integer.parseInt(prefs
					.getString(key, str));
		}
	}

	public static String getTextArrayItem(final Context context, final int resId,
			final int index) {
		CharSequence[] cs = context.getResources().getTextArray(resId);
		if (cs == null)
			return null;
		// No bounds check: an index outside the array throws ArrayIndexOutOfBoundsException.
		return cs[index].toString();
	}
	
	public final static int getDp50Px(final Resources res) {
		float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				res.getDisplayMetrics());
		return (int) (1 + f);
	}

	public static int distance(final Point a, final Point b) {
		int xdiff = a.x - b.x;
		int ydiff = a.y - b.y;
		// The Euclidean distance is truncated, not rounded; e.g. (0,0) to (1,1) is √2 ≈ 1.41 → 1.
		return (int) Math.sqrt(xdiff * xdiff + ydiff * ydiff);
	}

	public static final int readInt(final InputStream inputStream) throws IOException {
		byte[] bytes = new byte[4];
		inputStream.read(bytes, 0, 4);
		// Little-endian: the first byte read is the lowest; bytes 01 00 00 00 give 1. The count
		// returned by read is not checked.
		return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8
				| (bytes[2] & 0xFF) << 16
				| (bytes[3] & 0xFF) << 24;
	}

	// Length in bytes up to the first two-byte zero terminator
	public static final int findStringLength(final byte[] bytes) {
		int i = 0;
		if (bytes == null)
			return i;
		int j = bytes.length;
		// Steps two bytes at a time and stops on an aligned pair of zeros; e.g. {0x41,0,0,0} stops
		// at i=2, so the length is always even.
		while ((i < j) && ((bytes[i] != 0) || (bytes[i + 1] != 0))) {
			i += 2;
		}
		return i;
	}

	public static Bitmap drawableToBitmap(final Drawable drawable) {
		// Opaque drawables get the 2-byte RGB_565 format, others ARGB_8888 to keep alpha; the
		// intrinsic size must be positive or createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	public static Spanned highlightKeyword(final String text,
			final String keyWord) {
		String html = text;
		// Skipping an empty keyword matters, since replace("") would insert the tag between every
		// character; a null keyword throws NullPointerException.
		if (!keyWord.equals("")) {
			// Replaces every exact, case-sensitive occurrence; the whole text is then parsed as
			// HTML, so any markup already in it is interpreted too.
			html = text.replace(keyWord, "<font color=#0099ff>" + keyWord
					+ "</font>");
		}
		return Html.fromHtml(html);
	}

	public static final String formatDate(final long timeMillis, final String format) {
		SimpleDateFormat dateFormater = new SimpleDateFormat(format);
		return dateFormater.format(new Date(timeMillis));
	}

	public static final String getStringPref(final SharedPreferences prefs,
			final String key, final String defValue) {
		String str;
		try {
			// Mirror of getIntCompat: an int stored under the key is read as an int and converted
			// to text, with defValue parsed as an int, which throws if it isn't numeric.
			str = prefs.getString(key,
					defValue);
		} catch (ClassCastException e) {
			int i = prefs.getInt(key,
					Integer.parseInt(defValue));
			str = String.valueOf(i);
		}
		return str;
	}

	public static final String formatDateAsKey(final Date date) {
		int i = 1900 + date.getYear();
		int j = 1 + date.getMonth();
		int k = date.getDate();
		// No zero padding, so 1 March 2011 becomes "2011_3_1"; the deprecated getters count years
		// from 1900 and months from 0, hence the offsets.
		return i + "_" + j + "_" + k;
	}

	public static final short readShort(final RandomAccessFile file) throws IOException {
		byte[] bytes = new byte[2];
		file.read(bytes, 0, 2);
		// Little-endian two-byte read; the mask stops the low byte's sign from spreading into the
		// high bits.
		return (short) ((0xFF & bytes[0]) | (bytes[1] & 0xFF) << 8);
	}

	public static void overridePendingTransition(final Activity activity,
			final int enterAnim, final int exitAnim) {
		// Looked up by reflection on every call; if the method is absent nothing happens, and
		// invocation errors are printed and swallowed.
		Method method = getOverridePendingTransitionMethod();
		if (method != null) {
			Object[] args = new Object[] { Integer.valueOf(enterAnim),
					Integer.valueOf(exitAnim) };
			try {
				method.invoke(activity, args);
				return;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static final void saveBitmapFromStream(final Context context,
			final BookFile bookFile, final String cachePath) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		int targetHeight = getDp96Px(context);
		// This value is overwritten by the bounds-only decode below with the image's real height.
		options.outHeight = targetHeight;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bookFile.openInputStream(), null, options);
		options.inJustDecodeBounds = false;
		// The sample size is the integer ratio of real height to target; e.g. 400 px against a 144
		// px target gives 2, and an image smaller than the target gives 0, which becomes 1.
		int i = options.outHeight / targetHeight;
		options.inSampleSize = (i > 0) ? i : 1;
		// A second, separate stream is opened because the bounds pass has already read the first
		// one.
		Bitmap cacheBitmap = BitmapFactory.decodeStream(bookFile.openInputStream(), null, options);

		if (cacheBitmap != null) {
			try {
				// 对应路径已经存在文件的话，删除
				File file = new File(cachePath);
				file.delete();

				FileOutputStream fos = new FileOutputStream(cachePath);
				// PNG is lossless, so the quality argument has no effect here.
				cacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Recycled in every case, so the bitmap is never handed back; only the cached file
				// remains.
				if (!cacheBitmap.isRecycled()) {
					cacheBitmap.recycle();
				}
			}
		}

	}

	public static final String compressBitmapFile(String srcPath,
			String destPath, int targetHeight, int targetWidth) throws IOException {
		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outHeight = targetHeight;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		options.inJustDecodeBounds = false;
		// Averages the height and width ratios; e.g. 800×600 to 200×200 gives (4+3)/2 = 3, and a
		// zero target dimension throws ArithmeticException.
		int i = (options.outHeight / targetHeight + options.outWidth
				/ targetWidth) / 2;
		options.inSampleSize = (i > 0) ? i : 1;
		bitmap = BitmapFactory.decodeFile(srcPath, options);

		if (bitmap != null) {
			try {
				// 对应路径已经存在文件的话，删除
				File file = new File(destPath);
				file.delete();

				FileOutputStream fos = new FileOutputStream(destPath);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				// An empty path tells the caller the write failed; if decoding gave null, nothing
				// is written and destPath is still returned as passed.
				destPath = "";
			} finally {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}

		return destPath;
	}

	public static final void putFloatPref(final SharedPreferences prefs,
			final String key, final float value) {
		// A null preferences object is ignored silently, as in the other put*Pref helpers.
		if (prefs == null)
			return;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(key, value);
		// commit writes synchronously before returning, so this blocks the calling thread on disk
		// I/O.
		editor.commit();
	}

	public static final void putBooleanPref(final SharedPreferences prefs,
			final String key, final boolean value) {
		if (prefs == null)
			return;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void saveBitmapAsJpeg(final Bitmap bitmap, final String filePath) {
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		} catch (Exception ex) {
			// On any failure a partly written file is deleted; the exception is not reported
			// further.
			ex.toString();
			File file = new File(filePath);
			if (file.exists() && file.isFile())
				file.delete();
		} finally {
			if (outputStream != null)
				try {
					// Flush and close run even after a failed compress; errors here are dropped as
					// well.
					outputStream.flush();
					outputStream.close();
				} catch (IOException ex) {
					ex.toString();
				}
		}
	}

	public static void invertMatrixPoint(final Matrix matrix, final float[] point) {
		float[] values = new float[9];
		matrix.getValues(values);
		float a11 = values[0];
		float a12 = values[1];
		float a13 = values[2];
		float a21 = values[3];
		float a22 = values[4];
		float a23 = values[5];
		float x = point[0];
		float y = point[1];
		// Solves the affine part of the matrix (the top two rows) for the point that maps to the
		// given one, ignoring the perspective row; e.g. a translation by (10,5) maps (x,y) to
		// (x−10, y−5). A singular matrix divides by zero and yields Infinity or NaN.
		point[0] = (a22 * x - a12 * y - a13 * a22 + a12 * a23)
				/ (a11 * a22 - a12 * a21);
		point[1] = (a23 * a11 + (x * a21 - y * a11) - a13 * a21)
				/ (a12 * a21 - a11 * a22);

	}

	public static final void writeFloatXml(final OutputStream outputStream,
			final String name, final float value) throws IOException {
		// Each writer emits one element in the SharedPreferences XML style; name and value go in
		// as given, and getBytes uses the platform default charset.
		String str = String.format("<float name=\"%s\" value=\"%f\" />\n",
				new Object[] { name, Float.valueOf(value) });
		outputStream.write(str.getBytes());
	}

	public static final void writeIntXml(final OutputStream outputStream,
			final String name, final int value) throws IOException {
		String str = String.format("<int name=\"%s\" value=\"%d\" />\n",
				new Object[] { name, Integer.valueOf(value) });
		outputStream.write(str.getBytes());
	}

	public static final void writeStringXml(final OutputStream outputStream,
			final String name, final String value) throws IOException {
		// A null value writes no element at all, unlike the other writers, which always write one.
		if (value == null)
			return;
		outputStream.write(String.format(
				"<string name=\"%s\">%s</string>\n", new Object[] {
						name, value }).getBytes());
	}

	public static final void writeBooleanXml(final OutputStream outputStream,
			final String name, final boolean value) throws IOException {
		String str = String.format("<boolean name=\"%s\" value=\"%s\" />\n",
				new Object[] { name, value ? "true" : "false" });
		outputStream.write(str.getBytes());
	}

	public static float slope(final Point a, final Point b) {
		int x = a.x - b.x;
		int y = a.y - b.y;
		// Float division, so equal y values give Infinity or NaN rather than an exception.
		return (float) x / y;
	}

	public static final boolean isStorageAvailable() {
		String state = Environment.getExternalStorageState();

		// Counts as available when external storage is mounted or a /flash/ directory exists.
		if ((state.equals(Environment.MEDIA_MOUNTED)) || (new File("/flash/").exists())) {
			return true;
		} else {
			return false;
		}
	}

	public static final boolean isAsciiLetter(final char ch) {
		return ch >= 'A' && ch <= 'z';
	}

	/**
	 * 判断month是否在min与max中间，包含
	 */
	public static boolean isInRange(final int min, final int max, final int month) {
		return month >= min && month <= max;
	}

	// 日期转换成int保存．eg. 2011/03/01 --> 20110301
	public static int getTodayAsInt() {
		Date date = new Date();
		String today = DateFormat.format("yyyyMMdd", date).toString();
		return Integer.parseInt(today);
	}

	// 与某时间与今天对比，判断是不是今天。
	public static boolean isToday(final int ymd) {
		// ymd must be in the same yyyyMMdd form, compared against the device's current local date.
		return getTodayAsInt() == ymd;
	}

	/**
	 * inflate the data
	 * 
	 * @param data
	 * @param descLen
	 *            the length of the data
	 */
	public static byte[] inflate(final byte[] data, final int descLen) {
		Inflater inflater = new Inflater();
		// descLen must not exceed data.length; only that prefix is inflated.
		inflater.setInput(data, 0, descLen);
		byte[] temBuffer = new byte[256];
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			while (!inflater.finished()) {
				int count = inflater.inflate(temBuffer, 0, temBuffer.length);
				// Stops when no output comes and the inflater needs more input or a preset
				// dictionary, so truncated data returns the bytes inflated so far instead of
				// looping.
				if (count < 0 || (count == 0 && (inflater.needsInput() || inflater.needsDictionary())))
					break;
				outStream.write(temBuffer, 0, count);
			}
			temBuffer = outStream.toByteArray();
		} catch (DataFormatException e) {
			e.printStackTrace();
			// Malformed compressed data gives null rather than partial output.
			temBuffer = null;
		} finally {
			inflater.end();
			try {
				outStream.close();
			} catch (Exception e) {
			}
		}
		return temBuffer;
	}


	public static byte[] desEncrypt(final byte[] src, final String key) {
		try {
			// DES算法
			SecureRandom sr = new SecureRandom();
			// DESKeySpec uses the first 8 bytes of the key's default-charset encoding and throws
			// if there are fewer; like every failure here, that is printed and turns into a null
			// return.
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			// 创建一个密匙工厂
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// 生成密钥
			SecretKey securekey = keyFactory.generateSecret(dks);
			// 加密
			Cipher cipher = Cipher.getInstance("DES");// 获取Cipher对象，实现加解密操作
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);// 生成加密操作
			return cipher.doFinal(src);// 开始加密
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	static private Method getOverridePendingTransitionMethod() {
		try {
			Class[] argTypes = { Integer.TYPE, Integer.TYPE };
			return Activity.class.getMethod("overridePendingTransition",
					argTypes);
		} catch (Exception e) {
		}
		return null;
	}

	public static BitmapFactory.Options createDecodeOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = 240;
		options.inTargetDensity = ((int) (160.0F * AppContext
				.getAppResources().getDisplayMetrics().density));
		options.inScaled = true;

		return options;
	}

	public static final int getDp106Px(final Context context) {
		return dipToPxDensity(context, 106);
	}

	/**
	 * 从随机访问流读取32位int
	 * 
	 * @param raf
	 *            流
	 * @return 整型值
	 * @throws IOException
	 */
	public static final int readIntFromFile(final RandomAccessFile raf) throws IOException {
		byte[] bValue = new byte[4];
		raf.read(bValue, 0, 4);
		int sValue = 0;

		// Same little-endian assembly as readInt, but from a RandomAccessFile at its current
		// position.
		sValue |= bValue[0] & 0x00ff;
		sValue |= (bValue[1] & 0x00ff) << 8;
		sValue |= (bValue[2] & 0x00ff) << 16;
		sValue |= (bValue[3] & 0x00ff) << 24;

		return sValue;
	}

	public static final void putIntPref(final SharedPreferences prefs,
			final String key, final int value) {
		if (prefs == null)
			return;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static final void putStringPref(final SharedPreferences prefs,
			final String key, final String value) {
		if (prefs == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static final float pxToDp(final Context context,
			final int px) {
		int i = context.getResources().getDisplayMetrics().densityDpi;
		// Divides by densityDpi, matching the scale dpToPx multiplies by, so this undoes that
		// conversion apart from its rounding.
		return (float) px / i;
	}
}
