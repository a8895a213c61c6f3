/*
 * Keeps up to ten recent search words, newest first, as one "$"-joined string in AppPrefs.
 * saveHotWord reads the list through getHistory, moves or inserts the word at the front, then
 * rewrites the whole string; a word that itself contains "$" comes back split into separate
 * entries.
 */
package com.talravo.lightapp.data.cache;

import android.text.TextUtils;

import com.talravo.lightapp.data.prefs.AppPrefs;

import java.util.ArrayList;

/**
 * 热词搜索历史记录
 */
public class HotWordsHistory {
	/**
	 * Created on the first getInstance call; the object holds no data itself, since everything
	 * lives in AppPrefs.
	 */
	private static HotWordsHistory instance= null;
	
	public static HotWordsHistory getInstance() {
		if (instance==null) {
			instance= new HotWordsHistory();
		}
		return instance;
	}
	
	
	/**
	 * 保存历史搜索词
	 * 
	 * @param word
	 */
	public void saveHotWord(String word) {
		if (TextUtils.isEmpty(word)) {
			return;
		}
		ArrayList<String> history= getHistory();
		// Removing the old copy keeps each word once and moves a repeated word to the front.
		if (history.contains(word)) {
			history.remove(word);
		}
		history.add(0,word);
		StringBuilder sb= new StringBuilder();
		for (int i = 0; i < history.size(); i++) {
			// Example: with ten words stored, adding one gives eleven; entries 0 to 9 are written,
			// each followed by "$", and at i=10 the trailing "$" is deleted and the eleventh word
			// is dropped.
			if (i>=10) {
				sb.deleteCharAt(sb.length()-1);
				break;
			}
			sb.append(history.get(i));
			// Separator goes only between entries, so a list of ten or fewer leaves no trailing
			// "$".
			if (!(i==history.size()-1)) {
				sb.append("$");
			}
		}
		AppPrefs.putString("_sp_hot_words_history", sb.toString());
	}
	
	
	/**
	 * 获取历史搜索词
	 */
	public ArrayList<String> getHistory() {
		ArrayList<String> history= new ArrayList<String>();
		String historyStr= AppPrefs.getString("_sp_hot_words_history", "");
		if (!TextUtils.isEmpty(historyStr)) {
			// split takes a regular expression, and the class [$] matches a literal dollar sign
			// rather than the end-of-input anchor.
			String[] words = historyStr.split("[$]");
			for (String w : words) {
				history.add(w);
			}
		}
		return history;
	}
	
	
	public void clearHistory() {
		AppPrefs.putString("_sp_hot_words_history", "");
	}
}
