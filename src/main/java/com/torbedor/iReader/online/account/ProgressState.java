package com.torbedor.iReader.online.account;

final class ProgressState {
	public int bytesRead;
	public int bytesTotal;
	public int speed;
	final OnlineTask owner;

	private ProgressState(OnlineTask owner) {
		this.owner = owner;
	}

	ProgressState(OnlineTask task, byte dummy) {
		this(task);
	}
}
