package com.torbedor.iReader.read.font;

/**
 * Carries one of the ERROR_ codes and an optional detail value, such as the bad version or count
 * read from the file.
 */
public final class FontException extends Exception {

    /** Unsupported font or collection version */
    public static short ERROR_BAD_VERSION = -1;
    
    public static short ERROR_BAD_TABLE = -2;
    
    /** I/O error while reading the font file */
    public static short ERROR_IO = -3;
    
    public static short ERROR_BAD_MAGIC = -4;
    
    /** Not a TrueType collection; read the file as a single font instead */
    public static short ERROR_RETRY_OTHER_FORMAT = -5;
    
    int code;
    
    /**
     * Extra value for the code, e.g. the version or count that failed the check; 0 when built from
     * a message.
     */
    int detail;

    public FontException() {
        super();
    }

    public FontException(int code, int detail) {
        this.code = code;
        this.detail = detail;
    }

    public FontException(String message, int code) {
        super(message);
        this.code = code;
        this.detail = 0;
    }

    public final int getCode() {
        return code;
    } 
}
