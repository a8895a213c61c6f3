/*
 * Runs a search when the keyboard's search action fires on the search box.
 */
package com.talravo.lightapp.ui.others;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener
{
    SearchEditorActionListener(SearchActivity searchActivity){ activity= searchActivity; }

    final SearchActivity activity;

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // Only the search action is consumed; any other action returns false, so the editor
        // handles it normally.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // getCurrentFocus() must be non-null here, because it supplies the window token
                // used to hide the keyboard.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
            String str = activity.hotSearchEdit.getText().toString();
            // Empty input shows a toast and still counts as handled, so the search action is
            // consumed either way.
            if (TextUtils.isEmpty(str)) {
                activity.showToast("输入不能为空");
                handled = true;
            } else {
                activity.performSearch(str);
                handled = true;
            }
        }
        return handled;
    }
}
