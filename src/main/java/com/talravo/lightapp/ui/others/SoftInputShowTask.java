/*
 * Opens the soft keyboard on the address screen's name field, but only when no address name has
 * been saved yet. As a TimerTask it runs on the Timer's thread.
 */
package com.talravo.lightapp.ui.others;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.talravo.lightapp.data.prefs.AppPrefs;

import java.util.TimerTask;

class SoftInputShowTask extends TimerTask {
    final AddressManagerActivity activity;

    SoftInputShowTask(AddressManagerActivity addressManagerActivity) {
        this.activity = addressManagerActivity;
    }

    @Override
    public void run() {
        // An empty or missing saved name means no address yet; with a saved name the keyboard
        // stays closed.
        if (TextUtils.isEmpty(AppPrefs.getString("address_name", ""))) {
            InputMethodManager imm = (InputMethodManager) activity.nameEdit.getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.nameEdit, 0);
        }
    }
}
