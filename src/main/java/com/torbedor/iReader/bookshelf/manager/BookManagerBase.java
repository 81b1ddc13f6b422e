/*
 * Abstract base holding only an HttpConnection for subclasses.
 */
package com.torbedor.iReader.bookshelf.manager;

import com.torbedor.iReader.network.HttpConnection;

public abstract class BookManagerBase {
    protected HttpConnection dataSource;
}
