/*
 * Makes a field read-only: an insertion is replaced by an empty string, and a deletion, whose
 * source is empty, returns the removed range of dest, which puts it back.
 */
package com.talravo.lightapp.util;

import android.text.InputFilter;
import android.text.Spanned;

final class NoInputFilter implements InputFilter {

	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		if (source.length() < 1)
			return dest.subSequence(dstart, dend);
		return "";
	}
}
