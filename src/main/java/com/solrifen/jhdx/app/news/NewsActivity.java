/*
 * Runs a news screen with a sliding side menu of news categories loaded from the server, and shows
 * either a paged news list with an auto-scrolling slide header or a web page for the chosen
 * category. Each network request only posts its result as a Message to newsHandler, which runs on
 * the main thread and switches panels, fills the menu, builds the list and appends load-more
 * pages. The paging cursor fields (curPage, nextParam, nextAction, nextMethod) are written from
 * each list response and sent back with the next load-more request, and are reset when another
 * category is picked. A Timer advances the slide pager every three seconds by posting to the same
 * handler.
 */
package com.solrifen.jhdx.app.news;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.news.adapter.NewsAdapter;
import com.solrifen.jhdx.app.news.adapter.SMViewPagerAdapter;
import com.solrifen.jhdx.app.news.common.HeaderViewPager;
import com.solrifen.jhdx.app.news.common.NewsContent;
import com.solrifen.jhdx.app.news.domain.NewsContentEntity;
import com.solrifen.jhdx.app.news.domain.NewsEntity;
import com.solrifen.jhdx.app.news.domain.NewsSlideEntity;
import com.solrifen.jhdx.app.news.domain.NewsTypeEntity;
import com.solrifen.jhdx.app.news.json.ParseNewsJson;
import com.solrifen.jhdx.app.news.slidingmenu.SlidingMenu;
import com.solrifen.jhdx.app.news.slidingmenu.base.BaseSlidingFragmentActivity;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.component.http.RequestObject;
import com.solrifen.jhdx.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity and click listener for the menu-opening layout; the side menu comes from the base class
 * via setBehindContentView and getSlidingMenu.
 */
public class NewsActivity extends BaseSlidingFragmentActivity implements View.OnClickListener {  
	
	private static final String TAG = "NewsActivity";
	/**
	 * Kept so a menu item click can close the menu with toggle.
	 */
	private SlidingMenu sm;
	private LinearLayout menuLayout;
	/**
	 * One child view is appended per category in menuNewsList order, so child index equals list
	 * index; setMenuItemSelectedBg and the item click listeners depend on that match.
	 */
	private LinearLayout menulistLayout;
	private LinearLayout menuTitleBtn;
	private TextView newsTitleTV;
	private LinearLayout newsContentLayout;
	private LinearLayout newsLoadFailedLayout;
	private LinearLayout newsLoadingLayout;
	private LinearLayout newsWebViewLayout;
	private WebView webView;
	
	private LinearLayout networkerrLayout; // 无网络状态告警layout
	private List<NewsTypeEntity> menuNewsList = new ArrayList<NewsTypeEntity>(); // 菜单新闻类型列表
	/**
	 * Compared in the item click listener to ignore taps on the current category, and handed to
	 * each new NewsAdapter.
	 */
	private int selectedMenuIndex = 0; // 被选中的菜单项编号
	
	private String newsIdType; // 新闻分类ID
	private String newsName; // 新闻分类名称
	/**
	 * Overwritten from every list response with the server's next page; a value of -1 together
	 * with an empty nextAction is the condition for showing no "load more" footer.
	 */
	private int curPage = 1; // 当前下拉加载新闻内容页面
	private String nextParam; // 下拉加载新闻内容的参数
	private String nextAction; // 下拉加载新闻内容的action
	private String nextMethod; // 下拉加载新闻内容的method
	
	/**
	 * The same list object is given to NewsAdapter, so it is cleared and refilled in place for a
	 * new category and appended to on load more, followed by notifyDataSetChanged.
	 */
	private List<NewsContentEntity> newsContentList = new ArrayList<NewsContentEntity>(); // 新闻内容列表
	private NewsAdapter newsAdapter; // 新闻列表适配器
	private ListView newsListView; // 新闻内容ListView
	
	// headerLayout相关控件
	private LinearLayout headerLayout;
	private HeaderViewPager viewPager;
	private LinearLayout imgIndexLayout;
	private TextView headerTextView;
	/**
	 * One dot per slide in slide order, so onPageSelected can index it with the page number.
	 */
	private ArrayList<ImageView> indexImageList = new ArrayList<ImageView>();
	private SMViewPagerAdapter viewpagerAdapter;
	/**
	 * Null means no auto-scroll is running; start and stop use this as their flag so at most one
	 * timer is created at a time.
	 */
	private Timer pagerTimer; // viewpager切换定时器
	
	// footerlayout相关控件
	private View footView;
	/**
	 * Stays null until the first footer is built; the error branch of the handler checks for null,
	 * while the load-more branches run only after a click on this button.
	 */
	private Button footView_loadmoreBtn;
	
	private ImageLoader imgLoader;

	/**
	 * imgLoader is initialised after initNewsContent starts the category request; this still works
	 * because addMenuItem runs only from newsHandler, whose messages are handled after onCreate
	 * returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.above_slidingmenu);
		initSlidingMenu(); // 初始化SlidingMenu
		initControl();
		initNewsContent();

		// 初始化ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	// 初始化SlidingMenu，设置一些属性
	private void initSlidingMenu() {
		// 设置左侧布局
		setBehindContentView(R.layout.behind_slidingmenu);
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);// 设置阴影宽度
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置界面剩余宽度(滑出后剩余宽度)
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设置主界面上可触摸滑出菜单的区域
		sm.setShadowDrawable(R.drawable.slidingmenu_shadow);// 设置阴影效果
		sm.setShadowWidth(20);// 设置阴影宽度
	}

	/**
	 * Wires the top bar: the layout registered with this activity opens the menu, and the title
	 * button closes the activity.
	 */
	private void initControl() {
		menuLayout = (LinearLayout) findViewById(R.id.Linear_above_toHome);
		menuLayout.setOnClickListener(this);
		menulistLayout = (LinearLayout) findViewById(R.id.behind_list_show);
		
		menuTitleBtn = (LinearLayout) findViewById(R.id.news_menu_titlebtn);
		menuTitleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		newsTitleTV = (TextView) findViewById(R.id.news_title);
	}

	/**
	 * Only the menu-opening layout uses this listener; every other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Linear_above_toHome:
			showMenu();
			break;
		default:
			break;
		}
	}
	
	// 初始化新闻内容
	private void initNewsContent() {
		findNewsContentViews(); // 找控件
		// Without a network no request is made; the error panel offers a retry instead.
		if (Utility.CheckNetwork(this)) {
			getNewsTypeList(); // 获得新闻菜单类型列表
		} else {
			showNetworkErrLayout(); // 显示网络异常提示布局
		}
	}
	
	// 找新闻内容相关控件
	private void findNewsContentViews() {
		newsContentLayout = (LinearLayout) findViewById(R.id.news_content_layout);
		newsLoadingLayout = (LinearLayout) findViewById(R.id.news_loading_layout);
		newsLoadFailedLayout = (LinearLayout) findViewById(R.id.news_loadfail_layout);
		newsWebViewLayout = (LinearLayout) findViewById(R.id.news_webView_layout);
		networkerrLayout = (LinearLayout) findViewById(R.id.network_error_layout); 
		webView = (WebView) findViewById(R.id.news_webView);
	}
	
	// 添加新闻类型菜单项
	private void addMenuItem() {
		// Appends an item per category without removing existing children, so calling it twice
		// would add the categories twice.
		LayoutInflater inflater = getLayoutInflater(); 
		int iLen = menuNewsList.size();
		for (int i = 0; i < iLen; i++) {
			View itemView = inflater.inflate(R.layout.menu_adapter, null);
			NewsTypeEntity newsType = menuNewsList.get(i);
			ImageView imgView = (ImageView) itemView.findViewById(R.id.menu_adapter_img);
			TextView nameTV = (TextView) itemView.findViewById(R.id.menu_adapter_text);
			nameTV.setText("" + newsType.getNameType()); 
			String imgSrc = newsType.getImg();
			// A null or empty image path hides the icon with INVISIBLE, which keeps its space in
			// the layout; otherwise the path is appended to HEAD_URL and loaded.
			if (imgSrc == null || imgSrc.equals("")) {
				imgView.setVisibility(View.INVISIBLE);
			} else {
				imgView.setVisibility(View.VISIBLE);
				imgLoader.displayImage(HttpHelper.HEAD_URL + newsType.getImg(), imgView);
			}
			// Copied into a final local so each listener captures its own position.
			final int index = i;
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the already selected category does nothing; otherwise the paging
					// cursor is cleared so the new category starts from its first page.
					if (selectedMenuIndex != index) {
						setMenuItemSelectedBg(index); // 设置新闻类型菜单项被选中统一的点击效果
						sm.toggle(); // 关闭SlidingMenu
						curPage = 1;
						nextMethod = null;
						nextParam = null;
						nextAction = null;
						selectedMenuIndex = index;
						String userType = menuNewsList.get(index).getUserType();
						Log.d(TAG, "userType : " + userType);
						// 1、3：获取新闻内容列表
						// 2：打开对应的网页
						if ("1".equals(userType) || "3".equals(userType)) {
							showNewsLoadingLayout();
							newsIdType = menuNewsList.get(index).getIdType();
							newsName = menuNewsList.get(index).getNameType();
							getNewsContent(newsIdType, newsName); // 获得新闻内容列表
						} else if ("2".equals(userType)) {
							openWebView(menuNewsList.get(index));
						}
					}
				}
			});
			menulistLayout.addView(itemView);
		}
	}
	
	// 设置被选中新闻类型菜单项统一的点击效果
	private void setMenuItemSelectedBg(int selectedIndex) {
		// Paints the chosen child with the click color and every other child transparent, so
		// exactly one item is highlighted when the index is in range.
		int iLen = menulistLayout.getChildCount();
		for (int i = 0; i < iLen; i++) {
			View itemView = menulistLayout.getChildAt(i);
			if (selectedIndex == i) {
				itemView.setBackgroundResource(R.color.menu_adapter_onclick);
			} else {
				itemView.setBackgroundResource(R.color.translate);
			}
		}
	}
	
	// 获得新闻类型菜单项
	private void getNewsTypeList() {
        showNewsLoadingLayout(); // 显示数据加载布局
		// No parameters are sent; both callbacks only build a Message and hand it to newsHandler,
		// which does all view work.
		HashMap<String, String> map = new HashMap<String, String>();
        RequestObject obj = new RequestObject(this, NewsContent.REQUEST_HTTP_URL_NEWSTYPELIST, map);
        new HttpTask().start(obj, NewsContent.REQUEST_HTTP_ID_NEWSTYPELIST, HttpTask.REQUEST_TYPE_GET,
                new IHttpResponseListener() {
                    @Override
                    public void doHttpResponse(String json) {
                    	Log.d(TAG, json);
                    	List<NewsTypeEntity> newTypeList = ParseNewsJson.getNewsTypeList(json);
                    	Message msg = new Message();
                    	// A null parse result is treated as a server error and routed to
                    	// MSG_WHAT_ONERROR, which ends on the load-failed panel.
                    	if (newTypeList != null) {
                    		msg.what = NewsContent.MSG_WHAT_NEWSTYPELIST;
                    		msg.obj = newTypeList;
                    	} else {
                    		msg.what = NewsContent.MSG_WHAT_ONERROR;
                    		msg.obj = getString(R.string.public_server_exception);
                    	}
                    	newsHandler.sendMessage(msg);
                    }
                    @Override
                    public void onError(String errStr) {
                    	Message msg = new Message();
            			msg.what = NewsContent.MSG_WHAT_ONERROR;
            			msg.obj = errStr;
            			newsHandler.sendMessage(msg);
                    }
                });
	}
	
	// 获得新闻内容列表
	private void getNewsContent(String idType, String newsName) {
		// A null name leaves the previous title in place.
		if (newsName != null) {
			newsTitleTV.setText(newsName);
		}
		String sendURL = NewsContent.REQUEST_HTTP_URL_NEWS;
		// The category goes in the query string, for example idType "5" gives the base URL plus
		// "?idType=5"; a null idType requests the bare base URL.
		if (idType != null) {
			sendURL += "?idType=" + idType;
		}
		
		Log.d(TAG, "sendURL: " + sendURL);
		HashMap<String, String> map = new HashMap<String, String>();
        RequestObject obj = new RequestObject(this, sendURL, map);
        new HttpTask().start(obj, NewsContent.REQUEST_HTTP_ID_NEWS, HttpTask.REQUEST_TYPE_GET,
                new IHttpResponseListener() {
                    @Override
                    public void doHttpResponse(String json) {
                    	Log.d(TAG, json);
                    	NewsEntity newsEntity = ParseNewsJson.getNews(json);
                    	Message msg = new Message();
                    	if (newsEntity != null) {
                    		msg.what = NewsContent.MSG_WHAT_NEWS;
                    		msg.obj = newsEntity;
                    	} else {
                    		msg.what = NewsContent.MSG_WHAT_ONERROR;
                    		msg.obj = getString(R.string.public_server_exception);
                    	}
                    	newsHandler.sendMessage(msg);
                    }
                    @Override
                    public void onError(String errStr) {
                    	Message msg = new Message();
            			msg.what = NewsContent.MSG_WHAT_ONERROR;
            			msg.obj = errStr;
            			newsHandler.sendMessage(msg);
                    }
                });
	}
	
	// 加载更多新闻内容
	private void loadmoreNewsContent(int page) {
		// Unlike the first page, load more POSTs the cursor from the last response: with curPage 2
		// the body carries pageNo "2" plus the stored param, actionUrl and method.
		String sendURL = NewsContent.REQUEST_HTTP_URL_NEWS;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("idType", newsIdType);
		map.put("pageNo", "" + page);
		map.put("param", nextParam);
		map.put("actionUrl", nextAction);
		map.put("method", nextMethod);
        RequestObject obj = new RequestObject(this, sendURL, map);
        new HttpTask().start(obj, NewsContent.REQUEST_HTTP_ID_NEWS_LOADMORE, HttpTask.REQUEST_TYPE_POST,
                new IHttpResponseListener() {
                    @Override
                    public void doHttpResponse(String json) {
                    	Log.d(TAG, json);
                    	NewsEntity newsEntity = ParseNewsJson.getNews(json);
                    	Message msg = new Message();
                    	// Failures here use the LOADMORE_FAILED message rather than ONERROR, so
                    	// the loaded list stays on screen and only the footer button is reset.
                    	if (newsEntity != null) {
                    		msg.what = NewsContent.MSG_WHAT_NEWS_LOADMORE;
                    		msg.obj = newsEntity;
                    	} else {
                    		msg.what = NewsContent.MSG_WHAT_NEWS_LOADMORE_FAILED;
                    		msg.obj = getString(R.string.public_server_exception);
                    	}
                    	newsHandler.sendMessage(msg);
                    }
                    @Override
                    public void onError(String errStr) {
                    	Message msg = new Message();
            			msg.what = NewsContent.MSG_WHAT_NEWS_LOADMORE_FAILED;
            			msg.obj = errStr;
            			newsHandler.sendMessage(msg);
                    }
                });
	}
	
	// 设置新闻列表
	private void setNewsListView(NewsEntity newsEntity) {
		// Each call discards the previous ListView and builds a new one, so the header and footer
		// of an earlier category never carry over.
		newsContentLayout.removeAllViews(); // 移除所有子view
		newsListView = new ListView(this);
		newsListView.setCacheColorHint(Color.TRANSPARENT); // 缓存颜色设为透明，避免滑动时背景变黑
		newsListView.setDividerHeight(0); // 隐藏分隔线
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		newsListView.setLayoutParams(lp);
		newsContentLayout.addView(newsListView);
		
		List<NewsSlideEntity> slideList = newsEntity.getSlideList(); // 幻灯片内容
		// Header and footer are added before setAdapter; on older Android versions adding a header
		// after setAdapter throws.
		addNewsHeaderView(slideList); // 添加newsListView头部幻灯片布局
		
		List<NewsContentEntity> _newsContentList = newsEntity.getNewsContentList(); // 新闻内容列表
		newsContentList.clear();
		if (_newsContentList != null && _newsContentList.size() > 0) {
			newsContentList.addAll(_newsContentList);
			// The footer appears when the server gave a next page other than -1 or a non-empty
			// action, the opposite of the removal test in the load-more branch; a first page with
			// no items gets no footer.
			if (curPage != -1 || (nextAction != null && nextAction.length() > 0)) {
				addNewsFooterView(); // 添加newsListView底部“加载更多”布局
			}
		}
		// A fresh adapter is bound to the fresh ListView, sharing newsContentList.
		newsAdapter = null;
		newsAdapter = new NewsAdapter(this, newsContentList, selectedMenuIndex);
		newsListView.setAdapter(newsAdapter);
	}
	
	// 添加头部幻灯片内容
	private void addNewsHeaderView(final List<NewsSlideEntity> slideList) {
		// With no slides no header is added and the existing timer state is left untouched.
		if (slideList == null || slideList.size() <= 0) {
			return;
		}
		headerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.news_headerlayout, null);
		viewPager = (HeaderViewPager) headerLayout.findViewById(R.id.news_headerlayout_viewpager);
		imgIndexLayout = (LinearLayout) headerLayout.findViewById(R.id.news_headerlayout_imgindexlayout);
		headerTextView = (TextView) headerLayout.findViewById(R.id.news_headerlayout_title);

		newsListView.addHeaderView(headerLayout);
		
		 // 清除并添加imgIndex控件
		indexImageList.clear();
		imgIndexLayout.removeAllViews();
		int iLen = slideList.size();
		for (int i = 0; i < iLen; i++) {
			ImageView indexImg = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Layout margins are in pixels, so this spacing is nine raw pixels.
			lp.rightMargin = 9;
			indexImg.setLayoutParams(lp);
			if (i == 0) {
				indexImg.setBackgroundResource(R.drawable.choiceness_ic_dot_selected);
				headerTextView.setText(slideList.get(i).getTitle());
			} else {
				indexImg.setBackgroundResource(R.drawable.choiceness_ic_dot_normal);
			}
			imgIndexLayout.addView(indexImg);
			indexImageList.add(indexImg);
		}
		
		// viewpager自动翻页
		viewpagerAdapter = new SMViewPagerAdapter(this, slideList);
		viewPager.setAdapter(viewpagerAdapter);
		// stop acts only if a timer exists; with true it also rewinds the pager to page 0 and
		// clears the adapter's map, then start creates a new timer bound to this slideList.
		stopAutoViewPager(true); // 停止之前的自动翻页并重置
		startAutoViewPager(slideList); // 自动翻页
		// 滑动切换的事件监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				if (slideList.get(index) != null) {
					String curTitle = slideList.get(index).getTitle();
					headerTextView.setText("" + curTitle);
				}
				int iLen = indexImageList.size();
				for (int i = 0; i < iLen; i++) {
					if (i == index) {
						indexImageList.get(i).setBackgroundResource(R.drawable.choiceness_ic_dot_selected);
					} else {
						indexImageList.get(i).setBackgroundResource(R.drawable.choiceness_ic_dot_normal);
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
				// Dragging cancels the timer without rewinding so it cannot jump pages mid-swipe;
				// settling starts it again, which does nothing if one already runs.
				case ViewPager.SCROLL_STATE_DRAGGING :// 手势拖动中
					stopAutoViewPager(false);
					break;
				case ViewPager.SCROLL_STATE_SETTLING :// 界面切换中
					startAutoViewPager(slideList);
					break;
				default :
					break;
				}
			}
		});
		viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Releasing a touch also restarts the timer, covering touches that end without the
                // pager settling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startAutoViewPager(slideList);
                }
                return false; // 注意不能return true，否则子控件点击事件丢失
            }
        });
	}
	
	// 添加尾部加载更多内容
	private void addNewsFooterView() {
		// The button is disabled while a request runs so one click sends one request; the handler
		// re-enables it on success, failure and error.
		footView = getLayoutInflater().inflate(R.layout.news_footerlayout, null);
		footView_loadmoreBtn = (Button) footView.findViewById(R.id.news_footerlayout_loadmorebtn);
		footView_loadmoreBtn.setClickable(true);
		footView_loadmoreBtn.setText(getResources().getString(R.string.footer_btn_nomal));
		footView_loadmoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footView_loadmoreBtn.setClickable(false);
				footView_loadmoreBtn.setText(getResources().getString(R.string.footer_btn_loading));
				// curPage holds the next page number from the last response.
				loadmoreNewsContent(curPage); // 加载更多内容
			}
		});
		newsListView.addFooterView(footView);
	}

	// 显示新闻内容ListView布局
	private void showNewsContentLayout() {
		// Each show method makes exactly one of the five panels visible and hides the other four.
		newsContentLayout.setVisibility(View.VISIBLE);
		newsLoadingLayout.setVisibility(View.GONE);
		newsLoadFailedLayout.setVisibility(View.GONE);
		newsWebViewLayout.setVisibility(View.GONE);
		networkerrLayout.setVisibility(View.GONE);
		
	}
	
	// 显示新闻内容正在加载布局
	private void showNewsLoadingLayout() {
		newsContentLayout.setVisibility(View.GONE);
		newsLoadingLayout.setVisibility(View.VISIBLE);
		newsLoadFailedLayout.setVisibility(View.GONE);
		newsWebViewLayout.setVisibility(View.GONE);
		networkerrLayout.setVisibility(View.GONE);
	}
	
	// 显示新闻内容加载失败布局
	private void showNewsLoadFailedLayout() {
		newsContentLayout.setVisibility(View.GONE);
		newsLoadingLayout.setVisibility(View.GONE);
		newsLoadFailedLayout.setVisibility(View.VISIBLE);
		newsWebViewLayout.setVisibility(View.GONE);
		networkerrLayout.setVisibility(View.GONE);
	}
	
	// 显示WebView网页布局
	private void showNewsWebViewLayout() {
		newsContentLayout.setVisibility(View.GONE);
		newsLoadingLayout.setVisibility(View.GONE);
		newsLoadFailedLayout.setVisibility(View.GONE);
		newsWebViewLayout.setVisibility(View.VISIBLE);
		networkerrLayout.setVisibility(View.GONE);
	}
	
	// 没有可用的网络，显示异常提示布局
	private void showNetworkErrLayout() {
		// The retry listener is set on the error image each time this panel is shown.
		Toast.makeText(this, HttpTask.HTTPCONNECT_ERROR_NONETWORK_STR, Toast.LENGTH_SHORT).show();
		newsContentLayout.setVisibility(View.GONE);
		newsLoadingLayout.setVisibility(View.GONE);
		newsLoadFailedLayout.setVisibility(View.GONE);
		newsWebViewLayout.setVisibility(View.GONE);
		networkerrLayout.setVisibility(View.VISIBLE);
		networkerrLayout.findViewById(R.id.network_error_layout_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry rechecks the network; on success the categories are requested again, and
				// their handler branch appends menu items once more.
				if (Utility.CheckNetwork(NewsActivity.this)) { // 重新判断是否有可用的网络
					getNewsTypeList(); // 获得新闻类型列表
				} else {
					Toast.makeText(NewsActivity.this, HttpTask.HTTPCONNECT_ERROR_NONETWORK_STR, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	// 停止viewpager自动切换
	private void stopAutoViewPager(boolean isNeedClearHashMap) {
		// Does nothing when no timer is running, so the rewind and map clearing happen only if a
		// timer existed; false keeps the current page.
		if (pagerTimer != null) {
			pagerTimer.cancel();
			pagerTimer = null;
			if (isNeedClearHashMap) {
				viewPagerIndex = 0;
				viewPager.setCurrentItem(viewPagerIndex);
				viewpagerAdapter.clearHashMap();
			}
		}
	}
	
	// 开启viewpager自动切换
	private void startAutoViewPager(final List<NewsSlideEntity> slideList) {
		// Returns at once if a timer already runs, so repeated calls from the listeners never
		// stack timers.
		if (pagerTimer == null) {
			pagerTimer = new Timer();
			TimerTask pagerTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread and only posts a message; the page change
					// itself happens in newsHandler. Ticks are skipped while the content panel is
					// hidden, such as when a web page is shown.
					if (newsContentLayout.getVisibility() == View.VISIBLE
							&& slideList.size() > 0) {
						// Wraps to the start: with 3 slides, current page 2 gives 0 and current
						// page 1 gives 2.
						if (viewPager.getCurrentItem() >= slideList.size() - 1) {
							viewPagerIndex = 0;
						} else {
							viewPagerIndex = viewPager.getCurrentItem() + 1;
						}
						Message msg = new Message();
						msg.arg1 = viewPagerIndex;
						msg.what = NewsContent.MSG_WHAT_NEWS_AUTO_VIEWPAGER;
						newsHandler.sendMessage(msg);
					}
				}
			};
			// First tick after 3000 ms, then every 3000 ms.
			pagerTimer.schedule(pagerTimerTask, 3000, 3000);
		}
	}
	/**
	 * Written by the timer thread and by stop, and carried to the handler in arg1.
	 */
	private int viewPagerIndex = 0;

	@Override
	protected void onDestroy() {
		// Cancels the timer without touching the pager so no further ticks are posted once the
		// activity is gone.
		stopAutoViewPager(false);
		super.onDestroy();
	}

	// 打开网页
	private void openWebView(NewsTypeEntity newsTypeEntity) {
		// The URL comes from the category's address; JavaScript and zoom are enabled on the shared
		// WebView.
		showNewsWebViewLayout();
		newsTitleTV.setText("" + newsTypeEntity.getNameType());
		// 如果不设置WebViewClient，请求会跳转系统浏览器
		webView.getSettings().setJavaScriptEnabled(true); // 启用支持javascript
		webView.loadUrl(newsTypeEntity.getAddress());
		// 设置可以支持缩放
		webView.getSettings().setSupportZoom(true); 
		// 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true); 
		// Loading the URL here and returning true keeps every followed link inside this WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				view.loadUrl(url);
				return true;
			}
		});
	}
	
	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so it
	 * is bound to the main looper and handles every message on the UI thread, in order.
	 */
	private Handler newsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The content panel is shown first for every message; the error branch then swaps it
			// for the load-failed panel.
			showNewsContentLayout(); // 显示新闻内容布局
			switch (msg.what) {
			case NewsContent.MSG_WHAT_ONERROR: // 主界面异常
				// The footer may not exist yet when the category list or the first page fails.
				if (footView_loadmoreBtn != null) {
					footView_loadmoreBtn.setClickable(true);
					footView_loadmoreBtn.setText(getResources().getString(R.string.footer_btn_nomal));
				}
				Toast.makeText(NewsActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				showNewsLoadFailedLayout();
				break;
			case NewsContent.MSG_WHAT_NEWSTYPELIST: {
				// A null or empty list leaves the menu unchanged and requests nothing, with the
				// content panel already shown.
				List<NewsTypeEntity> newTypeList = (List<NewsTypeEntity>) msg.obj; // 解析 json 成功
				if (newTypeList != null && newTypeList.size() > 0) {
					menuNewsList.clear();
					menuNewsList.addAll(newTypeList);
					addMenuItem(); // 添加新闻类型菜单项
					// The first category is highlighted and loaded by default, using the same
					// userType rule as a menu tap.
					newsIdType = menuNewsList.get(0).getIdType();
					newsName = menuNewsList.get(0).getNameType();
					setMenuItemSelectedBg(0); // 设置新闻类型菜单项被选中统一的点击效果
					// 1、3：获取新闻内容列表
					// 2：打开对应的网页
					String userType = menuNewsList.get(0).getUserType();
					if ("1".equals(userType) || "3".equals(userType)) {
						getNewsContent(newsIdType, newsName); // 获得新闻内容列表
					} else if ("2".equals(userType)) {
						openWebView(menuNewsList.get(0));
					}
				}
			} break;
			case NewsContent.MSG_WHAT_NEWS: {
				NewsEntity newsEntity = (NewsEntity) msg.obj;
				if (newsEntity != null) {
					// The cursor is stored before setNewsListView, which reads curPage and
					// nextAction to decide whether to add the footer.
					curPage = newsEntity.getNextPage();
					nextMethod = newsEntity.getNextMethod();
					nextParam = newsEntity.getNextParam();
					nextAction = newsEntity.getNextAction();
					setNewsListView(newsEntity); // 设置新闻列表ListView
				}
			} break;
			case NewsContent.MSG_WHAT_NEWS_LOADMORE: {
				// Re-enables the button, stores the new cursor, and removes the footer when the
				// server reports no more pages or returns a page with no items.
				footView_loadmoreBtn.setClickable(true);
				footView_loadmoreBtn.setText(getResources().getString(R.string.footer_btn_nomal));
				NewsEntity moreNewsEntity = (NewsEntity) msg.obj;
				if (moreNewsEntity != null) {
					curPage = moreNewsEntity.getNextPage();
					nextMethod = moreNewsEntity.getNextMethod();
					nextParam = moreNewsEntity.getNextParam();
					nextAction = moreNewsEntity.getNextAction();
					if (curPage == -1 && (nextAction == null || nextAction.length() == 0)) {
						if (footView != null) {
							newsListView.removeFooterView(footView);
						}
					}
					List<NewsContentEntity> moreList = moreNewsEntity.getNewsContentList();
					if (moreList != null && moreList.size() > 0) {
						newsContentList.addAll(moreList);
						newsAdapter.notifyDataSetChanged();
					} else {
						if (footView != null) {
							newsListView.removeFooterView(footView);
						}
					}
				}
				// The button is made visible whether or not the footer was just removed.
				footView_loadmoreBtn.setVisibility(View.VISIBLE);
			} break;
			// The list keeps its items; only the button is reset and the message shown.
			case NewsContent.MSG_WHAT_NEWS_LOADMORE_FAILED: {
				footView_loadmoreBtn.setClickable(true);
				footView_loadmoreBtn.setText(getResources().getString(R.string.footer_btn_nomal));
				Toast.makeText(NewsActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
			} break;
			// arg1 is the page index worked out by the timer task.
			case NewsContent.MSG_WHAT_NEWS_AUTO_VIEWPAGER:
				viewPager.setCurrentItem(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

}
