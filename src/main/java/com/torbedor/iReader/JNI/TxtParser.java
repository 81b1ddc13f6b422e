package com.torbedor.iReader.JNI;

public class TxtParser {
    /**
     * Native parse of txtPath in the given encoding, written to outputPath; the library loads with
     * the class.
     */
    public static native void parse(String txtPath, String encoding, String outputPath);

    static {
        System.loadLibrary("iReader_txtparser");
    }
}
