/*
 * Classifies one piece of scanned text. getString must be called first to store it. checkweixin
 * and checkbarcode test the whole text, while checkurl searches inside it, so one text can pass
 * both checkurl and checkweixin.
 */
package com.telsania.common_activitys;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sorts a scanned text: a WeChat link, a bar code number, or a text holding a web address.
 * getString sets the text that the checks look at.
 */
public class RegularExpression {
	/**
	 * Starts empty so the checks work before getString is called; passing null to getString makes
	 * every check throw.
	 */
	private String text = "";

	public void getString(String text) {
		this.text = text;
	}

	public boolean checkweixin() {
		return text.matches("(?i)(https?://)?(weixin\\.qq\\.com|u\\.wechat\\.com)/\\S+|weixin://\\S+");
	}

	public boolean checkbarcode() {
		// The whole text must be 8 to 14 digits: "12345678" passes, while "1234-5678" and a
		// 15-digit number fail.
		return text.matches("\\d{8,14}");
	}

	/** The first web address in the text: "rest" (the address), "start" and "end"; empty when none. */
	public HashMap<String, String> checkurl() {
		HashMap<String, String> result = new HashMap<String, String>();
		Matcher matcher = Pattern.compile("(?i)(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+").matcher(text);
		if (matcher.find()) {
			result.put("rest", matcher.group());
			result.put("start", matcher.start() + "");
			result.put("end", matcher.end() + "");
		}
		return result;
	}
}
