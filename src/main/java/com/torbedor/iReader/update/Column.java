/*
 * Pairs a column name with its SQL type text for building the table schema.
 */
package com.torbedor.iReader.update;

/** @ClassName: Column */
public final class Column {
	public String name;
	public String type;

	public Column(String name, String type) {
		this.name = name;
		this.type = type;
	}
}
