/*
 * Opens a CHM container, indexes its directory and extracts entries either raw or through LZX
 * decompression. setup must run first to set the path, extraction root and helper objects. open
 * then reads the ITSF and ITSP headers and walks the PMGL listing chunks into entries (HTML) and
 * files (everything else). After that it reads the title, reset table and control data, and
 * initialises the decoder. extractEntry and writeCompressedEntry share that single decoder and the
 * buffer filled by readBlock. Both rely on the decoder's current block to avoid decoding again, so
 * calls must not overlap.
 */
package com.torbedor.iReader.chm;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public final class ChmFile {

	/**
	 * These fields contain all the information necessary to read and extract
	 * files from the CHM container
	 */
	protected RandomAccessFile raf;
	protected ChmHeader header;
	protected ChmDirectoryHeader dirHeader;
	/**
	 * HTML entries found by open. listDirectories and getDefaultPage read only this list.
	 */
	protected ArrayList entries;
	/**
	 * All non-HTML user entries, including the TOC entry. readTitle searches it, and findEntry
	 * tries it before entries.
	 */
	protected ArrayList files;
	protected ChmEntry contentEntry;
	protected ChmEntry spanInfoEntry;
	protected ChmEntry resetTableEntry;
	protected ChmEntry controlDataEntry;
	/**
	 * Block addresses and block length of the compressed content, loaded in open.
	 */
	protected ChmResetTable resetTable;
	/**
	 * Reset interval and window size, loaded in open.
	 */
	protected ChmControlData lzxControl;
	/**
	 * Holds the decoded output of the last block. Its current block number lets consecutive
	 * extractions continue without restarting.
	 */
	protected LzxDecoder lzxDecoder;

	public ChmEntry tocEntry;

	/**
	 * The filename of the CHM to open
	 */
	protected String path;
	/**
	 * The directory into which entries are extracted, always ending with a
	 * slash.
	 */
	protected String encoding;
	/**
	 * The base path for this file: the extraction directory followed by the
	 * MD5 of the CHM file name.
	 */
	protected String basePath;
	/**
	 * A single buffer holding the compressed block last read
	 */
	protected byte buffer[];
	/**
	 * Flag indicating cancellation.
	 */
	boolean cancelled;
	/**
	 * Set once open() has succeeded.
	 */
	boolean opened;
	/**
	 * Title read from #SYSTEM during open. getDefaultPage returns it when present.
	 */
	String title;

	/**
	 * Reads one block of the compressed content into {@link #buffer}.
	 * 
	 * @param block
	 */
	private void readBlock(int block) {
		// A block's compressed size is the gap to the next block's address, and the last block
		// runs to the end of the content entry. For example, addresses 0, 3000 and 5800 with a
		// content length of 7000 give 3000, 2800 and 1200 bytes.
		long toread;

		if (block < resetTable.blockAddresses.length - 1)
			toread = resetTable.blockAddresses[block + 1] - resetTable.blockAddresses[block];
		else
			toread = contentEntry.length - resetTable.blockAddresses[block];

		// The buffer only grows, so it can be longer than this block. After a short read the tail
		// is zeroed, so bytes left from an earlier block are not fed to the decoder.
		if (buffer == null || buffer.length < toread) {
			buffer = new byte[(int) toread];
		}

		try {
			// Block addresses are relative to the content entry, which is itself relative to the
			// data section.
			raf.seek(header.dataOffset + contentEntry.offset + resetTable.blockAddresses[block]);
			int read = raf.read(buffer, 0, (int) toread);
			if (read > 0 && read < buffer.length)
				Arrays.fill(buffer, read, buffer.length, (byte) 0);
		} catch (IOException e) {
		}
	}

	/**
	 * Quote state kept across writeChunk calls, so a quoted run split over two blocks keeps its
	 * state. writeCompressedEntry sets it to true before each entry.
	 */
	boolean inQuote;

	/**
	 * Copies size bytes starting at off. While inside quotes, it adds a newline after each '>'
	 * that is not already followed by a line break. preNewLine carries whether the previous chunk
	 * ended in '>', so a break can be added at the seam. The return value reports whether this
	 * chunk's last byte is '>'.
	 */
	private boolean writeChunk(OutputStream os, byte[] data, int off, int size,
			boolean preNewLine) throws IOException {
		if (preNewLine && inQuote && data[off + 1] != '\r'
				&& data[off + 1] != '\n') {
			os.write('\n');
		}
		boolean lastRightBracket = true;
		int end = off + size - 1;
		int chunkStart = off;
		// The loop stops two bytes short of the chunk end, which keeps data[i + 1] inside the
		// chunk.
		for (int i = off; i < end - 1; i++) {
			if (data[i] == '"') {
				inQuote = !inQuote;
				continue;
			}
			if (!inQuote)
				continue;
			if (data[i] == '>' && data[i + 1] != '\r' && data[i + 1] != '\n') {
				os.write(data, chunkStart, (i - chunkStart + 1));
				os.write('\n');
				chunkStart = i + 1;
			}
		}
		// Writes whatever follows the last added break, including the final bytes the loop did not
		// examine.
		if (chunkStart <= end)
			os.write(data, chunkStart, (end - chunkStart + 1));
		if (data[end] == '"') {
			inQuote = !inQuote;
		}
		lastRightBracket = data[end] == '>' ? true : false;
		return lastRightBracket;
	}

	/**
	 * Writes an entry to the stream, breaking lines after each '>' found
	 * inside quotes.
	 * 
	 * @param e
	 */
	private boolean writeCompressedEntry(OutputStream os, ChmEntry e)
			throws IOException {
		boolean preNewLine = false;
		inQuote = true;
		// Uncompressed entries are copied as they are and bypass writeChunk, so no line breaks are
		// added to them.
		if (e.section == 0) {
			byte buff[] = new byte[e.length];
			raf.seek(header.dataOffset + e.offset);
			raf.read(buff, 0, e.length);
			os.write(buff);
			os.flush();
			return true;
		}
		/*
		 * otherwise, we have to decompress it
		 */
		int iStartBlock = (int) (e.offset / resetTable.blockLength);
		// These give the block index and in-block offset of the entry's start and end. For
		// example, blockLength 32768, offset 40000 and length 30000 give start block 1 at 7232,
		// and end position 70000 in block 2 at 4464.
		int iLastBlock = (int) ((e.offset + e.length) / resetTable.blockLength);
		int startOff = (int) (e.offset % resetTable.blockLength);
		int endOff = (int) ((e.offset + e.length) % resetTable.blockLength);
		// An entry ending exactly on a block boundary would otherwise name a block it does not
		// use. For example, offset 0 and length 32768 become last block 0 with endOff 32768.
		if (endOff == 0 && iLastBlock > iStartBlock) {
			/* the entry ends with the block before */
			iLastBlock--;
			endOff = (int) resetTable.blockLength;
		}
		// Decoding can only begin at a multiple of resetInterval, so start is the nearest such
		// block at or before the start block. For example, interval 4 and start block 6 give 4.
		int start = iStartBlock - (iStartBlock % lzxControl.resetInterval);

		int block = iStartBlock;
		/*
		 * If we are lucky the block we want might be the
		 * currently-decompressed one
		 */
		if (iStartBlock == lzxDecoder.getCurrentBlock()) {
			int len = iStartBlock != iLastBlock ? (int) (resetTable.blockLength - startOff)
					: endOff - startOff;
			preNewLine = writeChunk(os, lzxDecoder.getOutput(), startOff, len,
					false);
			block++;
		}

		else {
			/* Otherwise, if we gotta start from the beginning, just do that */
			if (iStartBlock != lzxDecoder.getCurrentBlock() + 1) {
				lzxDecoder.reset(start);
				for (int i = start; i < iStartBlock; i++) {
					readBlock(i);
					if (!lzxDecoder.decompress(i, buffer, (int) resetTable.blockLength)) {
						return false;
					}
				}
			}
		}
		for (block = block; block <= iLastBlock; block++) {
			// Crossing a reset-interval boundary restarts the decoder, matching how the content
			// was compressed.
			if (block % lzxControl.resetInterval == 0) {
				/* Reset the decoder at each reset interval */
				lzxDecoder.reset(block);
			}

			readBlock(block);

			if (!lzxDecoder.decompress(block, buffer, (int) resetTable.blockLength)) {
				return false;
			}
			// Only the first block is cut at startOff and only the last at endOff. Middle blocks
			// are written whole.
			if (block == iStartBlock) {
				int len = endOff - startOff;
				if (iStartBlock != iLastBlock) {
					len = (int) (resetTable.blockLength - startOff);
				}

				preNewLine = writeChunk(os, lzxDecoder.getOutput(), startOff, len,
						preNewLine);

			} else if (block == iLastBlock) {

				preNewLine = writeChunk(os, lzxDecoder.getOutput(), 0, endOff,
						preNewLine);

			} else {

				preNewLine = writeChunk(os, lzxDecoder.getOutput(), 0,
						lzxDecoder.getOutput().length, preNewLine);
			}

		}

		os.flush();
		return true;
	}

	/**
	 * Returns the MD5 digest of {@link #path} as hex digits, or an empty
	 * string if it cannot be computed.
	 */
	private String md5Hex() {
		if (path != null) {
			try {
				MessageDigest md5 = MessageDigest
						.getInstance("MD5");
				md5.update(path.getBytes());
				byte[] result = md5.digest();
				StringBuilder sb = new StringBuilder(result.length * 2);
				for (int i = 0; i < result.length; i++)
					sb.append(String.format("%x", result[i]));
				return sb.toString();
			} catch (NoSuchAlgorithmException e) {
				return new String("");
			}

		}
		return new String("");
	}

	/**
	 * Returns the title of the CHM file by searching the #SYSTEM file.
	 * 
	 * @return the title string, trimmed, if it exists, null otherwise
	 * @throws IOException
	 */
	private String readTitle() throws IOException {
		int i, j;
		ChmEntry entry;
		int size = files.size();

		/*
		 * First, find the system file
		 */
		for (i = 0; i < size; i++) {
			/* Get the ChmEntry at that index */
			entry = (ChmEntry) files.get(i);
			if (!entry.name.equals("/#SYSTEM")) {
				continue;
			}
			raf.seek(header.dataOffset + entry.offset);
			int size2 = entry.length;

			byte buff[] = new byte[entry.length];
			raf.read(buff);

			/*
			 * Then walk it looking for code "2". The first "2" is the title.
			 */
			j = 0;
			// #SYSTEM is a run of records: a 2-byte code, a 2-byte length, then that many data
			// bytes. For example, code 2 with length 5 is followed by 5 title bytes, decoded with
			// the header encoding.
			while (size2 > 0) {
				int code = ChmUtil.getShort(buff, j);
				j += 2;
				int len = ChmUtil.getShort(buff, j);
				j += 2;
				// Other codes, and code 2 with length 0 or 1024 and over, are skipped. j moves
				// past the data and size2 shrinks by 4 plus the length.
				if ((code == 2) && (len < 1024) && (len > 0)) {
					String title = new String(buff, j, len, header.encoding);
					return title.trim();
				}
				j += len;
				size2 -= (4 + len);
			}
		}

		return null;
	}

	/**
	 * Fills results with a TOC item for each HTML entry, named after the last
	 * part of its path.
	 * 
	 * @return the number of items
	 */

	public final int listDirectories(ArrayList results) {
		results.clear();

		// The loop ends early when cancel has been called.
		for (int i = 0; i < entries.size() && !cancelled; i++) {
			final ChmEntry e = (ChmEntry) entries.get(i);
			if (e == null || e.name == null)
				continue;

			e.name.lastIndexOf('/');
			String last = null;
			if (e.name != null) {
				int lastSlash = e.name.lastIndexOf('/');
				if (-1 != lastSlash)
					last = e.name.substring(lastSlash + 1);
			}

			// A name ending in '/' or without a slash gives no last part and is skipped.
			// '/html/a.htm' becomes an item titled 'a.htm' with url '/html/a.htm'.
			if (last != null && last.length() > 0) {
				results.add(new ChmTocItem(last, e.name));
			}
		}

		return results.size();

	}

	/**
	 * Finds a normal file entry whose name matches, ignoring case. Non-HTML
	 * files are searched before HTML entries.
	 */

	public final ChmEntry findEntry(String objectName) {
		int i;
		ChmEntry e = null;

		// Both loops skip entries that are not normal files, so '/#' and '/$' special entries and
		// meta entries never match. The first match in files wins over any in entries.
		for (i = 0; i < files.size(); i++) {
			e = (ChmEntry) files.get(i);
			if (e.isNormalFile() == false) {
				continue;
			}

			if (e.matchesName(objectName)) {
				return e;
			}
		}

		for (i = 0; i < entries.size(); i++) {
			e = (ChmEntry) entries.get(i);
			if (e.isNormalFile() == false) {
				continue;
			}

			if (e.matchesName(objectName)) {
				return e;
			}
		}
		return null;

	}

	/**
	 * Cancel this operation.
	 */
	public final void cancel() {
		cancelled = true;
	}

	/**
	 * Must run before open. Helper objects are created once and reused on later calls, and the
	 * entry lists are cleared.
	 */
	public final void setup(String file, String localEncoding) {
		assert file != null && localEncoding != null;
		path = file;
		encoding = localEncoding;

		if (entries == null)
			entries = new ArrayList();
		else
			entries.clear();

		if (files == null)
			files = new ArrayList();
		else
			files.clear();

		if (header == null)
			header = new ChmHeader();
		if (dirHeader == null)
			dirHeader = new ChmDirectoryHeader();
		if (lzxControl == null)
			lzxControl = new ChmControlData();
		if (resetTable == null)
			resetTable = new ChmResetTable();
		if (lzxDecoder == null)
			lzxDecoder = new LzxDecoder();

		// The extraction root is forced to end in '/', and an empty root becomes '/'. For example,
		// 'cache/x' becomes 'cache/x/', and basePath is that followed by the digest.
		int length = encoding.length();
		if (length <= 0) {
			encoding = "/";
		} else if (encoding.charAt(length - 1) != '/') {
			encoding += '/';
		}
		tocEntry = null;
		basePath = encoding + md5Hex();
		cancelled = false;
		opened = false;
	}

	/**
	 * Writes the contents of an entry to the given stream.
	 * 
	 * @param os
	 * @param ce
	 * @return false if decompression failed
	 * @throws IOException
	 */
	public final boolean extractEntry(OutputStream os, ChmEntry ce)
			throws IOException {
		// Section 0 entries are copied straight from the data section.
		if (ce.section == 0) {
			byte buff[] = new byte[ce.length];
			raf.seek(header.dataOffset + ce.offset);
			raf.read(buff, 0, ce.length);
			os.write(buff);
			return true;
		}
		/*
		 * otherwise, we have to decompress it
		 */
		int iStartBlock = (int) (ce.offset / resetTable.blockLength);
		int iLastBlock = (int) ((ce.offset + ce.length) / resetTable.blockLength);
		int startOff = (int) (ce.offset % resetTable.blockLength);
		int endOff = (int) ((ce.offset + ce.length) % resetTable.blockLength);
		if (endOff == 0 && iLastBlock > iStartBlock) {
			/* the entry ends with the block before */
			iLastBlock--;
			endOff = (int) resetTable.blockLength;
		}
		int start = iStartBlock - (iStartBlock % lzxControl.resetInterval);

		int block = iStartBlock;
		/*
		 * If we are lucky the block we want might be the
		 * currently-decompressed one
		 */
		if (iStartBlock == lzxDecoder.getCurrentBlock()) {
			int len = iStartBlock != iLastBlock ? (int) (resetTable.blockLength - startOff)
					: endOff - startOff;
			os.write(lzxDecoder.getOutput(), startOff, len);
			block++;
		}

		else {
			/* Otherwise, if we gotta start from the beginning, just do that */
			if (iStartBlock != lzxDecoder.getCurrentBlock() + 1) {
				lzxDecoder.reset(start);
				for (int i = start; i < iStartBlock; i++) {
					readBlock(i);
					if (!lzxDecoder.decompress(i, buffer, (int) resetTable.blockLength)) {
						return false;
					}
				}
			}
		}
		// Leaves the decoder on iLastBlock, so a following entry that starts there or just after
		// avoids starting over.
		for (block = block; block <= iLastBlock; block++) {
			if (block % lzxControl.resetInterval == 0) {
				/* Reset the decoder at each reset interval */
				lzxDecoder.reset(block);
			}

			readBlock(block);

			if (!lzxDecoder.decompress(block, buffer, (int) resetTable.blockLength)) {
				return false;
			}
			if (block == iStartBlock) {
				int len = endOff - startOff;
				if (iStartBlock != iLastBlock) {
					len = (int) (resetTable.blockLength - startOff);
				}

				os.write(lzxDecoder.getOutput(), startOff, len);
			} else if (block == iLastBlock) {

				os.write(lzxDecoder.getOutput(), 0, endOff);
			} else {
				os.write(lzxDecoder.getOutput(), 0, lzxDecoder.getOutput().length);
			}
		}

		os.flush();
		return true;
	}

	/**
	 * Test if operation was cancelled
	 */
	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Extracts the TOC entry to the given local path, or to its resolved path
	 * when dest is null. An already existing file is kept.
	 * 
	 * @param dest
	 * @return
	 * @throws IOException
	 */
	public final boolean extractToFile(String dest) throws IOException {
		// Without a TOC entry there is nothing to extract.
		if (tocEntry == null) {
			return false;
		}
		// A resolved path is rejected if its canonical form lies outside basePath. A dest supplied
		// by the caller is used as given.
		if (dest == null) {
			dest = resolvePath(tocEntry.name);
			if (!isUnderBasePath(dest)) {
				return false;
			}
		}

		boolean exists = new File(dest).exists();
		if (exists) {
			return true;
		}
		// The parent is the text before the last '/'. It is created when missing, and the method
		// returns false if it still does not exist.
		String parentDir = "";
		if (dest != null) {
			int lastSlash = dest.lastIndexOf('/');
			if (-1 != lastSlash)
				parentDir = dest.substring(0, lastSlash);
		}
		File f = new File(parentDir);
		if (!f.exists()) {
			f.mkdirs();
		}
		if (!f.exists()) {
			return false;
		}
		// writeCompressedEntry flushes the buffered wrapper before returning, so closing only the
		// file stream keeps every written byte.
		FileOutputStream bos = new FileOutputStream(dest);
		boolean bSucess = writeCompressedEntry(new BufferedOutputStream(bos),
				tocEntry);
		bos.close();
		return bSucess;
	}

	/**
	 * Returns true if the given path lies inside {@link #basePath}.
	 */
	private boolean isUnderBasePath(String target) throws IOException {
		String base = new File(basePath).getCanonicalPath();
		String resolved = new File(target).getCanonicalPath();
		// Adding the separator stops base 'abc' from accepting a sibling path such as 'abcd/x'.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return resolved.equals(base) || resolved.startsWith(prefix);
	}

	public final String resolvePath(String name) {
		// A name without a leading slash gets one inserted. Both 'a.htm' and '/a.htm' become
		// basePath + '/a.htm', and an empty name gives basePath itself.
		if (name != null && name.length() > 0 && name.charAt(0) != '/') {
			name = basePath + '/' + name;
		} else {
			name = basePath + name;

		}
		return name;
	}

	/**
	 * Open {@link #path} for reading. Caller should also call
	 * {@link #setup(String, String)} prior to use.
	 * 
	 * @return
	 * @throws IOException
	 */
	public final boolean open() throws IOException {
		// Any earlier file handle is closed first, so open can be called again after setup.
		if (raf != null)
			raf.close();
		opened = false;
		raf = new RandomAccessFile(path, "r");
		boolean valid;

		/* Read the ITSF header */
		byte headerData[] = new byte[88];
		// The fixed part of the ITSF header is 88 bytes. Integers are read from the fixed
		// positions shown below.
		raf.read(headerData, 0, 88);
		header.signature = new String(headerData, 0, 4);
		if (!header.signature.equals("ITSF")) {
			ChmLogger.getInstance().log("ITSF", "read", "signature error:" + header.signature);
			valid = false;
		} else {
			header.version = ChmUtil.getInt(headerData, 4);
			if (header.version != 2 && header.version != 3) {
				ChmLogger.getInstance().log("ITSF", "read", "version error:" + header.version);
				valid = false;
			} else {
				header.headerLength = ChmUtil.getInt(headerData, 8);
				header.timestamp = ChmUtil.getInt(headerData, 16);
				header.langId = ChmUtil.getInt(headerData, 20);
				/* Pick the charset matching the language id */
				String charset;
				// The language id selects the charset used for the title and returned by
				// getEncoding. Unlisted ids fall back to iso-8859-1.
				switch (header.langId) {
				case 1025:
					charset = "iso-8859-6";
					break;
				case 1028:
					charset = "big5";
					break;
				case 1029:
					charset = "ISO-8859-2";
					break;
				case 1032:
					charset = "ISO-8859-7";
					break;
				case 1037:
					charset = "ISO-8859-8";
					break;
				case 1041:
					charset = "euc-jp";
					break;
				case 1042:
					charset = "euc-kr";
					break;
				case 1049:
					charset = "ISO-8859-5";
					break;
				case 1055:
					charset = "ISO-8859-9";
					break;
				case 2052:
					charset = "gbk";
					break;
				case 3076:
					charset = "big5";
					break;
				default:
					charset = "iso-8859-1";
					break;
				}
				header.encoding = charset;
				header.dirOffset = ChmUtil.getLong(headerData, 72);
				header.dirLength = ChmUtil.getLong(headerData, 80);
				// A version 3 header stores the data offset in the 8 bytes after the first 88. In
				// version 2 the data starts right after the directory.
				if (header.version == 3) {
					raf.read(headerData, 0, 8);
					header.dataOffset = ChmUtil.getLong(headerData, 0);
				} else {
					header.dataOffset = header.dirOffset + header.dirLength;
				}
				valid = true;
			}
		}
		if (valid) {
			// The ITSP directory header starts at dirOffset, and the listing chunks follow it
			// immediately.
			raf.seek(header.dirOffset);
			/* Read the ITSP directory header */
			byte dirData[] = new byte[84];
			raf.read(dirData, 0, 84);
			dirHeader.signature = new String(dirData, 0, 4);
			if (!dirHeader.signature.equals("ITSP")) {
				ChmLogger.getInstance().log("ITSP", "read", "signature error:" + dirHeader.signature);
				valid = false;
			} else {
				dirHeader.version = ChmUtil.getInt(dirData, 4);
				if (dirHeader.version != 1) {
					ChmLogger.getInstance().log("ITSP", "read", "version error:" + dirHeader.version);
					valid = false;
				} else {
					dirHeader.headerLength = ChmUtil.getInt(dirData, 8);
					dirHeader.chunkSize = ChmUtil.getInt(dirData, 16);
					dirHeader.density = ChmUtil.getInt(dirData, 20);
					dirHeader.depth = ChmUtil.getInt(dirData, 24);
					dirHeader.rootIndexChunk = ChmUtil.getInt(dirData, 28);
					dirHeader.firstPmglChunk = ChmUtil.getInt(dirData, 32);
					dirHeader.lastPmglChunk = ChmUtil.getInt(dirData, 36);
					dirHeader.numChunks = ChmUtil.getInt(dirData, 44);
					dirHeader.langId = ChmUtil.getInt(dirData, 48);
					valid = true;
				}
			}
			if (valid) {
				ChmPmglChunk chunk = new ChmPmglChunk();
				byte tempChunk[] = new byte[4];
				// Holds a chunk's body after its 20-byte header. Only the 4-byte signature is read
				// here; chunk.read is called with the file positioned just after it.
				byte[] dirpmglchunk = new byte[dirHeader.chunkSize - 20];
				/*
				 * Now, we can go ahead and walk the index chunks.
				 */
				for (int i = 0; i < dirHeader.numChunks && !cancelled; i++) {
					raf.read(tempChunk, 0, 4);
					if (tempChunk[0] != 'P' || tempChunk[1] != 'M'
							|| tempChunk[2] != 'G' || tempChunk[3] != 'L') {
						// Chunks without the PMGL signature are skipped whole, so the file
						// position stays on chunk boundaries.
						raf.skipBytes(dirHeader.chunkSize - 4);
						continue;
					}

					if (!chunk.read(raf)) {
						return false;
					}
					/* If we have a valid chunk, add its headers to the list. */
					int bytes_read = 0;
					raf.read(dirpmglchunk, 0, dirpmglchunk.length);

					// Records fill the chunk up to its free space: chunkSize minus freeSpace minus
					// the 20-byte header. Each parseEntry call returns where the next record
					// starts.
					while (!cancelled
							&& bytes_read < dirHeader.chunkSize - chunk.freeSpace - 20) {
						ChmEntry e = new ChmEntry();

						bytes_read = e.parseEntry(dirpmglchunk, bytes_read);
						// These four storage entries describe the compressed content. They are
						// kept apart from the user-visible lists.
						if (e.name
								.equals("::DataSpace/Storage/MSCompressed/SpanInfo")) {
							spanInfoEntry = e;
						} else if (e.name
								.equals("::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable")) {
							resetTableEntry = e;
						} else if (e.name.equals("::DataSpace/Storage/MSCompressed/Content")) {
							contentEntry = e;
						} else if (e.name
								.equals("::DataSpace/Storage/MSCompressed/ControlData")) {
							controlDataEntry = e;
						} else {
							// HTML entries go to entries. All others go to files, and the last
							// '.hhc' one seen becomes tocEntry.
							boolean bHtml = (e.flags & ChmEntry.HAS_HTML) == ChmEntry.HAS_HTML;
							if (bHtml) {
								entries.add(e);
							} else {
								if ((e.flags & ChmEntry.IS_TOC) == ChmEntry.IS_TOC) {
									tocEntry = e;
								}
								files.add(e);
							}

						}
					}
				}
				title = this.readTitle();
				if (title != null)
					title = title.trim();
				// Requires that the reset table and control data entries were found in the
				// listing. Both are read relative to the data section.
				raf.seek(header.dataOffset + resetTableEntry.offset);
				valid = resetTable.read(raf, resetTableEntry.length);
				if (valid) {
					raf.seek(header.dataOffset + controlDataEntry.offset);
					if (lzxControl.read(raf)) {
						// The decoder's window size comes from the control data, so it can only be
						// initialised after that read succeeds.
						lzxDecoder.init(lzxControl.getWindowSize());
					} else {
						valid = false;
					}
				}
				if (valid)
					opened = true;
			}
		}
		return opened;
	}

	/**
	 * Returns the generated base path under which entries are extracted.
	 */
	public final String getBasePath() {
		return basePath;
	}

	public final int getBasePathLength() {
		return basePath.length();
	}

	/**
	 * Method used to determine if this ChmFile contains a Table of Contents.
	 * This will be determined when the directory is parsed in {@link #open()}.
	 * 
	 * @return true if this ChmFile has a Table of Contents entry.
	 */
	public final boolean hasToc() {
		return tocEntry != null;
	}

	/**
	 * Method returning the File encoding used by this ChmFile. Generally this
	 * is determined by the <i>lcid</i> field in the header.
	 * 
	 * @return the character set encoding used by this ChmFile.
	 */
	public final String getEncoding() {
		return header.encoding;
	}

	public final String getDefaultPage() {
		// init page
		String initPage = null;
		{
			// A title read from #SYSTEM is returned as the default page. Otherwise the first HTML
			// entry whose trimmed name is neither empty nor '/' is used.
			if (title == null) {
				ChmEntry e = null;
				for (int i = 0; i < entries.size(); i++) {
					e = (ChmEntry) entries.get(i);
					String temp = e.name;
					if (temp == null || temp.length() <= 0) {
						continue;
					}

					temp = temp.trim();
					if ((temp.length() > 0) && !temp.equals("/")) {
						initPage = temp;
						break;
					}

				}

			} else {
				initPage = title;

			}
		}
		return initPage;
	}

}
