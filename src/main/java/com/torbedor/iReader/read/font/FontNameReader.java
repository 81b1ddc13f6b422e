/*
 * Extracts a font's display name from a TrueType font or TrueType collection file opened by path.
 * getFontName opens the file, lets TtcHeader decide whether it is a collection, and calls
 * readNameTable at each member font's offset table, or once at offset 0 for a single font.
 * readNameTable walks the table directory to the 'name' table and decodes its name ID 1 records.
 * One set of header and record objects is reused for every read, so an instance parses one file at
 * a time, and the cancelled flag ends every loop early.
 */
package com.torbedor.iReader.read.font;

import com.torbedor.iReader.util.FileNameUtil;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FontNameReader {
    /**
     * Open only during getFontName; readNameTable reads from wherever this file's pointer was
     * left.
     */
    RandomAccessFile file;

    TtcHeader ttcHeader;

    NameRecord nameRecord;

    SfntHeader sfntHeader;

    TableRecord tableRecord;

    NameTableHeader nameTableHeader;

    /** stop the parser */
    boolean cancelled;

    public FontNameReader() {
        ttcHeader = new TtcHeader();
        nameRecord = new NameRecord();
        sfntHeader = new SfntHeader();
        tableRecord = new TableRecord();
        nameTableHeader = new NameTableHeader();
    }

    /**
     * Reads the offset table at the current file position, then the 16-byte table records after
     * it, stopping at the first tag matching 'name' in any letter case, so tableRecord then holds
     * that table's offset. Returns null when no such table exists, when no name ID 1 record
     * decodes to a non-empty string, or when cancelled first.
     */
    private String readNameTable() throws FontException, IOException {
        int i;
        SfntHeader tmpSfnt = sfntHeader;
        DataInput tmpFile = file;
        tmpSfnt.majorVersion = (tmpFile.readShort() & Integer.MAX_VALUE);
        tmpSfnt.minorVersion = (tmpFile.readShort() & Integer.MAX_VALUE);
        if (tmpSfnt.majorVersion != 1 && tmpSfnt.minorVersion != 0) {
            throw new FontException(FontException.ERROR_BAD_VERSION, tmpSfnt.majorVersion << 16 | tmpSfnt.minorVersion);
        }
        tmpSfnt.numTables = (tmpFile.readShort() & Integer.MAX_VALUE);
        tmpSfnt.searchRange = (tmpFile.readShort() & Integer.MAX_VALUE);
        tmpSfnt.entrySelector = (tmpFile.readShort() & Integer.MAX_VALUE);
        tmpSfnt.rangeShift = (tmpFile.readShort() & Integer.MAX_VALUE);
        boolean found = false;
        for (i = 0; i < sfntHeader.numTables; i++) {
            if (cancelled)
                break;
            TableRecord tmpTable = tableRecord;
            DataInput tmpFile2 = file;
            tmpFile2.readFully(tmpTable.tag);
            tmpTable.checksum = (tmpFile2.readInt() & Integer.MAX_VALUE);
            tmpTable.offset = (tmpFile2.readInt() & Integer.MAX_VALUE);
            tmpTable.length = (tmpFile2.readInt() & Integer.MAX_VALUE);
            if ((tableRecord.tag[0] == 'n' || tableRecord.tag[0] == 'N') && (tableRecord.tag[1] == 'a' || tableRecord.tag[1] == 'A') && (tableRecord.tag[2] == 'm' || tableRecord.tag[2] == 'M') && (tableRecord.tag[3] == 'e' || tableRecord.tag[3] == 'E')) {
                found = true;
                break;
            }
        }
        String nameStr = null;
        if (found) {
            // Table record offsets count from the start of the file, not from the offset table, so
            // this seek is absolute.
            file.seek(tableRecord.offset);
            
            NameTableHeader tmpNamet = nameTableHeader;
            DataInput tmpFile3 = file;
            tmpNamet.format = (tmpFile3.readShort() & Integer.MAX_VALUE);
            tmpNamet.count = (tmpFile3.readShort() & Integer.MAX_VALUE);
            tmpNamet.stringOffset = tmpFile3.readUnsignedShort();
            // Starts at 128 bytes and is replaced by a larger array when a record is longer, e.g.
            // a 300-byte string gets a 300-byte buffer that later records reuse.
            byte[] tmpName = new byte[128];
            for (i = 0; i < nameTableHeader.count && cancelled == false; i++) {
                NameRecord tmpName2 = nameRecord;
                DataInput tmpFile4 = file;
                tmpName2.platformId = (tmpFile4.readShort() & Integer.MAX_VALUE);
                tmpName2.encodingId = (tmpFile4.readShort() & Integer.MAX_VALUE);
                tmpName2.languageId = (tmpFile4.readShort() & Integer.MAX_VALUE);
                tmpName2.nameId = (tmpFile4.readShort() & Integer.MAX_VALUE);
                tmpName2.length = tmpFile4.readUnsignedShort();
                tmpName2.offset = tmpFile4.readUnsignedShort();
                // Name ID 1 is the font family name. The position is saved because the string lies
                // in the storage area after all records, and it is restored below so the next
                // 12-byte record is read in place.
                if (1 == nameRecord.nameId) {
                    long filePtrBak = file.getFilePointer();
                    // The string's absolute position is the name table's start plus the string
                    // storage offset plus this record's own offset.
                    file.seek(tableRecord.offset + nameTableHeader.stringOffset
                            + nameRecord.offset);
                    if (nameRecord.length > tmpName.length) {
                        tmpName = new byte[nameRecord.length];
                    }
                    file.readFully(tmpName, 0, nameRecord.length);
                    String encoding = null;
                    // Platform 1 strings are decoded as single-byte ISO-8859-1; every other
                    // platform is decoded as big-endian UTF-16.
                    if (1 == nameRecord.platformId) {
                        encoding = "ISO-8859-1";
                    } else {
                        encoding = "UTF-16BE";
                    }
                    String fontName = new String(tmpName, 0, nameRecord.length, encoding);
                    System.out.println("***Font PlatID:" + nameRecord.platformId + " EncodingID:" + nameRecord.encodingId + "  Name:" + nameStr);
                    
                    // a name in language 2052 (Simplified Chinese) wins; otherwise keep the first non-empty one
                    if (fontName.length() > 0 && nameRecord.languageId == 2052) {
                        nameStr = fontName;
                        break;
                    } else if (nameStr == null && fontName.length() > 0) {
                        nameStr = fontName;
                    }
                    file.seek(filePtrBak);
                }
            }
        }
        return nameStr;
    }

    /**
     * Returns the name found, or null when none is found. A path ending in .otf, in any letter
     * case, is not opened and yields FileNameUtil.getFileName of the path. Any IOException is
     * rethrown as a FontException with code ERROR_IO and the exception text as its message.
     */
    public final String getFontName(String fontPath) throws FontException {
        try {
            if (fontPath.toLowerCase().endsWith(".otf")) {
                return FileNameUtil.getFileName(fontPath);
            }
            this.file = new RandomAccessFile(fontPath, "r");
            String result = null;
            try {
                this.ttcHeader.read(this.file);
                // Tries each member font in order and keeps the first non-null name; a numFonts of
                // 0 leaves the result null.
                for (int tableIndex = 0; tableIndex < this.ttcHeader.numFonts && this.cancelled == false; tableIndex++) {
                    this.file.seek(this.ttcHeader.tableOffsets[tableIndex]);
                    result = readNameTable();
                    if (result != null)
                        break;
                }
            } catch (FontException e) {
                // Only the not-a-collection code leads to reading the file as a single font from
                // offset 0; version and table errors from TtcHeader propagate to the caller.
                if (e.getCode() == FontException.ERROR_RETRY_OTHER_FORMAT) {
                    this.file.seek(0);
                } else {
                    throw e;
                }
                result = readNameTable();
            } finally {
                // Runs after the catch block, so the single-font retry still reads from the open
                // file.
                this.file.close();
            }
            return result;
        } catch (IOException ex) {
            throw new FontException(ex.toString(), FontException.ERROR_IO);
        }
    }
}
