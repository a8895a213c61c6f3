/*
 * Updates the report's word-count label after each edit, measured against a 200-character limit.
 */
package com.talravo.lightapp.ui.others;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class ReportTextWatcher implements TextWatcher
{
	final ReportActivity activity;

	ReportTextWatcher(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		// Over the limit, the excess shows in red: 230 characters gives 30. Otherwise the
		// remainder shows in translucent gray: 150 characters gives 50.
		if (activity.messageInput.length() > 200) {
			activity.wordCountView.setTextColor(Color.RED);
			activity.wordCountView.setText("已超出" + (activity.messageInput.length() - 200) + "字");
		} else {
			activity.wordCountView.setTextColor(Color.parseColor("#90323232"));
			activity.wordCountView.setText("还能输入" + (200 - activity.messageInput.length()) + "字");
		}
	}
}
