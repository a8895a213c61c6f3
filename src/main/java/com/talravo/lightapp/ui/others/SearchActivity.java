/*
 * Search screen that reuses the base activity's search box. Started with a non-empty "word" extra,
 * it fills the box and searches at once. Otherwise it shows SearchHistoryFragment with the
 * keyboard up and keeps any "wordlist" extra. A search from the menu button saves the keyword to
 * HotWordsHistory, swaps in a SearchResultFragment for it, and shows a loading spinner that stays
 * until onSearchFinished is called. SearchTextWatcher and SearchEditorActionListener are attached
 * to the box, and setKeyword lets other code put text into it.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.c.a.b_2;
import com.talravo.lightapp.R;
import com.talravo.lightapp.data.cache.HotWordsHistory;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.ui.subject.SearchResultFragment;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {
	/**
	 * Created along with the activity, but only shown when there is no initial word.
	 */
	SearchHistoryFragment resultFragment = SearchHistoryFragment.newInstance();
	ImageView clearButton;
	SearchResultFragment subjectFragment;
	private boolean isWordSearch = false;
	private ArrayList<String> wordList = null;
	private int pageSize = 20;
	private int currentPage = 0;

	private Boolean loadingFlag = false;
	private Boolean searchingFlag = false;
	private Handler handler6 = new SearchAnimHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton(R.drawable.player_back_selector, null);
		setMenuButtonWithWidth(0, "搜索", 2);
		Drawable drawable = getResources().getDrawable(R.drawable.icon_edit_search); 
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		hotSearchEdit.setCompoundDrawables(drawable, null, null, null);
		searchTransContainer.setVisibility(View.GONE);
		focusEdit.setFocusable(false);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing or empty word counts as no word.
			String word = intent.getStringExtra("word");
			if (!TextUtils.isEmpty(word)) {
				isWordSearch = true;
				hotSearchEdit.setText(word);
			} else {
				wordList = intent.getStringArrayListExtra("wordlist");
				hotSearchEdit.setText("");
				hotSearchEdit.requestFocus();
			}
		} else {
			hotSearchEdit.setText("");
			hotSearchEdit.requestFocus();
		}
		clearButton = (ImageView) findViewById(R.id.base_search_clear);
		hotSearchEdit.setCursorVisible(true);
		hotSearchEdit.addTextChangedListener(new SearchTextWatcher(this));
		
		// With an initial word the search runs through the same path as the menu button, so the
		// history fragment is never added.
		if(isWordSearch){
			onMenuClicked();
		}else{
			// Keeps the keyboard shown while the history list is up; performSearch and
			// exitWithAnimation switch the mode to hidden.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, resultFragment)
					.commit();
		}
		hotSearchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
	}

	@Override
	public void initContent() {

	}
	
	@Override
	protected void onMenuClicked(){
		super.onMenuClicked();
		String keyword = hotSearchEdit.getText().toString();
		// Empty input shows a toast and leaves the current fragment in place.
		if(TextUtils.isEmpty(keyword)){
			showToast("输入不能为空");
		} else {
			performSearch(keyword);
		}
	}

	/**
	 * Hides the keyboard both through the window mode and directly, records the keyword, then
	 * replaces whatever fragment is in R.id.content with a new result fragment. The spinner shown
	 * last is only cleared by onSearchFinished.
	 */
	public void performSearch(String keyword) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		HideKeyboard(hotSearchEdit);
		HotWordsHistory.getInstance().saveHotWord(keyword);
		subjectFragment = SearchResultFragment.newInstance(keyword);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, subjectFragment)
				.commit();
		showLoading(getString(R.string.wait_loading));
	}
	
	@Override
	protected void onResume() {
		b_2.a("SearchActivity");
		super.onResume();
	}

	@Override
	protected void onPause() {
		b_2.b("SearchActivity");
		super.onPause();
	}

	@Override
	protected void exitWithAnimation() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.exitWithAnimation();
	}
	
	/**
	 * Hides the soft keyboard for v's window, but only when the input method manager reports it is
	 * active.
	 */
	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}
	
	public void setKeyword(String keyword){
		hotSearchEdit.setText(keyword);
	}

	public void onSearchFinished() {
		hideLoading();
	}

	/**
	 * Requests the keyboard for v with SHOW_FORCED, without the isActive check that HideKeyboard
	 * makes.
	 */
	public static void ShowKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

}
