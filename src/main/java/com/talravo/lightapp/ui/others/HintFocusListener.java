/*
 * Hides an EditText's hint while it has focus by parking the hint in the view's tag, then restores
 * the tag as the hint on blur.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;
import android.widget.EditText;

class HintFocusListener implements View.OnFocusChangeListener
{
	final LoginActivity activity;

	HintFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		EditText editText = (EditText) view;
		// A blur before any focus finds no saved tag, so the hint becomes null.
		if (!editText.hasFocus()) {
			editText.setHint((String) editText.getTag());
		} else {
			editText.setTag(editText.getHint());
			editText.setHint("");
		}
	}
}
