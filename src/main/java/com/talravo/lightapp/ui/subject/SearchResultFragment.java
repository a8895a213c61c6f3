/*
 * Shows the merged results of one keyword search in a list grouped by source. search() resets the
 * per-source flags and starts LightAppManager with a SearchDataListener. The listener's callbacks
 * call dispatchResult, which splices each source's list into the shared results, with each group
 * followed by a tag string that renders as a source footer. The inner adapter reads that same list
 * and sends action-button taps through AdapterHandler to onAppAction, and SearchResultHandler
 * watches the flags to toggle the empty-state image.
 */
package com.talravo.lightapp.ui.subject;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.InstalledApps;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.network.LightAppManager;
import com.talravo.lightapp.ui.BaseFragment;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.ShortcutHelper;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment {
    /**
     * onCreateView replaces this with a fresh adapter; the initializer only gives the listener
     * something to notify before a view exists.
     */
    SearchResultAdapter resultAdapter = new SearchResultAdapter();

    private String keyword;
    private ListView resultListView = null;
    private View rootView;
    ImageView nullImage;

    /**
     * SearchDataListener sets one of these when its source delivers an empty list, so all four
     * true means nothing was found. They are boxed Booleans and are unboxed where
     * SearchResultHandler tests them.
     */
    Boolean lightAppsDone = false;
    Boolean installedAppsDone = false;
    Boolean zhidaoDone = false;
    Boolean marketDone = false;

    /**
     * SearchResultHandler sets these as each source's status message arrives, so all four true
     * means every source has reported.
     */
    boolean lightAppsReceived = false;
    boolean installedAppsReceived = false;
    boolean zhidaoReceived = false;
    boolean marketReceived = false;

    /**
     * View type ids for the adapter, which must stay within 0 to getViewTypeCount()-1, here 0 and
     * 1.
     */
    private int TYPE_APP = 0;
    private int TYPE_FOOTER = 1;

    /**
     * The shared, ordered list: source groups 0, 1, 2 and 3, each followed by its tag string. The
     * adapter holds this same list, so a change made here shows after notifyDataSetChanged.
     */
    ArrayList<Object> results = new ArrayList<Object>();
    /**
     * Filled with "0" to "3" in onCreateView. The strings serve as markers that indexOf and equals
     * find again, so each value must stay distinct.
     */
    private String[] sourceTags = new String[4];
    /**
     * Picks the AppCache check in getView and the open-or-save branch in onAppAction. It starts
     * false, and this class never assigns it.
     */
    private boolean openAfterAdd = false;

    /**
     * Created with the fragment, so it binds to the looper of the thread that constructs the
     * fragment.
     */
    Handler resultHandler = new SearchResultHandler(this);

    /**
     * The keyword travels in the argument bundle under "keyword" and is read back in onCreateView(...).
     */
    public static SearchResultFragment newInstance(String keyword) {
        SearchResultFragment f = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        f.setArguments(args);
        return f;
    }

    /**
     * Reads the keyword, fills the source tags, builds the list with a fresh adapter over results
     * and starts the search, so each newly created view runs the query again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        keyword = getArguments().getString("keyword");
        for(int i=0; i<sourceTags.length ; i++){
            sourceTags[i] = String.valueOf(i);
        }
        rootView = inflater.inflate(R.layout.frg_search_result, null);
        nullImage = (ImageView) rootView.findViewById(R.id.search_null_img);
        resultListView = (ListView) rootView.findViewById(R.id.search_result_item_listView);
        resultListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        resultAdapter = new SearchResultAdapter();
        // Hands over the list itself, not a copy, so results and the adapter's items stay one
        // list.
        resultAdapter.setItems(results);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(new ItemClickListener(this));
       
        search(keyword);
        
        View errorView = rootView.findViewById(R.id.web_error_container);
        View retryButton = rootView.findViewById(R.id.web_error_retry);

        return rootView;
    }
    
	public void clearResults() {
		// 删除所有结果
		if (results != null)
			results.clear();

	}

    /**
     * Clears results and all eight flags, then sets a fresh SearchDataListener on the
     * LightAppManager instance before starting the query for the keyword.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        results.clear();
        lightAppsDone = false;
        installedAppsDone = false;
        zhidaoDone = false;
        marketDone = false;

        lightAppsReceived = false;
        zhidaoReceived = false;
        installedAppsReceived = false;
        marketReceived = false;

        LightAppManager.getInstance().setCallback(new SearchDataListener(this));
        LightAppManager.getInstance().search(this.keyword);
    }

    // source: 0 light apps, 1 Baidu Zhidahao, 2 installed apps, other market apps
    synchronized void dispatchResult(int source, Object appList) {
        // Sources 0 and 1 carry LightApp lists and sources 2 and 3 carry InstalledApps lists;
        // synchronized keeps two callbacks from splicing into results at the same time.
        if (source == 0) {
            appendLightApps(source, (ArrayList<LightApp>) appList);
        } else if (source == 2) {
            appendInstalledApps(source, (ArrayList<InstalledApps>) appList);
        } else if (source == 1) {
            appendLightApps(source, (ArrayList<LightApp>) appList);
        } else {
            appendInstalledApps(source, (ArrayList<InstalledApps>) appList);
        }
    }

    /**
     * Inserts the list as one block at the source's slot and closes it with that source's tag. An
     * empty list adds nothing, not even the tag.
     */
    private void appendLightApps(int source, ArrayList<LightApp> list) {
        int index = getInsertIndex(source);
        // Example: with results [A, B, "0"] and source 1 bringing [C], the index is 3, so C goes
        // to 3 and "1" to 4, giving [A, B, "0", C, "1"].
        for (int i = 0; i < list.size(); i++) {
            results.add(index + i, list.get(i));
        }

        if (list.size() > 0) {
            if (source == 0) {
                results.add(index + list.size(), sourceTags[0]);
            } else if (source == 1) {
                results.add(index + list.size(), sourceTags[1]);
            }
        }
    }

    /**
     * Performs the same splice as appendLightApps for InstalledApps lists, closing source 2 with
     * "2" and source 3 with "3".
     */
    private void appendInstalledApps(int source, ArrayList<InstalledApps> list) {
        int index = getInsertIndex(source);
        for (int i = 0; i < list.size(); i++) {
            results.add(index + i, list.get(i));
        }

        if (list.size() > 0) {
            if (source == 2) {
                results.add(index + list.size(), sourceTags[2]);
            } else if (source == 3) {
                results.add(index + list.size(), sourceTags[3]);
            }
        }
    }

    // Each source is inserted right after the footer tag of the source ordered before it
    private int getInsertIndex(int source) {
        // Source 0 always goes in at 0, and source 3 goes at the current end. Source 1 goes after
        // "0", or at 0 when that tag is missing, because indexOf gives -1 and the increment turns
        // it into 0. Source 2 goes after "1", else after "0", else at 0. Example: with [A, "0", X,
        // "3"] and no "1", the index is 2, so source 2 lands before the market entry X.
        int index;
        if (source == 0)
            index = 0;
        else if (source == 2) {
            index = results.indexOf(sourceTags[1]);
            if (index == -1) {
                index = results.indexOf(sourceTags[0]);
            }
            index++;
        } else if (source == 1) {
            index = results.indexOf(sourceTags[0]);
            index++;
        } else {
            index = results.size();
        }
        
        return index;
    }

    @Override
    protected boolean shouldRefresh() {
        return false;
    }

    /**
     * A package with no launch intent gives null here, and the tap is then ignored.
     */
    void launchInstalledApp(String packageName) {
        PackageManager manager = getActivity().getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Renders results as app rows and footer rows. Its handler and lastClickedView link a button
     * tap to the later onAppAction call.
     */
    class SearchResultAdapter extends BaseAdapter {
        /**
         * AddClickListener sets this before posting, and markAsOpened later casts it to a TextView
         * and relabels it.
         */
        View lastClickedView = null;

        Handler handler = new AdapterHandler(this);

        ArrayList<Object> items = new ArrayList<Object>();

        public void setItems(ArrayList<Object> items) {
            this.items = items;
        }

        /**
         * Holds the cached child views of one row. App rows fill the app fields, while footer rows
         * fill only sourceIcon and sourceText.
         */
        class ViewHolder {
            ImageView icon;
            TextView name;
            TextView intro;
            TextView nativeName;
            ImageView arrow;
            Button actionButton;
            ImageView sourceIcon;
            TextView sourceText;
            View bottomLine;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * This reads results, which is the same list as items once setItems has run. Any entry
         * that is not an app, meaning a tag string, is a footer.
         */
        @Override
        public int getItemViewType(int position) {
            if (results.get(position) instanceof LightApp) {
                return TYPE_APP;
            } else if (results.get(position) instanceof InstalledApps) {
                return TYPE_APP;
            }
            return TYPE_FOOTER;

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A row is inflated only when no recycled view is given. ListView recycles views per view
         * type, so a reused view's holder matches the type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            int type = getItemViewType(position);
            if (null == convertView) {
                ViewHolder hv = new ViewHolder();
                if (type == TYPE_APP) {
                    LayoutInflater li = LayoutInflater.from(getActivity());
                    v = li.inflate(R.layout.search_result_listview_item, null);
                    hv.icon = (ImageView) v.findViewById(R.id.search_lightapp_icon);
                    hv.name = (TextView) v.findViewById(R.id.search_lightapp_name);
                    hv.intro = (TextView) v.findViewById(R.id.search_lightapp_intro);
                    hv.nativeName = (TextView) v.findViewById(R.id.search_native_appname);
                    hv.arrow = (ImageView) v.findViewById(R.id.imageView1);
                    hv.bottomLine = v.findViewById(R.id.search_result_bottom_line);
                    hv.actionButton = (Button) v.findViewById(R.id.lightapp_add);
                    
                    v.setTag(hv);
                } else if (type == TYPE_FOOTER) {
                    LayoutInflater li = LayoutInflater.from(getActivity());
                    v = li.inflate(R.layout.search_result_footer_view, null);
                    hv.sourceIcon = (ImageView) v.findViewById(R.id.search_result_item_icon);
                    hv.sourceText = (TextView) v.findViewById(R.id.search_result_item_title);
                    v.setTag(hv);
                }
            }

            ViewHolder holder = (ViewHolder) v.getTag();

            if (null != holder) {
                // A row directly followed by a tag hides its bottom line. The last row keeps
                // whatever visibility its recycled view had.
                int nextPos = position + 1;
                if (nextPos < items.size()) {
                    if (items.get(nextPos) instanceof String) {
                        holder.bottomLine.setVisibility(View.GONE);
                    } else {
                        if (holder.bottomLine != null)
                            holder.bottomLine.setVisibility(View.VISIBLE);
                    }
                }

                if (type == TYPE_APP) {
                    Object obj = items.get(position);
                    if (obj instanceof LightApp) {
                        LightApp lap = (LightApp) obj;
                        // A nonzero score shows the button and hides the arrow. The tag and a new
                        // AddClickListener are set on every bind, because a recycled row would
                        // otherwise still act on the previous row's app.
                        if (lap.scores != 0) {
                            holder.actionButton.setVisibility(View.VISIBLE);
                            holder.arrow.setVisibility(View.GONE);
                            holder.actionButton.setTag(position);
                            holder.actionButton.setOnClickListener(new AddClickListener(this, lap));
                        } else {
                            holder.actionButton.setVisibility(View.GONE);
                            holder.arrow.setVisibility(View.VISIBLE);
                        }
                        
                        // The AppCache check picks both the button label and the setButtonStyle
                        // flag: containsAppId is used when openAfterAdd is set, and isInstalled
                        // otherwise.
                        if(openAfterAdd){
                        	if(AppCache.containsAppId(lap.appId)){
                                holder.actionButton.setText("打开");
                                ImageUtils.setButtonStyle(true, holder.actionButton);
                            }else{
                                holder.actionButton.setText("添加");
                                ImageUtils.setButtonStyle(false, holder.actionButton);
                            }
                        }else{
                        	if (AppCache.isInstalled(lap.appId)) {
                                holder.actionButton.setText("打开");
                                ImageUtils.setButtonStyle(true, holder.actionButton);
                            } else {
                                holder.actionButton.setText("添加");
                                ImageUtils.setButtonStyle(false, holder.actionButton);
                            }
                        }

                        holder.nativeName.setText("");
                        holder.icon.setTag(position);
                        ImageUtils.display(lap.appIcon, holder.icon);
                        holder.name.setText(lap.appName);
                        holder.intro.setText(lap.intro);
                        holder.arrow.setBackgroundResource(R.drawable.search_result_into_img);
                    } else {
                        // Installed entries use only nativeName and the arrow; name and intro are
                        // blanked because the row may be recycled from a light app.
                        holder.actionButton.setVisibility(View.GONE);
                        holder.arrow.setVisibility(View.VISIBLE);
                        InstalledApps iapp = (InstalledApps) items.get(position);
                        holder.name.setText("");
                        holder.intro.setText("");
                        // A non-empty iconUrl marks a market entry, which gets its icon from the
                        // URL and a download arrow; otherwise the icon is the Drawable held by the
                        // entry.
                        if (!TextUtils.isEmpty(iapp.iconUrl)) {
                            holder.actionButton.setVisibility(View.GONE);
                            holder.arrow.setVisibility(View.VISIBLE);
                            holder.arrow.setBackgroundResource(R.drawable.search_native_appdown);
                            ImageUtils.display(iapp.iconUrl, holder.icon);
                            holder.nativeName.setText(iapp.appName);
                            holder.nativeName.setTextSize(18);
                        } else {
                            holder.icon.setImageDrawable(iapp.appIcon);
                            holder.nativeName.setText(iapp.appName);
                            holder.nativeName.setTextSize(18);
                        }
                    }
                } else if (type == TYPE_FOOTER) {
                    // The footer's text and icon depend on which tag value the string equals.
                    String str = (String) items.get(position);
                    if (str.equals(sourceTags[0])) {
                        holder.sourceText.setText("来自满满");
                        holder.sourceIcon.setBackgroundResource(R.drawable.search_result_from_manman);
                    } else if (str.equals(sourceTags[1])) {
                        holder.sourceIcon.setBackgroundResource(R.drawable.search_result_from_zhida);
                        holder.sourceText.setText("来自直达号");
                    } else if (str.equals(sourceTags[2])) {
                        holder.sourceIcon.setBackgroundResource(R.drawable.search_result_from_native);
                        holder.sourceText.setText("来自本地");
                    } else if (str.equals(sourceTags[3])) {
                        holder.sourceIcon.setBackgroundResource(R.drawable.search_result_from_market);
                        holder.sourceText.setText("来自应用市场");
                    }
                }
            }

            return v;
        }

        SearchResultFragment getFragment(){
            return SearchResultFragment.this;
        }
        
        /**
         * Runs on the adapter's handler after a button tap. A missing appId shows an error toast,
         * and an app that AppCache reports as installed is played. Any other app has its tapped
         * button relabelled and is then either sent as an open message or saved to favourites,
         * depending on openAfterAdd.
         */
        void onAppAction(LightApp lightApp) {
            if (TextUtils.isEmpty(lightApp.appId)) {
                Toast.makeText(getActivity(), "添加失败，无法获得AppId!", Toast.LENGTH_SHORT).show();
            } else if (AppCache.isInstalled(lightApp.appId)) {
                playApp(lightApp);
            } else {
                // Relies on lastClickedView from the tap that led here. It is relabelled before
                // addToFavorites is called.
                markAsOpened(lastClickedView);
                if (openAfterAdd) {
                    sendOpenMessage(lightApp);
                } else {
                    addToFavorites(lightApp);
                }
            }
        }

        /**
         * When the save completes, FavoriteCallback sets the preference flags and shows the toast.
         */
        private void addToFavorites(LightApp app) {
            ShortcutHelper.saveAppAndRun(1, app, new FavoriteCallback(this));
        }

        private void playApp(LightApp app) {
            Intent intent = new Intent(getActivity(), LightAppPlayer.class);
            intent.putExtra("play_from", "search");
            intent.putExtra("app", app);
            startActivity(intent);
        }

        private void sendOpenMessage(LightApp lightApp) {
        	if(handler!=null){
        		// Posts the same message shape, what 1 with the app in obj, that AdapterHandler
        		// passes to onAppAction.
        		Message message = handler.obtainMessage(1, 0, 0);
                message.obj = lightApp;
                message.sendToTarget();
        	}
        }

        private void markAsOpened(View lastView) {
            TextView btn = (TextView) lastView;
            btn.setText("打开");
            ImageUtils.setButtonStyle(true, btn);
        }
    }
}
