package com.torbedor.iReader.service;

import java.io.Serializable;

/**
 * One notice: action 1 opens the home screen, 2 opens url outside, 3/4/5 hand url to the welcome
 * screen (5 = book update). id is the notification's id.
 */
public class Notice implements Serializable {
	public String title;
	public String content;
	public int action;
	public String url;
	public int id;

	public Notice(String title, String content, int action, String url) {
		this.title = title;
		this.content = content;
		this.action = action;
		this.url = url;
	}
}
