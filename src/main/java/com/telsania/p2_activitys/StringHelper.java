/*
 * Supports contact sorting by classifying a char as a CJK ideograph and by finding a pinyin first
 * letter from its two-byte GB2312 code.
 */
package com.telsania.p2_activitys;

import java.io.UnsupportedEncodingException;

/**
 * 联系人排序用的字符工具：判断是否汉字，取汉字拼音首字母。
 */
public class StringHelper {

	public enum CharType {
		CHINESE, OTHER
	}

	// GB2312 一级汉字按拼音排序，下面是 a b c … z（无 i u v）各字母的起始区位码，最后一个是一级汉字之后
	private static final int[] GB_START = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	/**
	 * GB_LETTER has 23 letters and GB_START has 24 bounds, so GB_START[i + 1] is always in range.
	 */
	private static final char[] GB_LETTER = "abcdefghjklmnopqrstwxyz".toCharArray();

	public static CharType checkType(char c) {
		return c >= 0x4E00 && c <= 0x9FA5 ? CharType.CHINESE : CharType.OTHER;
	}

	/**
	 * 一级汉字返回小写拼音首字母；其他字（二级汉字按部首排序，查不出）返回 '#'。
	 */
	public static char getPinyinFirstLetter(char c) {
		try {
			// A char GB2312 cannot encode becomes a single replacement byte, fails the length
			// check and yields '#'.
			byte[] gb = String.valueOf(c).getBytes("GB2312");
			if (gb.length == 2) {
				// Both bytes are masked to unsigned values and combined high byte first. The
				// result is found in range i when it lies from GB_START[i] up to, but not
				// including, GB_START[i + 1].
				int code = (gb[0] & 0xFF) << 8 | (gb[1] & 0xFF);
				for (int i = 0; i < GB_LETTER.length; i++) {
					if (code >= GB_START[i] && code < GB_START[i + 1]) {
						return GB_LETTER[i];
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return '#';
	}
}
