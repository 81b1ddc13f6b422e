/*
 * Mutable holder for two int values in public fields.
 */
package com.torbedor.iReader.online.account;

final class IntPair {
	public int first;
	public int second;
}
