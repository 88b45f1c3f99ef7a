/*
 * Immutable pair of a drawable resource id and the bracketed text code that the emoji converter
 * swaps for that image.
 */
package com.telsania.p1_activitys;

/**
 * 一个表情：图片资源id和它在文字里的代码，例如 "[微笑]"。
 */
public class CommonChat_ChatEmoji {

	private int id;
	private String character;

	public CommonChat_ChatEmoji(int id, String character) {
		this.id = id;
		this.character = character;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}
}
