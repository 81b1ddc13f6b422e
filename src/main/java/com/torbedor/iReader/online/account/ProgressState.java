/*
 * Mutable byte counts and speed for a ChapterManager transfer; the package constructor's byte
 * argument only selects that overload.
 */
package com.torbedor.iReader.online.account;

final class ProgressState {
	public int bytesRead;
	public int bytesTotal;
	public int speed;
	final ChapterManager owner;

	private ProgressState(ChapterManager owner) {
		this.owner = owner;
	}

	ProgressState(ChapterManager task, byte dummy) {
		this(task);
	}
}
