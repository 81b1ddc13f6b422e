/*
 * Decodes one directory record from a CHM listing chunk into a name, section, offset and length,
 * and classifies it with bit flags. parseEntry reads a variable-length name count, the UTF-8 name,
 * then three more variable-length integers. It returns the position just after the record, so a
 * caller can parse consecutive records from one array. isNormalFile tests the flags set there, and
 * matchesName compares names for lookups.
 */
package com.torbedor.iReader.chm;

import java.io.UnsupportedEncodingException;

public final class ChmEntry

{

	/**
	 * Flag values stored in {@link #flags}
	 */
	static final int IS_NORMAL = 0x01;
	static final int IS_META = 0x02;
	static final int IS_SPECIAL = 0x04;
	static final int IS_FILE = 0x08;
	static final int IS_DIR = 0x10;
	static final int HAS_HTML = 0x20;
	static final int IS_TOC = 0x40;

	/**
	 * Offset of this entry within its section
	 */
	public int offset;
	/**
	 * Length of this entry
	 */
	public int length;
	/**
	 * The slash-separated path of this ChmEntry
	 */

	public String name;
	/**
	 * flags indicating what kind of entry this is
	 */

	public byte flags;

	/**
	 * Section of this entry; 0 means it is stored uncompressed.
	 */

	public byte section;

	public final int parseEntry(byte data[], int off) throws UnsupportedEncodingException

	{

		int _off = off;

		// Read the encoded length of the name

		int nameLen;
		// Each number is stored big-endian in 7-bit groups, and a set high bit means another byte
		// follows. For example, bytes 0x81 0x05 give (1<<7)|5 = 133.
		long temp1 = 0;
		do {
			temp1 = (temp1 << 7) | (data[_off] & 0x7F);
			_off += 1;
		} while ((data[_off - 1] & 0x80) == 0x80);
		nameLen = (int) temp1;

		// Decode the name

		name = new String(data, _off, nameLen, "utf8");
		_off += nameLen;

		// parse out the section and offsets

		flags = 0;

		long temp2 = 0;

		// The last byte of the name is tested, so a name ending in '/' is a directory and
		// everything else is a file.
		if (data[_off - 1] == '/') {
			flags |= IS_DIR;
		} else {
			flags |= IS_FILE;

			// lastIndexOf finds the extension anywhere in the name, so '.html' also counts as
			// HTML. An HTML match takes priority over a TOC match.
			if ((-1 != name.lastIndexOf(".htm")) || (-1 != name.lastIndexOf(".HTM"))) {
				flags |= HAS_HTML;
			} else if ((-1 != name.lastIndexOf(".hhc")) || (-1 != name.lastIndexOf(".HHC"))) {
				flags |= IS_TOC;
			}

		}

		// Names beginning with '/' are normal unless the second character is '#' or '$'. Names
		// without a leading slash, such as '::DataSpace/...', are meta entries. charAt(0) needs a
		// non-empty name.
		if (name.charAt(0) == '/') {
			if (name.length() > 1) {
				if ((name.charAt(1) == '#') || (name.charAt(1) == '$')) {
					flags |= IS_SPECIAL;
				} else {
					flags |= IS_NORMAL;
				}
			} else {
				flags |= IS_NORMAL;
			}
		} else {
			flags |= IS_META;
		}

		/* Section */

		do {

			temp2 = (temp2 << 7) | (data[_off] & 0x7F);

			_off += 1;

		} while ((data[_off - 1] & 0x80) == 0x80);

		// The section is truncated to a byte. Section 0 means stored uncompressed.
		section = (byte) temp2;

		/* Offset */

		temp2 = 0;

		do {

			temp2 = (temp2 << 7) | (data[_off] & 0x7F);

			_off += 1;

		} while ((data[_off - 1] & 0x80) == 0x80);

		offset = (int) temp2;

		/* Length */

		temp2 = 0;

		do {

			temp2 = (temp2 << 7) | (data[_off] & 0x7F);

			_off += 1;

		} while ((data[_off - 1] & 0x80) == 0x80);

		length = (int) temp2;

		return _off;

	}

	public final boolean isNormalFile()

	{

		// Both the IS_NORMAL and IS_FILE bits must be set, so directories and special or meta
		// entries are excluded.
		return ((flags & (IS_NORMAL | IS_FILE)) == (IS_NORMAL | IS_FILE));

	}

	public final boolean matchesName(String other)

	{

		if (name == null || other == null) {

			return false;

		}

		// Allow searches to be shortened by 1 byte

		if ((other.length() - name.length()) == 1)

		{

			// A query exactly one character longer than the name loses its first character. For
			// example, 'X/A.HTM' is compared as '/A.HTM' and matches the name '/a.htm' ignoring
			// case.
			other = other.substring(1);

		}

		return name.equalsIgnoreCase(other);

	}

}
