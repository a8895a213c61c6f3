/*
 * Shows a paged list of apps for one category. onCreateView wires the ListView, wraps
 * CategoryAdapter in listAdapter and requests page 0. Replies arrive in handleMessage and are
 * appended to appList until an empty page marks the end and shows the footer. Further pages are
 * requested through onPageChanged, called from ScrollLoadListener. Tapping a row opens
 * LightAppPlayer with that app, and what-1 messages sent from CategoryAdapter through
 * collectHandler insert an app through DbAccess.
 */
package com.talravo.lightapp.ui.subject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.config.StartupDataHelper;
import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseFragment;
import com.talravo.lightapp.ui.adapter.CategoryAdapter;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.ui.widget.ScrollListener;
import com.talravo.lightapp.ui.widget.ScrollLoadListener;

import java.util.ArrayList;

/**
 * App Category List Fragment
 */
public class SubjectListFragment extends BaseFragment implements OnItemClickListener,ScrollListener {
	private ListView listView = null;
	/**
	 * Backing list handed to CategoryAdapter by reference; pages are appended here, and
	 * onItemClick and addToCollection index into it by position.
	 */
	private ArrayList<LightApp> appList = new ArrayList <LightApp> ();
	private CategoryAdapter appAdapter = null;
	/**
	 * This is the adapter actually set on the ListView; it wraps appAdapter, so list refreshes go
	 * through notifyDataSetChanged on this object.
	 */
	private com.a.a.b.a_2 listAdapter;
	private ScrollLoadListener scrollListener = null;
	/**
	 * Starts true, so canScroll reports loading while the first request is out; showResults clears
	 * it on any reply and onPageChanged sets it again.
	 */
	private boolean loading = true;
	private int pageIndex = 0;
	//分类id
	private String categoryId;
	private String typeName;
	//请求类型
	private int mode;
	private int typeCode;
	/**
	 * Read only in onCreateView, so setDeleteMode must be called before the view is created to
	 * affect the adapter.
	 */
	private boolean deleteMode = false;
	private View footerView;
	/**
	 * Given to CategoryAdapter; its what-1 messages end up in addToCollection.
	 */
	private Handler collectHandler = new SubjectMessageHandler(this);
	
	@Override
	public void onCreate(Bundle args) {
		super.onCreate(args);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.frg_subject, null);
		listView = (ListView)view.findViewById(R.id.category_listview);
		appAdapter = new CategoryAdapter(getActivity());
		appAdapter.setApps(appList);
		appAdapter.setFavoriteMode(deleteMode);
		appAdapter.setHandler(collectHandler);
		listAdapter = new com.a.a.b.a.a_2(appAdapter);
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
		// Added before setAdapter and marked not selectable, so tapping it gives no item click; it
		// stays hidden until a page comes back empty.
		listView.addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		
		listAdapter.a(listView);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		scrollListener = new ScrollLoadListener(this);
		listView.setOnScrollListener(scrollListener);
		
		// The first page is index 0; later pages come through onPageChanged.
		loadPage(0);
		return view;
	}
	
	/**
	 * Both values are read each time loadPage runs, so this must be called before the view is
	 * created.
	 */
	public void setCategory(int mode, String categoryId){
		this.mode = mode;
		this.categoryId = categoryId;
	}
	
	/**
	 * typeName is sent only when mode is neither 1 nor 2.
	 */
	public void setType(int code, String text)
	{
		this.typeCode = code;
		this.typeName = text;
	}
	
	public void setDeleteMode(boolean deleteMode)
	{
		this.deleteMode = deleteMode;
	}
	
	/**
	 * Picks the request code from mode: 1 gives 2, 2 gives 9, and any other value, including the
	 * default 0, gives 5 and also sends typeName. The page index goes through
	 * StartupDataHelper.toPercentText, and the reply comes back to handler; nothing is returned
	 * here.
	 */
	public void loadPage(int pageIndex)
	{
		if (mode == 1)
			ApiRequest.requestCached(getActivity(), 2, handler, false, new Object[]{categoryId, StartupDataHelper.toPercentText(pageIndex)});
		else if(mode == 2)
			ApiRequest.requestCached(getActivity(), 9, handler, false, new Object[]{categoryId, StartupDataHelper.toPercentText(pageIndex)});
		else
			ApiRequest.requestCached(getActivity(), 5, handler, false, new Object[]{categoryId, typeName, StartupDataHelper.toPercentText(pageIndex)});
	}
	
	/**
	 * Shows results only for what 2, 5 or 9, the codes loadPage passes to requestCached, but
	 * hideLoading runs for every message.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		hideLoading();
		switch(msg.what)
		{
			case 2:
			case 5:
			case 9:
				showResults(msg.obj);
			break;
		}
	}
	
	/**
	 * obj must be an ArrayList of LightApp. An empty page ends paging: the scroll listener is told
	 * loading is finished and the footer appears. Any other page is appended, so a second page of
	 * 20 after a first of 20 leaves 40 apps.
	 */
	@SuppressWarnings("unchecked")
	private void showResults(Object obj)
	{
		ArrayList<LightApp> objs = (ArrayList<LightApp>)obj;
		if (objs.isEmpty())
		{
			scrollListener.setLoadFinished(true);
			footerView.setVisibility(View.VISIBLE);
			loading = false;
		}
		else
		{
			appList.addAll(objs);
			listAdapter.notifyDataSetChanged();
			loading = false;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(getActivity(),LightAppPlayer.class);
		i.putExtra("play_from", "Category");
		i.putExtra("app", appList.get(position));
		startActivity(i);
		
	}

	@Override
	public void onPageChanged(int page) {
		// canScroll reports the page as loading until its reply arrives.
		loading = true;
		loadPage(page);
	}

		/**
		 * True while a page request is outstanding, false after any reply.
		 */
		@Override
		public boolean canScroll() {
			return loading;
		}
		
	  @Override
	  public void onScrolled(float offset) {}
	  
	  @Override
	  protected boolean shouldRefresh() {
	    return false;
	  }
	  
	  /**
	   * arg1 is an index into appList. categoryId must parse as an integer, and the count of apps
	   * stored for it becomes the item's pos before the insert, so a category already holding 3
	   * apps gives pos 3. AppCache.addAppId runs whether or not the insert succeeds.
	   */
	  void addToCollection(int arg1)
	  {
		  LightApp item = appList.get(arg1);
		  item.pos = DbAccess.countAppsInCategory(Integer.parseInt(this.categoryId));
		  boolean ret = DbAccess.insertApp(1, item);
		  AppCache.addAppId(item);
		  // The toast is shown only when insertApp reports success.
		  if (ret)
			  Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show(); 
	  }
}
