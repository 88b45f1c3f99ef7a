/*
 * Splits on a literal separator by quoting it, because String.split takes a regular expression
 * where "." would match any character; trailing empty pieces are dropped.
 */
package com.solroria.abase.kit;

import java.util.regex.Pattern;

/**
 * 文本工具。
 */
public class Txt {

	/** 按字面的分隔符切分（不是正则），如 split("a.txt", ".") 得 {"a", "txt"} */
	public static String[] split(String text, String separator) {
		return text.split(Pattern.quote(separator));
	}
}
