/*
 * On a retry tap, hides the error view and shows the content again; it triggers no reload itself.
 */
package com.talravo.lightapp.ui;

import android.view.View;

class BaseFragmentRetryListener implements View.OnClickListener {
    private final BaseFragment fragment;

    BaseFragmentRetryListener(BaseFragment parent) {
        fragment = parent;
    }

    @Override public void onClick(final View v) {
        fragment.showContentView();
    }
}
