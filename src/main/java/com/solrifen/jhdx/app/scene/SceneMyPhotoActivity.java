/*
 * Shows the current user's photos in a two-column waterfall list that loads page by page.
 * SceneHttpHelper requests carry a page number and mHandler, and the replies pass through
 * refreshCameraImg: first load and pull-to-refresh replace the list, while load more appends to
 * it. cameraImgCurPage holds the next page from each reply, and a non-positive value ends paging.
 * Two broadcast receivers let other screens delete or replace an entry by index. Tapping a photo
 * opens ScenePagerActivity with the whole list.
 */
package com.solrifen.jhdx.app.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.scene.adapter.Scene_WaterfallAdapter;
import com.solrifen.jhdx.app.scene.common.SceneMessageCode.SceneMsg;
import com.solrifen.jhdx.app.scene.domain.SceneCameraImgEntity;
import com.solrifen.jhdx.app.scene.domain.SceneCameraImgObj;
import com.solrifen.jhdx.app.scene.http.SceneHttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.ui.widget.multi.MultiColumnListView;
import com.solrifen.jhdx.ui.widget.multi.WaterfallListView;
import com.solrifen.jhdx.ui.widget.multi.internal.PLA_AdapterView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的拍拍照片
 */
public class SceneMyPhotoActivity extends BasicActivity{

	private static final String TAG = "SceneMyPhotoActivity";

	private Button titleBackBtn;
	private WaterfallListView cameraimg_WaterLV;
	private Scene_WaterfallAdapter cameraimg_WaterAdapter;
	private View cameraimg_footView;
	/**
	 * Backing list shared with the adapter and handed whole to the pager; both receivers index
	 * into it directly.
	 */
	private List<SceneCameraImgEntity> cameraImg_sciList = new ArrayList<SceneCameraImgEntity>();
	
	/**
	 * Page that the next load-more request asks for; each reply overwrites it with its next page,
	 * and 0 or below means no more pages.
	 */
	private int cameraImgCurPage = 1;
	
	private TextView headerNumberTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_myphoto);
		findView();
		setCameraimg();
		// mHandler closes this dialog on any reply, success or error.
		showLoadingDialog(null);
		SceneHttpHelper.getMyPhoto(this,cameraImgCurPage,mHandler,false);
		
		// Registered here and unregistered in onDestroy; keep the two paired, since unregistering
		// a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(deleteMyPhotoBR, new IntentFilter(
				BR_ACTION_DELETEMYPHOTO));
		registerReceiver(refreshListBR, new IntentFilter(
				BR_ACTION_REFRESHLIST));
	}

	private void findView(){
		initTitle(getString(R.string.SceneMyPhoto_my_paipai));
		cameraimg_WaterLV = (WaterfallListView) findViewById(R.id.scene_myphoto_cameraimg_waterfall);
	}
	
	private void setCameraimg(){
		cameraimg_WaterAdapter = new Scene_WaterfallAdapter(this, cameraImg_sciList,screenWidth, 2);
		cameraimg_footView = getLayoutInflater().inflate(R.layout.scene_footerview, null);
		cameraimg_WaterLV.addFooterView(cameraimg_footView);
		
		headerNumberTV = new TextView(this);
		headerNumberTV.setPadding(5, 5, 5, 5);
		headerNumberTV.setTextSize(16);
		headerNumberTV.setTextColor(Color.BLACK);
		cameraimg_WaterLV.addHeaderView(headerNumberTV);
		
		cameraimg_WaterLV.setAdapter(cameraimg_WaterAdapter);
		cameraimg_WaterLV.setonRefreshListener(new WaterfallListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Always asks for page 1 with isMore false, so the reply clears and replaces the
				// list; cameraImgCurPage changes only when that reply arrives.
				SceneHttpHelper.getMyPhoto(SceneMyPhotoActivity.this,1,mHandler, false);
			}
		});
		cameraimg_WaterLV.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {
			public void onLoadMore() {
				Log.d(TAG, "onLoadMore");
				// Once a reply has set the page to 0 or below, further load-more events send
				// nothing.
				if (cameraImgCurPage>0) {
					SceneHttpHelper.getMyPhoto(SceneMyPhotoActivity.this, cameraImgCurPage,mHandler,true);
				}
			}
		});
		cameraimg_WaterLV.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(TAG, "position: "+position);
				// The code treats the first two positions as non-photo rows, so position p maps to
				// list index p-2; e.g. position 2 opens the first photo.
				if (position > 1) {
					Intent intent = new Intent();
					intent.putExtra("isMyphoto", true);
					intent.putExtra("position", position-2);
					intent.putExtra("sciList", (Serializable)cameraImg_sciList);
					intent.setClass(SceneMyPhotoActivity.this, ScenePagerActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	// 摄影图片 下拉刷新and刷新
	private void refreshCameraImg(SceneCameraImgObj sciObj, boolean isClear) {
		// Updated even when the reply has no image list; e.g. a next page of 0 removes the footer
		// and stops later load-more requests.
		cameraImgCurPage = sciObj.getNextPage();
		if (cameraImgCurPage <= 0) {
			cameraimg_WaterLV.removeFooterView(cameraimg_footView);
		}
		List<SceneCameraImgEntity> _returnList = sciObj.getImgList();
		if (_returnList != null) {
			// True for first load and pull-to-refresh, which replace the list; false for load
			// more, which appends.
			if (isClear) {
				cameraImg_sciList.clear();
			}
			cameraImg_sciList.addAll(_returnList);
			cameraimg_WaterAdapter.notifyDataSetChanged();
			// The count comes from the reply's total, not from the list's size, so it can exceed
			// the number of loaded photos.
			headerNumberTV.setText(getString(R.string.SceneMyPhoto_have_paipai)+sciObj.getTotal()+getString(R.string.SceneMyPhoto_have_picture));
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every reply, errors included, closes the dialog and ends any refresh or load-more
			// spinner before the switch runs.
			closeLoadingDialog();
			if (cameraimg_WaterLV!=null) {
				cameraimg_WaterLV.onRefreshComplete();
				cameraimg_WaterLV.onLoadMoreComplete();
			}
			switch (msg.what) {
			case SceneMsg.HTTPERR:// 摄影图片错误
				String errMsg = (String) msg.obj;
				// Falls back to a generic message when the error carries no text.
				if(errMsg==null||errMsg.length()==0){
					errMsg=HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR;
				}
				Toast.makeText(SceneMyPhotoActivity.this, errMsg, Toast.LENGTH_LONG).show();
				break;
			case SceneMsg.MYPHOTO:// 摄影图片
				SceneCameraImgObj cameraImg_sciObj = (SceneCameraImgObj) msg.obj;
				refreshCameraImg(cameraImg_sciObj, true);
				break;
			case SceneMsg.MYPHOTO_MORE:// 更多摄影图片
				SceneCameraImgObj more_cameraImg_sciObj = (SceneCameraImgObj) msg.obj;
				refreshCameraImg(more_cameraImg_sciObj, false);
				break;
			}
		};
	};

	public static final String BR_ACTION_DELETEMYPHOTO = "br_action_deletemyphoto";
	private BroadcastReceiver deleteMyPhotoBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int position = intent.getIntExtra("position", -1);
			// A missing extra (default -1) or an out-of-range index is ignored.
			if (position >= 0 && position < cameraImg_sciList.size()) {
				cameraImg_sciList.remove(position);
				cameraimg_WaterAdapter.notifyDataSetChanged();
			}
		}
	};
	
	public static final String BR_ACTION_REFRESHLIST = "br_action_refreshlist";
	private BroadcastReceiver refreshListBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int index = intent.getIntExtra("index", -1);
			Serializable extra = intent.getSerializableExtra("indexObj");
			// The entry is replaced only when the index is in range and the extra really is a
			// SceneCameraImgEntity.
			if (index >= 0 && index < cameraImg_sciList.size()
					&& extra instanceof SceneCameraImgEntity) {
				SceneCameraImgEntity indexObj = (SceneCameraImgEntity) extra;
				cameraImg_sciList.set(index, indexObj);
				cameraimg_WaterAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(deleteMyPhotoBR);
		unregisterReceiver(refreshListBR);
	}
	
}
