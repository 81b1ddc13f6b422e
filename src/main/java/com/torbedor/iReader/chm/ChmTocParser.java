/*
 * Reads a table-of-contents HTML file line by line and turns each list item into a ChmTocItem.
 * Each line is tested against three patterns. A <UL> line raises the depth and a </UL> line lowers
 * it. An <LI> line starts a new item at the current depth once both a list and an item are open.
 * Other lines inside an open list are scanned for two quoted values after '=' signs, which set the
 * current item's title or url. Items build up in items, which parse returns and getItems exposes,
 * and stop ends the read loop.
 */
package com.torbedor.iReader.chm;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Chm TOC Parser.
 * </p>
 * Objects of this class will traverse the HTML and parse the </UL></LI> tags and
 * elements contained in the list to generate a table of contents
 * </p>
 */

public final class ChmTocParser {

	/**
	 * Compiled versions of some very common patterns
	 */
	private static final Pattern ulPattern = Pattern.compile(
			".*<\\s*UL\\s*>.*", Pattern.CASE_INSENSITIVE);
	/**
	 * Matches both <UL> and </UL>. It is only tried after ulPattern fails, so in practice it
	 * catches closing tags.
	 */
	private static final Pattern ulClosePattern = Pattern.compile(
			".*<\\/?\\s*UL\\s*>.*", Pattern.CASE_INSENSITIVE);
	private static final Pattern liPattern = Pattern.compile(".*<\\s*LI\\s*>.*",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Path to the TOC file to parse
	 */
	String path;

	/**
	 * Scratch list, cleared at the start of each parse
	 */
	ArrayList scratch = new ArrayList(8);

	/**
	 * The TOC items found while parsing
	 */
	ArrayList items = new ArrayList(8);

	/**
	 * Flag which allows user to stop parsing the file.
	 */
	boolean stopped;

	/**
	 * Locale, e.g. "GB2312"
	 */
	String encoding;

	/**
	 * Parses the TOC file at the given path.
	 * 
	 * @param input Path to the TOC file
	 * @param locale Encoding of the file
	 * @return the items found, or null if input is null
	 */
	public final ArrayList parse(String input, String locale) {
		if (input == null) {
			return null;
		}
		encoding = locale;
		stopped = false;
		path = input;
		scratch.clear();
		try {
			InputStreamReader isr = new InputStreamReader(
					new FileInputStream(path), encoding);
			BufferedReader ir = new BufferedReader(isr);
			String line;

			/*
			 * Create some matchers for later use
			 */

			Matcher ulMatcher = ulPattern.matcher("");
			Matcher ulcMatcher = ulClosePattern.matcher("");
			Matcher liMatcher = liPattern.matcher("");

			/*
			 * Create a flag to indicate whether we are in a valid TOC or not.
			 * This should help avoid the real problem which is that a LI or UL
			 * would still be considered valid even though they are preceded by
			 * text
			 */

			int flags = 0x00;
			// The first <UL> only sets the open flag. Depth rises from the second nested one, so
			// top-level items get level 0.
			int depth = 0;
			ChmTocItem current = null;

			while (!stopped && ((line = ir.readLine()) != null)) {
				ulMatcher.reset(line);
				ulcMatcher.reset(line);
				liMatcher.reset(line);

				/*
				 * First, lookup the most-common tages namely opening UL and
				 * LI's
				 */
				/* If this was a <UL> */
				if (ulMatcher.matches()) {
					/* Check the flag for an open UL */
					if ((flags & ChmTocPatterns.FOUND_UL_OPEN) == ChmTocPatterns.FOUND_UL_OPEN) {
						/* Following a 'open UL', increase the depth */
						depth++;
					}
					// An item gains children when a list opens deeper than its level. For example,
					// after a level-0 item, a nested <UL> raises depth to 1 and marks that item.
					if (current != null && current.level < depth)
						current.hasChildrenFlag = true;
					flags |= ChmTocPatterns.FOUND_UL_OPEN;
					continue;
				}
				/* If this was a </UL> */
				if (ulcMatcher.matches()) {
					/* Check the flag for a closed </UL> */
					if (depth <= 0) {
						// At depth 0 a closing tag ends the outermost list, so <LI> lines create
						// no items until another <UL>.
						flags &= ~ChmTocPatterns.FOUND_UL_OPEN;
					}

					if (depth > 0) {
						depth--;
					}

					// Any closing tag clears the item flag.
					flags &= ~ChmTocPatterns.FOUND_LI_OPEN;
					continue;
				}

				/* If the line was a LI tag */
				if (liMatcher.matches()) {
					/* Check the flag for a open LI */

					flags |= ChmTocPatterns.FOUND_LI_OPEN;

					// Both bits must be set, so items are only created inside an open list.
					if ((flags & ChmTocPatterns.FOUND_UL_LI_OPEN) == ChmTocPatterns.FOUND_UL_LI_OPEN) {
						current = new ChmTocItem();
						current.level = depth;
						items.add(current);
					}

					continue;
				}
				/* Here is the heart and soul of the parsing method */
				if ((flags & ChmTocPatterns.FOUND_UL_LI_OPEN) == ChmTocPatterns.FOUND_UL_LI_OPEN) {

					// Finds the quoted word after the first '=', then the quoted value after the
					// next '='. For <param name="Local" value="a.htm">, q1 is 'local' and q2 is
					// 'a.htm'.
					int q1Start = -1;
					int q1End = -1;
					int q2Start = -1;
					int q2End = -1;
					
					q1Start = line.indexOf('=');
					if (-1 != q1Start){
							q1Start++;
							q1Start = line.indexOf('"', q1Start);
					}
					
					if (-1 != q1Start){
							q1End = line.indexOf('"', q1Start + 1);
					}
					
					if (-1 !=  q1End){
							q2Start = line.indexOf('=', q1End + 1);
					}
					
					if (-1 !=  q2Start){
						q2Start++;
						q2Start = line.indexOf('"', q2Start);
					}
					
					if (-1 !=  q2Start){
						q2End = line.indexOf('"', q2Start + 1);
					}
					if (-1 != q1Start && -1 != q2Start && -1 != q2End
							&& -1 != q1End) {
						String q1 = line.substring(q1Start + 1, q1End)
								.toLowerCase();
						String q2 = line.substring(q2Start + 1, q2End);

						/* If it was either a "Name" or "Local", set the value */
						if (q1.equals(ChmTocPatterns.ITEM_TAG_NAME)) {
							current.title = q2;
						} else if (q1.equals(ChmTocPatterns.ITEM_TAG_LOCAL)) {
							current.url = q2;
						}
					}
				}
			}
			// I/O and pattern errors end parsing without being reported, and any items found so
			// far are still returned.
			ir.close();
		} catch (IOException ioe) {
		} catch (PatternSyntaxException pe) {
		}
		return items;
	}

	/**
	 * This method sets the "stopped" flag, which tells the ChmTocParser to
	 * discontinue parsing.
	 */
	public final void stop() {
		stopped = true;
	}

	/**
	 * Method which allows the ChmTocParser to return the TocItems it created
	 * while parsing.
	 * 
	 * @return the ArrayList of ChmItems found by the parse method.
	 */
	public final ArrayList getItems() {
		return items;
	}

	/**
	 * Short class for enumerating ChmToc specific patterns.
	 */
	private class ChmTocPatterns {
		/*
		 * private constructor, this class shouldn't be extended, or
		 * instantiated
		 */

		private ChmTocPatterns() {
		}

		/*
		 * These patterns are always used in conjunction with one another
		 */
		public static final int FOUND_UL_OPEN = 0x01;
		public static final int FOUND_LI_OPEN = 0x10;
		/**
		 * Equal to FOUND_UL_OPEN | FOUND_LI_OPEN, so one mask tests both bits at once.
		 */
		public static final int FOUND_UL_LI_OPEN = 0x11;
		public static final String ITEM_TAG_NAME = "name";
		public static final String ITEM_TAG_LOCAL = "local";
	}
}
