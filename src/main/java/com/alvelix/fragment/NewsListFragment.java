/*
 * Shows a refreshable, pageable news list for one module. onActivityCreated binds the views, wires
 * the listeners and calls loadData, which starts a NewsLoadTask when a network is present and
 * shows the retry views otherwise. A refresh or load-more request posts RefreshTask or
 * LoadMoreTask 2 seconds later, and those reset or advance pageIndex before reloading.
 * parseNewsList turns a JSON reply into item maps.
 */
package com.alvelix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alvelix.R;
import com.alvelix.adapter.ImageCache;
import com.alvelix.util.CommonUtils;
import com.alvelix.view.NewsListView;
import com.alvelix.view.RefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({ "rawtypes", "unused" })
public class NewsListFragment extends Fragment implements RefreshListener {
	
	// Static, so it holds the context of whichever instance last ran onActivityCreated.
	static  Context appContext;
	public static ImageCache imageCache;
	NewsListView listView;
	ProgressBar progressBar;
	// Module id used in built item links and stored as each item's catid; it is 21 unless
	// newInstance sets another.
	int moduleId = 21;
	
    // Static and so shared by all instances; while it is true, parseNewsList overwrites items in
    // place and onRefresh posts nothing.
    public static boolean refreshing = false;
    boolean loadingMore = false;
    // RefreshTask resets pageIndex to 0 and LoadMoreTask adds 1; endReached is set by
    // parseNewsList and cleared by RefreshTask.
    int pageIndex = 0;
    boolean endReached = false;
    
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	SimpleDateFormat dateFormat;
	FragmentActivity activity; 
	private View rootView;
	ImageView retryImage;
	View retryView;
	int scrollPosition;
	int scrollOffset; 
	
	ArrayList loadedItems, itemBuffer;
    // Created in onActivityCreated, so onRefresh and onLoadMore rely on that having run.
    private static Handler uiHandler;  
    
    private View.OnClickListener clickListener= new NewsListClickListener(this);
    private AbsListView.OnScrollListener scrollListener = new NewsListScrollListener(this);
    
	public static NewsListFragment newInstance(int catid) {
		NewsListFragment f = new NewsListFragment();
		f.moduleId = catid;
		
		return f;
	}
	
	// Only a nonzero network type starts NewsLoadTask. Type 0 clears refreshing so a later pull
	// can try again, swaps the list for the retry views and shows a toast only while the fragment
	// is attached, because getString needs an attached fragment.
	final void loadData() {
		if (CommonUtils.getNetworkType(appContext)!=0) new NewsLoadTask(this).execute(new Void[0]);
		else { 
			refreshing = false;
			listView.setVisibility(View.GONE);
			retryView.setVisibility(View.VISIBLE);
			retryImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			if (isAdded())
				Toast.makeText(appContext, getString(R.string.nav_no_network), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initViews() {
		
	}	
	
	
	
	// Only a reply with code 200 is read. Entries with aid take thumb, or else image_src, as the
	// picture and image_url as the link; entries with itemid get a mobile link built from
	// moduleId; entries with neither keep empty strings and aid 0. An empty data array with od
	// equal to "list" sets endReached. An exception is logged, and itemlist comes back with the
	// items added so far.
	public ArrayList  parseNewsList(final String od, JSONObject data, ArrayList itemlist) {
		try {
			if (data.getInt("code") == 200) {
				JSONArray list = data.getJSONArray("data");
				if (list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						final String  title = list.getJSONObject(i).optString("title");
						String pic ="",html = "",type="";
						int aid = 0;
						if (list.getJSONObject(i).has("aid"))	{
							if (list.getJSONObject(i).has("thumb")) pic = list.getJSONObject(i).optString("thumb");
							else {
								pic = list.getJSONObject(i).optString("image_src");
								// A relative image_src such as img/a.jpg gets the site prefix.
								if ( !pic.contains("http")) 	pic ="http://www.news-site.example/"+ pic;
							}
							aid = list.getJSONObject(i).optInt("aid");
							html = list.getJSONObject(i).optString("image_url");
							if ( !html.contains("http")) 	html = "http://"+ html;
							type = "aid";
						} else if (list.getJSONObject(i).has("itemid")){
							pic = list.getJSONObject(i).optString("thumb");							
							aid = list.getJSONObject(i).optInt("itemid");
							html = "http://www.news-site.example/mobile/index.php?moduleid=" + moduleId + "&itemid=" + aid;
							type = "itemid";
						}
						final String dateline = list.getJSONObject(i).optString("addtime");
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("aid", (int)aid);
						map.put("title", title);
						map.put("pic", pic);
						map.put("dateline", dateline);
						map.put("page","news");
						map.put("type", 0);
						map.put("playId", "news"+aid);
						map.put("catid", moduleId);
						map.put("linktype", type);
						map.put("html", html);
						                
		                // while refreshing, existing entries are replaced in place
		                if ( refreshing && itemlist.size()> 0){
		                	// Each earlier step leaves the size at least i, so once i reaches the
		                	// size, add(i) appends. For example, 20 old items and 10 new ones
		                	// replace items 0 to 9 and keep items 10 to 19.
		                	if (i<itemlist.size())
		                		itemlist.remove(i);
		                	itemlist.add(i,map);
		                } else
		                	itemlist.add(map);
					}
					return itemlist;
				} else if (od.equals("list")) endReached =  true;
			}
		} catch (Exception e) {
			Log.e("Exception", e.getMessage().toString());
		}
		return itemlist;
	}
	
	@Override
	public void onRefresh() {
		// Posts a RefreshTask 2000 ms later unless a refresh is already flagged; refreshing
		// becomes true only when the task runs.
		if (!refreshing)
        uiHandler.postDelayed(new RefreshTask(this), 2000);
    }

    @Override
    public void onLoadMore() {
    	if (!loadingMore)
    	uiHandler.postDelayed(new LoadMoreTask(this), 2000);
    }
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);

		activity = getActivity();
		rootView = getView();
		appContext = getActivity();
		initViews();
		listView = (NewsListView) rootView.findViewById(R.id.news_listview);
		progressBar = (ProgressBar) rootView.findViewById(R.id.indicator);
		retryImage = (ImageView) rootView.findViewById(R.id.retry_load);
		retryView = rootView.findViewById(R.id.retry);
		
		prefs = activity.getSharedPreferences("com.yibo",Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		loadedItems = new ArrayList();
		itemBuffer = new ArrayList();
		
		listView.setLoadMoreEnabled(true);
		listView.setRefreshListener(this);
		listView.setOnScrollListener(scrollListener);
		
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		uiHandler = new Handler();
		listView.setOnItemClickListener(null);
		retryView.setOnClickListener(clickListener);
		retryImage.setOnClickListener(clickListener);
		loadData();
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_layout_list, container, false);
	}	

}
