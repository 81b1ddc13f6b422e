/*
 * Base for everything LogManager writes; each serialize result becomes one line.
 */
package com.torbedor.iReader.log;

public abstract class LogEntry {
    public abstract byte[] serialize();
}
