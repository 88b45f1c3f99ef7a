/*
 * An EditText set up in code as a PIN field: numeric password input, at most six characters, one
 * line, wide letter spacing. getPassWord returns whatever has been typed, which may be shorter
 * than six digits.
 */
package com.telsania.gridpasswordview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A six-digit PIN field (for the pay password) whose digits are hidden as they are typed.
 */
public class GridPasswordView extends EditText {
	private static final int PASSWORD_LENGTH = 6;

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The length filter drops every character past the sixth, whether typed, pasted or set by
		// setText.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		setSingleLine();
		setLetterSpacing(1f);
	}

	/** The digits typed so far. */
	public String getPassWord() {
		return getText().toString();
	}
}
