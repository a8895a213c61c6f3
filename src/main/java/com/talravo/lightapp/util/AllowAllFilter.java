/*
 * An InputFilter whose filter returns null, which Android takes as accepting the edit unchanged.
 */
package com.talravo.lightapp.util;

import android.text.InputFilter;
import android.text.Spanned;

final class AllowAllFilter implements InputFilter {

	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		return null;
	}

}
