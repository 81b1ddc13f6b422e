package com.torbedor.iReader.chm;

/**
 * LZX decompressor for the compressed section of a CHM file. Each call of decompress decodes one
 * block of the reset table (32 KiB of output) from its own compressed bytes; the window, the
 * Huffman code lengths and the repeated offsets carry over from block to block until reset.
 * Verbatim, aligned-offset and uncompressed LZX blocks are handled, with the Intel E8 fix-up.
 */
final class LzxDecoder {
	private static final int PRETREE_SYMBOLS = 20;
	private static final int LENGTH_SYMBOLS = 249;
	private static final int ALIGNED_SYMBOLS = 8;
	private static final int MAX_BITS = 16;
	private static final int[] EXTRA_BITS = new int[52];
	private static final int[] POSITION_BASE = new int[52];

	static {
		for (int i = 0, j = 0; i < 51; i += 2) {
			EXTRA_BITS[i] = j;
			EXTRA_BITS[i + 1] = j;
			if (i != 0 && j < 17)
				j++;
		}
		for (int i = 0, j = 0; i < 51; i++) {
			POSITION_BASE[i] = j;
			j += 1 << EXTRA_BITS[i];
		}
	}

	private byte[] window;
	private int windowSize;
	private int windowPosn;
	private int mainElements;
	private int currentBlock = -1;
	private byte[] output = new byte[0];

	private int r0, r1, r2;
	private boolean headerRead;
	private int intelFileSize;
	private int intelCurPos;
	private boolean intelStarted;
	private int framesRead;
	private int blockType;
	private int blockRemaining;
	private int blockLength;

	private final int[] mainLen = new int[256 + 50 * 8];
	private final int[] lengthLen = new int[LENGTH_SYMBOLS];
	private final int[] alignedLen = new int[ALIGNED_SYMBOLS];
	private Huffman mainTree;
	private Huffman lengthTree;
	private Huffman alignedTree;

	private byte[] in;
	private int inPos;
	private long bitBuffer;
	private int bitsLeft;

	private static final class Huffman {
		final int[] counts = new int[MAX_BITS + 1];
		final int[] symbols;

		Huffman(int[] lens, int n) {
			symbols = new int[n];
			for (int i = 0; i < n; i++)
				counts[lens[i]]++;
			counts[0] = 0;
			int[] offs = new int[MAX_BITS + 2];
			for (int len = 1; len <= MAX_BITS; len++)
				offs[len + 1] = offs[len] + counts[len];
			for (int i = 0; i < n; i++)
				if (lens[i] != 0)
					symbols[offs[lens[i]]++] = i;
		}
	}

	private static final class CorruptException extends Exception {
	}

	void init(int windowSize) {
		int bits = Integer.numberOfTrailingZeros(windowSize);
		int slots = bits == 20 ? 42 : bits == 21 ? 50 : bits * 2;
		this.windowSize = windowSize;
		window = new byte[windowSize];
		mainElements = 256 + slots * 8;
		currentBlock = -1;
		resetState();
	}

	void reset(int block) {
		resetState();
		currentBlock = block - 1;
	}

	private void resetState() {
		r0 = r1 = r2 = 1;
		headerRead = false;
		framesRead = 0;
		blockRemaining = 0;
		blockType = 0;
		intelCurPos = 0;
		intelStarted = false;
		windowPosn = 0;
		java.util.Arrays.fill(mainLen, 0);
		java.util.Arrays.fill(lengthLen, 0);
	}

	int getCurrentBlock() {
		return currentBlock;
	}

	byte[] getOutput() {
		return output;
	}

	boolean decompress(int block, byte[] data, int outLen) {
		in = data;
		inPos = 0;
		bitBuffer = 0;
		bitsLeft = 0;
		if (window == null || outLen <= 0 || outLen > windowSize)
			return false;
		if (windowPosn >= windowSize)
			windowPosn = 0;
		int frameStart = windowPosn;
		try {
			if (!headerRead) {
				if (readBits(1) != 0) {
					int hi = readBits(16);
					intelFileSize = (hi << 16) | readBits(16);
				} else {
					intelFileSize = 0;
				}
				headerRead = true;
			}
			int todo = outLen;
			while (todo > 0) {
				if (blockRemaining == 0) {
					if (blockType == 2 && (blockLength & 1) != 0)
						inPos++;
					if (inPos >= in.length || !readBlockHeader()) {
						if (windowPosn > frameStart) {
							java.util.Arrays.fill(window, windowPosn, frameStart + outLen, (byte) 0);
							windowPosn = frameStart + outLen;
							break;
						}
						return false;
					}
				}
				int run = Math.min(blockRemaining, todo);
				todo -= run;
				blockRemaining -= run;
				if (blockType == 2) {
					if (inPos + run > in.length)
						return false;
					System.arraycopy(in, inPos, window, windowPosn, run);
					inPos += run;
					windowPosn += run;
				} else {
					int over = decodeRun(run);
					if (over > 0) {
						if (over > blockRemaining)
							return false;
						blockRemaining -= over;
						todo -= over;
					}
				}
			}
		} catch (CorruptException e) {
			return false;
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
		if (output.length != outLen)
			output = new byte[outLen];
		System.arraycopy(window, frameStart, output, 0, outLen);
		if (intelStarted && intelFileSize != 0 && framesRead < 32768 && outLen > 10)
			intelFixup(outLen);
		framesRead++;
		intelCurPos += outLen;
		currentBlock = block;
		return true;
	}

	private boolean readBlockHeader() throws CorruptException {
		blockType = readBits(3);
		int hi = readBits(16);
		blockRemaining = blockLength = (hi << 8) | readBits(8);
		switch (blockType) {
		case 3:
			for (int i = 0; i < ALIGNED_SYMBOLS; i++)
				alignedLen[i] = readBits(3);
			alignedTree = new Huffman(alignedLen, ALIGNED_SYMBOLS);
			// fall through: the main and length trees follow as in a verbatim block
		case 1:
			readLengths(mainLen, 0, 256);
			readLengths(mainLen, 256, mainElements);
			mainTree = new Huffman(mainLen, mainElements);
			if (mainLen[0xE8] != 0)
				intelStarted = true;
			readLengths(lengthLen, 0, LENGTH_SYMBOLS);
			lengthTree = new Huffman(lengthLen, LENGTH_SYMBOLS);
			return true;
		case 2:
			intelStarted = true;
			if (bitsLeft == 0)
				ensureBits(16);
			bitsLeft = 0;
			bitBuffer = 0;
			if (inPos + 12 > in.length)
				throw new CorruptException();
			r0 = readLe32(inPos);
			r1 = readLe32(inPos + 4);
			r2 = readLe32(inPos + 8);
			inPos += 12;
			return true;
		default:
			return false;
		}
	}

	private int readLe32(int p) {
		return (in[p] & 0xFF) | ((in[p + 1] & 0xFF) << 8) | ((in[p + 2] & 0xFF) << 16) | ((in[p + 3] & 0xFF) << 24);
	}

	private void readLengths(int[] lens, int first, int last) throws CorruptException {
		int[] pre = new int[PRETREE_SYMBOLS];
		for (int i = 0; i < PRETREE_SYMBOLS; i++)
			pre[i] = readBits(4);
		Huffman preTree = new Huffman(pre, PRETREE_SYMBOLS);
		int x = first;
		while (x < last) {
			int z = decode(preTree);
			if (z == 17) {
				int y = readBits(4) + 4;
				while (y-- > 0 && x < last)
					lens[x++] = 0;
			} else if (z == 18) {
				int y = readBits(5) + 20;
				while (y-- > 0 && x < last)
					lens[x++] = 0;
			} else if (z == 19) {
				int y = readBits(1) + 4;
				z = decode(preTree);
				z = lens[x] - z;
				if (z < 0)
					z += 17;
				while (y-- > 0 && x < last)
					lens[x++] = z;
			} else {
				z = lens[x] - z;
				if (z < 0)
					z += 17;
				lens[x++] = z;
			}
		}
	}

	/**
	 * Decodes run bytes of a verbatim or aligned block into the window; returns how many bytes the
	 * last match ran past the run.
	 */
	private int decodeRun(int run) throws CorruptException {
		int mask = windowSize - 1;
		while (run > 0) {
			int element = decode(mainTree);
			if (element < 256) {
				window[windowPosn++] = (byte) element;
				run--;
				continue;
			}
			element -= 256;
			int matchLength = element & 7;
			if (matchLength == 7)
				matchLength += decode(lengthTree);
			matchLength += 2;
			int slot = element >>> 3;
			int matchOffset;
			if (slot > 2) {
				int extra = EXTRA_BITS[slot];
				matchOffset = POSITION_BASE[slot] - 2;
				if (blockType == 3) {
					if (extra > 3) {
						matchOffset += readBits(extra - 3) << 3;
						matchOffset += decode(alignedTree);
					} else if (extra == 3) {
						matchOffset += decode(alignedTree);
					} else if (extra > 0) {
						matchOffset += readBits(extra);
					} else {
						matchOffset = 1;
					}
				} else {
					matchOffset += readBits(extra);
				}
				r2 = r1;
				r1 = r0;
				r0 = matchOffset;
			} else if (slot == 0) {
				matchOffset = r0;
			} else if (slot == 1) {
				matchOffset = r1;
				r1 = r0;
				r0 = matchOffset;
			} else {
				matchOffset = r2;
				r2 = r0;
				r0 = matchOffset;
			}
			if (windowPosn + matchLength > windowSize || matchOffset <= 0 || matchOffset > windowSize)
				throw new CorruptException();
			int src = (windowPosn - matchOffset) & mask;
			for (int i = 0; i < matchLength; i++) {
				window[windowPosn++] = window[src];
				src = (src + 1) & mask;
			}
			run -= matchLength;
		}
		return -run;
	}

	private void intelFixup(int outLen) {
		int end = outLen - 10;
		int curPos = intelCurPos;
		int i = 0;
		while (i < end) {
			if ((output[i++] & 0xFF) != 0xE8) {
				curPos++;
				continue;
			}
			int abs = (output[i] & 0xFF) | ((output[i + 1] & 0xFF) << 8) | ((output[i + 2] & 0xFF) << 16)
					| ((output[i + 3] & 0xFF) << 24);
			if (abs >= -curPos && abs < intelFileSize) {
				int rel = abs >= 0 ? abs - curPos : abs + intelFileSize;
				output[i] = (byte) rel;
				output[i + 1] = (byte) (rel >>> 8);
				output[i + 2] = (byte) (rel >>> 16);
				output[i + 3] = (byte) (rel >>> 24);
			}
			i += 4;
			curPos += 5;
		}
	}

	private void ensureBits(int n) {
		while (bitsLeft < n) {
			int lo = inPos < in.length ? in[inPos] & 0xFF : 0;
			int hi = inPos + 1 < in.length ? in[inPos + 1] & 0xFF : 0;
			inPos += 2;
			bitBuffer |= ((long) ((hi << 8) | lo)) << (48 - bitsLeft);
			bitsLeft += 16;
		}
	}

	private int readBits(int n) {
		if (n == 0)
			return 0;
		ensureBits(n);
		int v = (int) (bitBuffer >>> (64 - n));
		bitBuffer <<= n;
		bitsLeft -= n;
		return v;
	}

	private int decode(Huffman h) throws CorruptException {
		int code = 0, first = 0, index = 0;
		for (int len = 1; len <= MAX_BITS; len++) {
			code |= readBits(1);
			int count = h.counts[len];
			if (code - first < count)
				return h.symbols[index + code - first];
			index += count;
			first += count;
			first <<= 1;
			code <<= 1;
		}
		throw new CorruptException();
	}
}
