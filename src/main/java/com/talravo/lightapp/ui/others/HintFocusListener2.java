/*
 * Hides an EditText's hint while it has focus and restores it afterward, using the view's tag to
 * hold the hint in between.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;
import android.widget.EditText;

class HintFocusListener2 implements View.OnFocusChangeListener {
    final AddressManagerActivity activity;

    HintFocusListener2(AddressManagerActivity addressManagerActivity) {
        this.activity = addressManagerActivity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText editText = (EditText) view;
        // Restoring depends on the tag saved at an earlier focus gain; if no hint was saved, the
        // tag is null and the hint is cleared.
        if (!editText.hasFocus()) {
            editText.setHint((String) editText.getTag());
        } else {
            editText.setTag(editText.getHint());
            editText.setHint("");
        }
    }
}
