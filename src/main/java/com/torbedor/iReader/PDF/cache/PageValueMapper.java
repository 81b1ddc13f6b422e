/*
 * Maps one value to another; PageCacheTask uses it to test jobs.
 */
package com.torbedor.iReader.PDF.cache;

public interface PageValueMapper {
	Object map(Object value);
}
