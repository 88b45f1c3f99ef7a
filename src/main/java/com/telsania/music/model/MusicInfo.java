/*
 * Holds one MediaStore audio row. toString gives the list and title text, "title - artist", or
 * only the title when artist is null.
 */
package com.telsania.music.model;

/**
 * One song of the device's music library (a MediaStore audio row).
 */
public class MusicInfo {
	public long id;
	public String title;
	public String artist;
	/**
	 * In milliseconds, as MediaStore stores it; used as the seek bar maximum.
	 */
	public int duration;

	@Override
	public String toString() {
		return artist == null ? title : title + " - " + artist;
	}
}
