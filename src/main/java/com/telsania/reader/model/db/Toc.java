/*
 * Plain chapter record; toString returns the title so an ArrayAdapter lists chapters by name.
 */
package com.telsania.reader.model.db;

/**
 * One chapter of a book's table of contents; book_id is the id of its Book.
 */
public class Toc {
	public int id;
	public int book_id;
	public String title;

	@Override
	public String toString() {
		return title;
	}
}
