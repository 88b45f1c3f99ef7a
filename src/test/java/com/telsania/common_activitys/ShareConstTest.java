/*
 * Checks ShareConst's static patterns and text helpers without Android. Each regex gets strings it
 * must accept and strings it must reject, the sensitive-word check is tried with the first and
 * last list entries, and ToSBC gets a mixed string.
 */
package com.telsania.common_activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShareConstTest {
	@Test
	public void patternsAcceptAndRejectAsTheFormsExpect() {
		// Phone numbers are 11 digits: 138… passes, 128… is refused, and ten digits fail.
		assertTrue("13812345678".matches(ShareConst.telRegex));
		assertFalse("12812345678".matches(ShareConst.telRegex));
		assertFalse("1381234567".matches(ShareConst.telRegex));
		assertTrue("7".matches(ShareConst.intRegex));
		assertFalse("12".matches(ShareConst.intRegex));
		assertTrue("a.b-c_1@mail.example.com".matches(ShareConst.isEmail));
		assertTrue("me@[10.0.0.1]".matches(ShareConst.isEmail));
		assertFalse("me@example".matches(ShareConst.isEmail));
		// Id numbers pass at 15 digits or 17 digits plus a trailing x; 16 digits fail.
		assertTrue("123456789012345".matches(ShareConst.idnumber));
		assertTrue("12345678901234567x".matches(ShareConst.idnumber));
		assertFalse("1234567890123456".matches(ShareConst.idnumber));
	}

	@Test
	public void sensitiveWordsReturnTheFirstListedWordFound() {
		assertEquals(ShareConst.Sensitivewords_arr[0], ShareConst.Check_sensitivewords("x" + ShareConst.Sensitivewords_arr[0]));
		String last = ShareConst.Sensitivewords_arr[ShareConst.Sensitivewords_arr.length - 1];
		assertEquals(last, ShareConst.Check_sensitivewords("ab" + last + "cd"));
		// No match yields an empty string, not null.
		assertEquals("", ShareConst.Check_sensitivewords("hello"));
	}

	@Test
	public void toSBCShiftsHalfwidthToFullwidth() {
		// Letters, digits and punctuation move to their fullwidth forms, the space becomes U+3000,
		// and the Chinese character is left unchanged.
		assertEquals("\uFF21\u3000\uFF11\uFF01中", ShareConst.ToSBC("A 1!中"));
	}
}
