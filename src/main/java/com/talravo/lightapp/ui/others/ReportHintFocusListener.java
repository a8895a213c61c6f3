/*
 * Clears an EditText's hint while it is focused, saving the hint as a string tag, and restores
 * that string on blur.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;
import android.widget.EditText;

class ReportHintFocusListener implements View.OnFocusChangeListener
{
    final ReportActivity activity;

    ReportHintFocusListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText editText = (EditText) view;
        // The hint is dereferenced on focus and the tag on blur, so focus must come first and the
        // hint must be non-null.
        if (!hasFocus) {
            editText.setHint(editText.getTag().toString());
        } else {
            editText.setTag(editText.getHint().toString());
            editText.setHint("");
        }
    }
}
