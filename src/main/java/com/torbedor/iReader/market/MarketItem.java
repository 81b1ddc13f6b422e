/*
 * Serializable market entry whose identity is its key alone. Two items with the same key are equal
 * even when title, url or type differ.
 */
package com.torbedor.iReader.market;

import java.io.Serializable;

public final class MarketItem implements Serializable {
	public String title;
	public String key;
	public String url;
	public int type;
		
	public MarketItem(String key) {
		this.key = key;
	}
	
	public MarketItem(String title, String key, String url, int type) {
		this.title = title;
		this.key = key;
		this.type = type;
		this.url = url;
	}
	
	@Override
	public final boolean equals(Object o) {
		boolean flag = false;
		if (o instanceof MarketItem) {
			MarketItem item = (MarketItem)o;
			// This object's key must be non-null, or equals throws.
			flag = (key.equals(item.key));
		}
		return flag;
	}
}
