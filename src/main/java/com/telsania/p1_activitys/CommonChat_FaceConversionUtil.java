/*
 * Reads the emoji table from the asset once and builds two structures from it: a map from code to
 * resource id, and pages of emoji for the picker. It then turns text into spans that draw the
 * matching images. Both structures live in the single shared instance returned by getInstace, so
 * getFileText must run before getExpressionString can match anything. Until then every code stays
 * plain text. addFace wraps one inserted code as an image, and getImageSpan gives every image the
 * same square bounds.
 */
package com.telsania.p1_activitys;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.telsania.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：从 assets/emoji 读表情表（每行 "图片名,[代码]"），把文字中的 [代码] 换成图片。
 */
public class CommonChat_FaceConversionUtil {

	/** 每页表情数，加一个删除键正好三行七列 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Every emoji drawable is bounded to a FACE_SIZE pixel square, whatever its own size.
	 */
	private static final int FACE_SIZE = 48;

	private static CommonChat_FaceConversionUtil mFaceConversionUtil;

	/** 代码到图片资源id */
	private HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();

	/** 分页的表情，每页末尾是删除键 */
	public List<List<CommonChat_ChatEmoji>> emojiLists = new ArrayList<List<CommonChat_ChatEmoji>>();

	public static synchronized CommonChat_FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new CommonChat_FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 读表情表并分页。已读过则不再读。
	 */
	public synchronized void getFileText(Context context) {
		// A non-empty map marks the table as loaded. If the asset yields no usable line, the map
		// stays empty, so each later call reads the file again and adds no pages.
		if (!emojiMap.isEmpty()) {
			return;
		}
		List<CommonChat_ChatEmoji> emojis = new ArrayList<CommonChat_ChatEmoji>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				// Lines that do not split into exactly two parts are skipped. A blank line gives
				// one empty part. A drawable name that getIdentifier cannot resolve gives 0, and
				// that line is dropped.
				String[] text = line.trim().split(",");
				if (text.length != 2) {
					continue;
				}
				int resId = context.getResources().getIdentifier(text[0], "drawable", context.getPackageName());
				if (resId != 0) {
					// If a code appears twice, the map keeps the later image, but both entries
					// show up in the pages.
					emojiMap.put(text[1], resId);
					emojis.add(new CommonChat_ChatEmoji(resId, text[1]));
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Example: 45 loaded emoji give pages of 20, 20 and 5, and each page gets a delete key, so
		// the page sizes are 21, 21 and 6.
		for (int i = 0; i < emojis.size(); i += PAGE_SIZE) {
			// The subList is copied so that adding the delete key does not write into the shared
			// emojis list.
			List<CommonChat_ChatEmoji> page = new ArrayList<CommonChat_ChatEmoji>(emojis.subList(i, Math.min(i + PAGE_SIZE, emojis.size())));
			// The delete key carries an empty code, so it never matches any text code.
			page.add(new CommonChat_ChatEmoji(R.drawable.face_del_icon, ""));
			emojiLists.add(page);
		}
	}

	/**
	 * 把文字中的表情代码换成图片，不认识的代码原样保留。
	 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str == null ? "" : str);
		// The pattern needs at least one non-bracket character between the brackets. In "[[ab]",
		// only "[ab]" is tried, and each match is looked up in the map exactly as written.
		Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(spannableString);
		while (matcher.find()) {
			Integer resId = emojiMap.get(matcher.group());
			if (resId != null) {
				spannableString.setSpan(getImageSpan(context, resId), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * 一个表情：整段文字显示为图片。
	 */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		SpannableString spannable = new SpannableString(spannableString);
		spannable.setSpan(getImageSpan(context, imgId), 0, spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	private ImageSpan getImageSpan(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, FACE_SIZE, FACE_SIZE);
		return new ImageSpan(drawable);
	}
}
