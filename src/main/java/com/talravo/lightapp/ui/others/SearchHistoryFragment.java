/*
 * Shows the saved search history as tappable rows, along with a delete button. onCreateView
 * inflates the layout, keeps the soft keyboard visible and calls loadHistory. loadHistory reads
 * HotWordsHistory and builds one row per entry. Tapping a row runs that search again through
 * HistoryLinkClickListener, and delete clears the history and reloads.
 */
package com.talravo.lightapp.ui.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.data.cache.HotWordsHistory;
import com.talravo.lightapp.ui.BaseFragment;

import java.util.ArrayList;

public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener {

	private ArrayList<String> historyList = new ArrayList<>();
	private TextView[] historyWordViews = new TextView[8];
	private LinearLayout historyContainer;
	private LinearLayout historyWords;
	private TextView historyDelView;
	private LinearLayout historyItemLayout;
	private TextView historyItemTitle;
	
	public static SearchHistoryFragment newInstance() {
		return new SearchHistoryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with a null parent, so the XML root's layout params are not resolved against a
		// container.
		View view = inflater.inflate(R.layout.frg_search, null );
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		historyContainer = (LinearLayout)view.findViewById(R.id.search_history_container);
		historyWords = (LinearLayout)view.findViewById(R.id.search_history_words);
		historyDelView = (TextView)view.findViewById(R.id.search_history_del);
		historyDelView.setOnClickListener( this );
		
		loadHistory();
		return view;
	}
	
	private void loadHistory(){
		ArrayList<String> history = HotWordsHistory.getInstance().getHistory();
		// An empty history removes all of the container's child views and hides the container.
		if( history.isEmpty()){
			historyContainer.removeAllViews();
			historyContainer.setVisibility( View.GONE );
		} else {
			for (int i = 0; i < history.size(); i++) {
				// Each entry gets its own inflated row, and the row layout, not the title, carries
				// the click listener.
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.
						view_search_history_item, null);
				historyItemLayout = (LinearLayout)view.findViewById(R.id.search_history_linearlauyout);
				historyItemLayout.setOnClickListener( linkClickListener );
				historyItemTitle = (TextView)view.findViewById(R.id.search_history_item_title);
				historyItemTitle.setText(history.get(i));
				historyWords.addView(view);
			}
		}
	}

	@Override
	protected boolean shouldRefresh() {
		return false;
	}

	@Override
	public void onClick(View view) {
		switch( view.getId()) {
			case R.id.search_history_del:
				HotWordsHistory.getInstance().clearHistory();
				// Clearing first makes loadHistory take its empty branch and hide the section.
				loadHistory();
				break;
			default:
				break;
		}
	}

	/**
	 * Field initializers run at construction, so this listener exists before onCreateView attaches
	 * it to rows.
	 */
	private View.OnClickListener linkClickListener = new HistoryLinkClickListener(this);
	private View.OnClickListener titleClickListener = new HistoryItemClickListener(this);

}
