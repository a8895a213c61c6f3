/*
 * Scrolls the city list to the row tied to the clicked letter index.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;

/**
 * 字母索引点击事件设置
 *
 */
class ScrollSelectionClickListener implements View.OnClickListener {

	private int position ;
	final LocationChooseActivity.LetterAdapter holder;

	ScrollSelectionClickListener(LocationChooseActivity.LetterAdapter holder, int position){
		this.holder = holder;
		this.position = position;
	}

	/**
	 * The row is 3 plus twice the position: index 0 selects row 3, and index 4 selects row 11.
	 */
	@Override
	public void onClick(View view) {
		((LocationChooseActivity) view.getContext()).cityListView.setSelection(3+position*2);
	}
}
