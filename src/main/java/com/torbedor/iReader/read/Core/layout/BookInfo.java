package com.torbedor.iReader.read.Core.layout;

/**
 * Title, author, date, category, publisher and vendor read from a UMD file.
 */
final class BookInfo
{
	String title;
	String author;
	String year;
	String month;
	String day;
	String category;
	String publisher;
	String vendor;
	final UmdParser owner;

	BookInfo(UmdParser owner)
	{
		this.owner = owner;
	}
}
