/*
 * Shows the wallpaper picker: one grid of local wallpapers and one of network wallpapers loaded
 * page by page. Tapping an item stores it as the selected wallpaper through WallpaperDBManager.
 * onCreate asks IChangebgLogic for the local images, and the load-more button asks it for the page
 * held in nextPage. Results come back as messages to handleStateMessage, which fills the two lists
 * the adapters read. A broadcast receiver registered in onCreate and removed in onDestroy redraws
 * the network grid whenever the download action arrives. The code needs iChangebgLogic to be set
 * by initLogic before onCreate calls getLocalImage.
 */
package com.solrifen.jhdx.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.adapter.db.WallpaperDBManager;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.logic.logic.itf.IChangebgLogic;
import com.solrifen.jhdx.model.WallpaperEntity;
import com.solrifen.jhdx.ui.adapter.ChangebgGridViewAdapter;
import com.solrifen.jhdx.ui.widget.MyGridView;

import java.util.ArrayList;

/**
 * @功能描述：更换背景界面
 */
public class ChangebgActivity extends BasicActivity {

	// 显示本地的gridview
	private MyGridView localGridView;

	// 显示网络的gridview
	private MyGridView httpGridView;

	// 下载更多按钮
	private Button loadmoreBtn;

	// 下载更多的layout
	private LinearLayout moreLayout;

	// 本地图片适配器
	private ChangebgGridViewAdapter localAdapter;

	// 网络壁纸适配器
	private ChangebgGridViewAdapter httpAdapter;

	// 本地图片的列表
	private ArrayList<WallpaperEntity> localWallpaperList = new ArrayList<WallpaperEntity>();

	// 网络壁纸的列表
	private ArrayList<WallpaperEntity> httpWallpaperList = new ArrayList<WallpaperEntity>();

	// wallpaperlogic
	private IChangebgLogic iChangebgLogic;

	// 网络图片从哪页开始请求 下一页的页面
	public static int nextPage = 1;

	/**
	 * Tag for every log line written by this screen.
	 */
	private static final String TAG = "ChangebgActivity";

	/**
	 * Set in onCreate to the newest screen so getInstance callers can reach it and refresh its
	 * adapters; it is null until the first onCreate.
	 */
	private static ChangebgActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.changebg);

		instance = this;// gridview adapter 刷新调用

		// nextPage is static, so it is reset on each creation; otherwise a new screen would start
		// from the page an earlier screen reached.
		nextPage = 1;

		findView();

		initView();

		// The list comes back as a LOCAL_IMAGE message and is handled in handleStateMessage.
		iChangebgLogic.getLocalImage();
		
		setLoadMoreBtn();
		
		/**
		 * 注册广播，接收网络图片下载完成通知，刷新适配器
		 */
		IntentFilter intentFilter = new IntentFilter(DOWNLOADWALLPAPER_BR_ACTION);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the screen.
		registerReceiver(downloadWallpaperBR, intentFilter);

	}

	public static ChangebgActivity getInstance() {
		return instance;
	}

	// 寻找view
	private void findView() {
		// 顶部的title
		initTitle(getString(R.string.changebg_titlename));

		localGridView = (MyGridView) findViewById(R.id.changebg_local_gridview);

		httpGridView = (MyGridView) findViewById(R.id.changebg_http_gridview);

		loadmoreBtn = (Button) findViewById(R.id.changebg_loadmorebtn);

		moreLayout = (LinearLayout) findViewById(R.id.changebg_morelayout);

		// The screen starts with the button shown and the loading row hidden; the click handler
		// and handleStateMessage switch these two between the idle and loading states.
		loadmoreBtn.setVisibility(View.VISIBLE);
		moreLayout.setVisibility(View.GONE);

	}

	private void initView() {

		// Each adapter keeps a reference to its list, so later updates change these lists in place
		// and call notifyDataSetChanged rather than replacing them.
		localAdapter = new ChangebgGridViewAdapter(this, localWallpaperList);
		
		httpAdapter = new ChangebgGridViewAdapter(this, httpWallpaperList);

		localGridView.setAdapter(localAdapter);

		httpGridView.setAdapter(httpAdapter);

		// A transparent selector removes the default press highlight; the selection is shown by
		// each item's wallpager_item_select image instead.
		localGridView.setSelector(new ColorDrawable(0));

		httpGridView.setSelector(new ColorDrawable(0));

		localGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				changeWallpaper(1, position);
			}
		});

		httpGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				changeWallpaper(2, position);

			}
		});

	}

	/**
	 * 两个gridview 的点击事件
	 * 
	 * @param type
	 *            : 1 表示本地壁纸 2 表示网络壁纸
	 * @param index
	 *            被点击的壁纸
	 */
	private void changeWallpaper(int type, int index) {

		Log.d(TAG, "changeWallpaper index : " + index);
		ImageView selectIV = null;

		// 选中的imageview

		switch (type) {
		case 1:
			// Walks every local item, showing the check image only on the tapped one and hiding
			// the rest. It then hides every check in the network grid, so at most one mark shows
			// across both grids.
			int iLen = localAdapter.getCount();

			for (int i = 0; i < iLen; i++) {
				selectIV = (ImageView) localGridView.getChildAt(i).findViewById(
						R.id.wallpager_item_select);

				if (index == i) {

					// 如果该壁纸需要在进程中修改。那么不可以进行操作
					if (WallpaperDBManager.getInstance(this).getSelectedWallpaperState(
							localAdapter.getItem(index))) {
						// When the wallpaper is refused, its check is not shown, while this loop
						// still hides the checks on the other items.
						Toast.makeText(this, R.string.Changebg_wallpaper_ing,
								Toast.LENGTH_LONG).show();
					} else {
						selectIV.setVisibility(View.VISIBLE);
						WallpaperDBManager.getInstance(this).updateSelectedWallpaper(
								localAdapter.getItem(index));
						Toast.makeText(this, R.string.Changebg_wallpaper_set,
								Toast.LENGTH_LONG).show();
					}
				} else {
					selectIV.setVisibility(View.GONE);
				}
			}

			iLen = httpAdapter.getCount();
			for (int i = 0; i < iLen; i++) {
				selectIV = (ImageView) httpGridView.getChildAt(i).findViewById(
						R.id.wallpager_item_select);
				selectIV.setVisibility(View.GONE);
			}

			break;
		case 2:

			// Network items flagged isFromHttp open the browse screen with their name and index
			// instead of being selected; the other items are selected like local ones.
			boolean _from_http = httpAdapter.mInputList.get(index).isFromHttp();
			// 是http还是本地的图片。 网络图片的话跳转到形式界面
			if (_from_http) {

				Intent intent = new Intent(
						"com.solrifen.jhdx.action.BrowseWallpaperActivity");
				intent.putExtra("name", httpAdapter.mInputList.get(index).getName());
				intent.putExtra("wallPaperIndex", index);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			} else {

				// All local checks are cleared first, so selecting a network item leaves a single
				// mark across both grids.
				iLen = localAdapter.getCount();

				for (int i = 0; i < iLen; i++) {
					selectIV = (ImageView) localGridView.getChildAt(i)
							.findViewById(R.id.wallpager_item_select);
					selectIV.setVisibility(View.GONE);
				}

				iLen = httpAdapter.getCount();

				for (int i = 0; i < iLen; i++) {
					selectIV = (ImageView) httpGridView.getChildAt(i).findViewById(
							R.id.wallpager_item_select);
					if (i == index) {

						// 如果该壁纸需要在进程中修改。那么不可以进行操作
						if (WallpaperDBManager.getInstance(this)
								.getSelectedWallpaperState(
										httpAdapter.getItem(index))) {
							Toast.makeText(this, R.string.Changebg_wallpaper_ing,
									Toast.LENGTH_LONG).show();
						} else {
							selectIV.setVisibility(View.VISIBLE);
							WallpaperDBManager.getInstance(this)
									.updateSelectedWallpaper(
											httpAdapter
													.getItem(index));
							Toast.makeText(this, R.string.Changebg_wallpaper_set,
									Toast.LENGTH_LONG).show();
						}
					} else {
						selectIV.setVisibility(View.GONE);
					}
				}
			}
			break;
		}
	}

	// 设置点击事件
	private void setLoadMoreBtn() {
		loadmoreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled while a request is pending so repeated taps cannot
				// request the same page again; the HTTP_IMAGE and error messages re-enable it.
				loadmoreBtn.setText(R.string.WaterfallList_uploading);
				loadmoreBtn.setClickable(false);
				moreLayout.setVisibility(View.VISIBLE);
				iChangebgLogic.getHttpImage(nextPage);// 从下一页提取数据
			}
		});
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case FusionMessageType.ChangebgMsgType.LOCAL_IMAGE: // 本地图片加载完成

			// The local list is replaced, not appended to, so a repeated LOCAL_IMAGE message does
			// not duplicate items. If obj is null, the list is left empty but the adapter is not
			// notified.
			localWallpaperList.clear(); // 清空列表
			@SuppressWarnings("unchecked")
			ArrayList<WallpaperEntity> _localList = (ArrayList<WallpaperEntity>) msg.obj;
			Log.d(TAG, " _list : "
					+ (_localList == null ? " null " : _localList.size()));
			if (_localList != null) {
				localWallpaperList.addAll(_localList);
				localAdapter.notifyDataSetChanged();
			}

			break;
		case FusionMessageType.ChangebgMsgType.HTTP_IMAGE: // 网络图片加载完成
			@SuppressWarnings("unchecked")
			ArrayList<WallpaperEntity> _httpList = (ArrayList<WallpaperEntity>) msg.obj;
			// Network pages are appended. nextPage is only read here: a value above 0 keeps the
			// button for another page, and 0 or less hides it.
			if (_httpList != null && _httpList.size() > 0) {
				httpWallpaperList.addAll(_httpList);
				httpAdapter.notifyDataSetChanged();
				moreLayout.setVisibility(View.GONE);
				if (nextPage > 0) {
					loadmoreBtn.setVisibility(View.VISIBLE);
					loadmoreBtn.setText(R.string.wallpaper_more);
					loadmoreBtn.setClickable(true);
				} else {
					loadmoreBtn.setVisibility(View.GONE);
				}
			} else {
				// An empty page is followed at once by a request for nextPage while it is still
				// above 0, so empty pages are skipped without another tap.
				if (nextPage > 0) {
					loadmoreBtn.setText(R.string.WaterfallList_uploading);
					loadmoreBtn.setClickable(false);
					moreLayout.setVisibility(View.VISIBLE);
					iChangebgLogic.getHttpImage(nextPage);// 从下一页提取数据
				} else {
					loadmoreBtn.setVisibility(View.GONE);
				}

			}
			Log.d(TAG, "nextPage: " + nextPage);
			break;
		case FusionMessageType.CHANGEBG_HTTP_ONERROR: // 网络图片加载异常
			// On error the button is restored to its idle state so the user can retry the same
			// page.
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
			loadmoreBtn.setText(R.string.Changebg_wallpaper_more);
			moreLayout.setVisibility(View.GONE);
			loadmoreBtn.setClickable(true);
			break;
		}
	}

	// 刷新网络壁纸
	public void refreshHttpWallpaper() {
		// Redraws the network grid from httpWallpaperList; other code can reach it through
		// getInstance.
		httpAdapter.notifyDataSetChanged();
	}

	// 初始化logic
	@Override
	protected void initLogic() {
		super.initLogic();
		// The implementation is looked up by its interface, so this screen depends only on
		// IChangebgLogic.
		iChangebgLogic = (IChangebgLogic) LogicBuilder.getInstance(this)
				.getLogicByInterface(IChangebgLogic.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadWallpaperBR != null) {
			unregisterReceiver(downloadWallpaperBR);
		}

		// Both adapters release their bitmaps when the screen is destroyed.
		httpAdapter.bitmapRecycle();
		localAdapter.bitmapRecycle();
	}

	// 广播 接收网络图片加载没完成时 。图片加载开始通知
	public static final String DOWNLOADWALLPAPER_BR_ACTION = "com.solrifen.jhdx.ui.downloadwallpaper_broadcast_action";

	/**
	 * A single receiver object is held in a field so the same instance is both registered and
	 * unregistered.
	 */
	public BroadcastReceiver downloadWallpaperBR = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (DOWNLOADWALLPAPER_BR_ACTION.equals(action)) {
				if (httpAdapter != null) {
					httpAdapter.notifyDataSetChanged();
				}
			}

		}
	};
}
