package com.torbedor.iReader.JNI;

/*
 * STAND-IN for the native PDF engine that the PDF plugin library carried (not rebuilt here).
 * It reads the real file for what the app asks of it: whether it is a PDF, the number of pages
 * and each page's size (CropBox, else MediaBox, inherited through the page tree, swapped for
 * /Rotate 90 or 270). Objects are found by scanning "N G obj" and through /ObjStm object streams.
 * It draws every page plainly: a white page, a frame and the page number. No content is rendered.
 */

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.Inflater;

final class PdfEngine {

	static final class Ref {
		final int num;

		Ref(int num) {
			this.num = num;
		}
	}

	static final class Stream {
		Map<String, Object> dict;
		int start;
		int length;
	}

	private byte[] buf;
	private int pos;
	private final Map<Integer, Integer> offsets = new HashMap<Integer, Integer>();
	private final Map<Integer, int[]> packed = new HashMap<Integer, int[]>();
	private final Map<Integer, Object> cache = new HashMap<Integer, Object>();
	private final List<Map<String, Object>> trailers = new ArrayList<Map<String, Object>>();
	/** width, height of each page in points */
	final List<int[]> pages = new ArrayList<int[]>();

	PdfEngine(File file) throws IOException {
		buf = readAll(file);
		if (!hasHeader(buf))
			throw new IOException("not a PDF file: " + file);
		scanObjects();
		Map<String, Object> root = findRoot();
		if (root == null)
			throw new IOException("no document catalog");
		Object tree = resolve(root.get("Pages"));
		if (!(tree instanceof Map))
			throw new IOException("no page tree");
		walk(asDict(tree), new Object[3], 0, java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>()));
		if (pages.isEmpty())
			throw new IOException("no pages");
		buf = null;
		cache.clear();
	}

	static boolean hasHeader(byte[] data) {
		int n = Math.min(data.length, 1024) - 5;
		for (int i = 0; i <= n; i++) {
			if (data[i] == '%' && data[i + 1] == 'P' && data[i + 2] == 'D' && data[i + 3] == 'F' && data[i + 4] == '-')
				return true;
		}
		return false;
	}

	private static byte[] readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(16, file.length()));
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0)
				out.write(b, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Plain drawing of one page: white, a frame and the 1-based page number. */
	static void draw(Bitmap dst, int pageIndex, int pageWidth, int pageHeight, float zoom, int offsetX, int offsetY) {
		Canvas canvas = new Canvas(dst);
		canvas.drawColor(Color.WHITE);
		canvas.translate(-offsetX, -offsetY);
		canvas.scale(zoom, zoom);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		float margin = Math.min(pageWidth, pageHeight) / 20f;
		canvas.drawRect(margin, margin, pageWidth - margin, pageHeight - margin, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(pageWidth, pageHeight) / 6f);
		canvas.drawText(String.valueOf(pageIndex + 1), pageWidth / 2f, pageHeight / 2f, paint);
	}

	// ---- objects ----

	private void scanObjects() throws IOException {
		int i = 0;
		int n = buf.length;
		while (i < n) {
			if (buf[i] == 't' && startsWith(i, "trailer")) {
				pos = i + 7;
				try {
					Object t = parse();
					if (t instanceof Map)
						trailers.add(asDict(t));
				} catch (RuntimeException e) {
				}
				i = Math.max(pos, i + 1);
				continue;
			}
			if (buf[i] == 'o' && startsWith(i, "obj") && (i + 3 >= n || isDelim(buf[i + 3]))) {
				int start = objectStart(i);
				if (start >= 0) {
					pos = start;
					int num = (int) readInt();
					offsets.put(num, start);
					i = skipObject(i + 3);
					continue;
				}
			}
			i++;
		}
		for (Integer num : new ArrayList<Integer>(offsets.keySet())) {
			Object o = resolve(new Ref(num));
			if (o instanceof Stream) {
				Stream s = (Stream) o;
				if ("/ObjStm".equals(s.dict.get("Type")))
					indexObjectStream(num, s);
				else if ("/XRef".equals(s.dict.get("Type")))
					trailers.add(s.dict);
			}
		}
	}

	/** Offset of "N G" in front of "obj" at i, or -1. */
	private int objectStart(int i) {
		int p = i - 1;
		while (p >= 0 && isWhite(buf[p]))
			p--;
		int e = p;
		while (p >= 0 && isDigit(buf[p]))
			p--;
		if (p == e)
			return -1;
		while (p >= 0 && isWhite(buf[p]))
			p--;
		int e2 = p;
		while (p >= 0 && isDigit(buf[p]))
			p--;
		if (p == e2 || (p >= 0 && !isDelim(buf[p])))
			return -1;
		return p + 1;
	}

	/** Skips the object body starting after "obj" and a stream's data; returns where to go on. */
	private int skipObject(int after) {
		pos = after;
		try {
			Object o = parse();
			skipWhite();
			if (o instanceof Map && startsWith(pos, "stream")) {
				Object len = asDict(o).get("Length");
				int l = len instanceof Number ? ((Number) len).intValue() : -1;
				int start = dataStart(pos + 6);
				if (l >= 0 && start + l <= buf.length)
					return start + l;
				int e = indexOf("endstream", start);
				return e < 0 ? buf.length : e;
			}
			return pos;
		} catch (RuntimeException e) {
			return after;
		}
	}

	private int dataStart(int p) {
		if (p < buf.length && buf[p] == '\r')
			p++;
		if (p < buf.length && buf[p] == '\n')
			p++;
		return p;
	}

	private void indexObjectStream(int streamNum, Stream s) throws IOException {
		byte[] data = decode(s);
		int count = ((Number) s.dict.get("N")).intValue();
		int first = ((Number) s.dict.get("First")).intValue();
		byte[] saved = buf;
		int savedPos = pos;
		buf = data;
		pos = 0;
		for (int k = 0; k < count; k++) {
			int num = (int) readInt();
			int off = (int) readInt();
			if (!offsets.containsKey(num))
				packed.put(num, new int[]{streamNum, first + off});
		}
		buf = saved;
		pos = savedPos;
	}

	private byte[] decode(Stream s) throws IOException {
		byte[] raw = new byte[s.length];
		System.arraycopy(buf, s.start, raw, 0, s.length);
		Object filter = s.dict.get("Filter");
		if (filter instanceof List)
			filter = ((List<?>) filter).isEmpty() ? null : ((List<?>) filter).get(0);
		if (filter == null)
			return raw;
		if (!"/FlateDecode".equals(filter))
			throw new IOException("unsupported filter " + filter);
		Inflater inflater = new Inflater();
		inflater.setInput(raw);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(b);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					break;
				out.write(b, 0, n);
			}
		} catch (java.util.zip.DataFormatException e) {
			throw new IOException("bad stream data", e);
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}

	Object resolve(Object o) throws IOException {
		int guard = 0;
		while (o instanceof Ref && guard++ < 32) {
			int num = ((Ref) o).num;
			if (cache.containsKey(num)) {
				o = cache.get(num);
				continue;
			}
			Object value = null;
			if (offsets.containsKey(num)) {
				pos = offsets.get(num);
				readInt();
				readInt();
				skipWhite();
				if (!startsWith(pos, "obj"))
					throw new IOException("bad object " + num);
				pos += 3;
				value = parse();
				skipWhite();
				if (value instanceof Map && startsWith(pos, "stream")) {
					Stream s = new Stream();
					s.dict = asDict(value);
					s.start = dataStart(pos + 6);
					Object len = s.dict.get("Length");
					if (len instanceof Ref)
						len = resolve(len);
					int l = len instanceof Number ? ((Number) len).intValue() : -1;
					if (l < 0 || s.start + l > buf.length) {
						int e = indexOf("endstream", s.start);
						l = (e < 0 ? buf.length : e) - s.start;
					}
					s.length = l;
					value = s;
				}
			} else if (packed.containsKey(num)) {
				int[] at = packed.get(num);
				Stream s = (Stream) resolve(new Ref(at[0]));
				byte[] saved = buf;
				buf = decode(s);
				pos = at[1];
				try {
					value = parse();
				} finally {
					buf = saved;
				}
			}
			cache.put(num, value);
			o = value;
		}
		return o;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> asDict(Object o) {
		return (Map<String, Object>) o;
	}

	private Map<String, Object> findRoot() throws IOException {
		for (int i = trailers.size() - 1; i >= 0; i--) {
			Object root = resolve(trailers.get(i).get("Root"));
			if (root instanceof Map)
				return asDict(root);
		}
		for (Integer num : offsets.keySet()) {
			Object o = resolve(new Ref(num));
			if (o instanceof Map && "/Catalog".equals(asDict(o).get("Type")))
				return asDict(o);
		}
		return null;
	}

	private void walk(Map<String, Object> node, Object[] inherited, int depth, Set<Object> seen) throws IOException {
		if (depth > 64 || !seen.add(node))
			return;
		Object[] attrs = inherited.clone();
		String[] keys = {"MediaBox", "CropBox", "Rotate"};
		for (int k = 0; k < keys.length; k++) {
			Object v = resolve(node.get(keys[k]));
			if (v != null)
				attrs[k] = v;
		}
		Object kids = resolve(node.get("Kids"));
		if (kids instanceof List && !"/Page".equals(node.get("Type"))) {
			for (Object kid : (List<?>) kids) {
				Object k = resolve(kid);
				if (k instanceof Map)
					walk(asDict(k), attrs, depth + 1, seen);
			}
			return;
		}
		Object box = attrs[1] instanceof List ? attrs[1] : attrs[0];
		Object rotate = attrs[2];
		float w = 612, h = 792;
		if (box instanceof List && ((List<?>) box).size() >= 4) {
			List<?> b = (List<?>) box;
			float x1 = number(resolve(b.get(0))), y1 = number(resolve(b.get(1)));
			float x2 = number(resolve(b.get(2))), y2 = number(resolve(b.get(3)));
			w = Math.abs(x2 - x1);
			h = Math.abs(y2 - y1);
		}
		int r = rotate instanceof Number ? ((Number) rotate).intValue() : 0;
		r = ((r % 360) + 360) % 360;
		int pw = Math.round(w), ph = Math.round(h);
		pages.add(r == 90 || r == 270 ? new int[]{ph, pw} : new int[]{pw, ph});
	}

	private static float number(Object o) {
		return o instanceof Number ? ((Number) o).floatValue() : 0;
	}

	// ---- tokens ----

	private static boolean isWhite(byte c) {
		return c == 0 || c == 9 || c == 10 || c == 12 || c == 13 || c == 32;
	}

	private static boolean isDigit(byte c) {
		return c >= '0' && c <= '9';
	}

	private static boolean isDelim(byte c) {
		return isWhite(c) || c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']' || c == '{' || c == '}' || c == '/' || c == '%';
	}

	private boolean startsWith(int p, String s) {
		if (p + s.length() > buf.length)
			return false;
		for (int k = 0; k < s.length(); k++) {
			if (buf[p + k] != s.charAt(k))
				return false;
		}
		return true;
	}

	private int indexOf(String s, int from) {
		for (int p = from; p + s.length() <= buf.length; p++) {
			if (startsWith(p, s))
				return p;
		}
		return -1;
	}

	private void skipWhite() {
		while (pos < buf.length) {
			byte c = buf[pos];
			if (isWhite(c)) {
				pos++;
			} else if (c == '%') {
				while (pos < buf.length && buf[pos] != '\n' && buf[pos] != '\r')
					pos++;
			} else {
				break;
			}
		}
	}

	private long readInt() {
		skipWhite();
		int start = pos;
		long v = 0;
		while (pos < buf.length && isDigit(buf[pos]))
			v = v * 10 + (buf[pos++] - '0');
		if (pos == start)
			throw new IllegalStateException("number expected at " + start);
		return v;
	}

	private Object parse() {
		skipWhite();
		if (pos >= buf.length)
			throw new IllegalStateException("unexpected end");
		byte c = buf[pos];
		if (c == '/') {
			int start = ++pos;
			while (pos < buf.length && !isDelim(buf[pos]))
				pos++;
			return "/" + new String(buf, start, pos - start);
		}
		if (c == '<' && pos + 1 < buf.length && buf[pos + 1] == '<') {
			pos += 2;
			Map<String, Object> dict = new HashMap<String, Object>();
			while (true) {
				skipWhite();
				if (pos + 1 >= buf.length)
					throw new IllegalStateException("unterminated dictionary");
				if (buf[pos] == '>' && buf[pos + 1] == '>') {
					pos += 2;
					return dict;
				}
				Object key = parse();
				Object value = parse();
				if (key instanceof String && ((String) key).startsWith("/"))
					dict.put(((String) key).substring(1), value);
			}
		}
		if (c == '<') {
			while (pos < buf.length && buf[pos] != '>')
				pos++;
			pos++;
			return new byte[0];
		}
		if (c == '[') {
			pos++;
			List<Object> list = new ArrayList<Object>();
			while (true) {
				skipWhite();
				if (pos >= buf.length)
					throw new IllegalStateException("unterminated array");
				if (buf[pos] == ']') {
					pos++;
					return list;
				}
				list.add(parse());
			}
		}
		if (c == '(') {
			int depth = 0;
			while (pos < buf.length) {
				byte b = buf[pos++];
				if (b == '\\')
					pos++;
				else if (b == '(')
					depth++;
				else if (b == ')' && --depth == 0)
					break;
			}
			return new byte[0];
		}
		if (isDigit(c) || c == '-' || c == '+' || c == '.') {
			int start = pos;
			pos++;
			while (pos < buf.length && (isDigit(buf[pos]) || buf[pos] == '.'))
				pos++;
			String text = new String(buf, start, pos - start);
			if (text.indexOf('.') < 0 && isDigit(c)) {
				int save = pos;
				skipWhite();
				if (pos < buf.length && isDigit(buf[pos])) {
					while (pos < buf.length && isDigit(buf[pos]))
						pos++;
					skipWhite();
					if (pos < buf.length && buf[pos] == 'R' && (pos + 1 >= buf.length || isDelim(buf[pos + 1]))) {
						pos++;
						return new Ref(Integer.parseInt(text));
					}
				}
				pos = save;
			}
			try {
				if (text.indexOf('.') < 0)
					return Long.valueOf(text);
				return Double.valueOf(text);
			} catch (NumberFormatException e) {
				return Long.valueOf(0);
			}
		}
		int start = pos;
		while (pos < buf.length && !isDelim(buf[pos]))
			pos++;
		if (pos == start)
			throw new IllegalStateException("unexpected '" + (char) c + "' at " + pos);
		String word = new String(buf, start, pos - start);
		if ("true".equals(word))
			return Boolean.TRUE;
		if ("false".equals(word))
			return Boolean.FALSE;
		return null;
	}
}
