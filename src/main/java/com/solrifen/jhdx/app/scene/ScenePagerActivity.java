/*
 * Pages through scenery photos passed in the sciList extra, starting at the position extra;
 * out-of-range values fall back to 0. Each selected page goes through showPage, which sets
 * curIndex and refreshes the counter, text, like count and map button. It also starts the full
 * image in that page's view and asks SceneHttpHelper whether the photo can be liked or reported.
 * Both buttons stay disabled until mHandler gets that answer. Like, report and delete replies also
 * arrive in mHandler, which updates sciList and broadcasts changes for the list screen. current()
 * and every button action read the shared cursor curIndex.
 */
package com.solrifen.jhdx.app.scene;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.scene.common.SceneMessageCode.ScenePagerMsg;
import com.solrifen.jhdx.app.scene.domain.SceneCameraImgEntity;
import com.solrifen.jhdx.app.scene.http.SceneHttpHelper;
import com.solrifen.jhdx.common.image.ImageShowViewForScene;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 校园风景-图片翻页查看：赞、举报、删除(我的拍拍)、位置、全屏
 */
public class ScenePagerActivity extends BasicActivity {
	private static final String TAG = "ScenePagerActivity";

	private ViewPager viewPager;
	private TextView descTV, infoTV;
	private Button zanBtn, jubaoBtn, deleteBtn, mapBtn;

	/**
	 * Entries from the intent are copied in here; a delete removes from this list only.
	 */
	private List<SceneCameraImgEntity> sciList = new ArrayList<SceneCameraImgEntity>();
	/**
	 * Pages currently alive in the pager, keyed by position; showPage uses this to load the image
	 * of a page that already exists.
	 */
	private HashMap<Integer, ImageShowViewForScene> pageViews = new HashMap<Integer, ImageShowViewForScene>();
	private String type;//摄影达人 / 今日热图
	private boolean isMyphoto;//我的拍拍
	private int curIndex = 0;
	/**
	 * Example: like photo 2, swipe to 3 before the reply; the reply updates entry 2 and leaves the
	 * button text for photo 3 alone.
	 */
	private int zanIndex = 0;//赞的图片，回复到达前可能已翻页

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_pager);

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		isMyphoto = intent.getBooleanExtra("isMyphoto", false);
		List<SceneCameraImgEntity> list = (List<SceneCameraImgEntity>) intent.getSerializableExtra("sciList");
		if (list != null) {
			sciList.addAll(list);
		}
		curIndex = intent.getIntExtra("position", 0);
		if (curIndex < 0 || curIndex >= sciList.size()) {
			curIndex = 0;
		}

		findView();
		// Runs before the adapter is set, so no page view exists yet; instantiateItem loads the
		// image for curIndex when it builds that page.
		showPage(curIndex);
		viewPager.setAdapter(pagerAdapter);
		// The listener is attached after this call, so the starting page is shown once, by the
		// explicit showPage above.
		viewPager.setCurrentItem(curIndex);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	private void findView() {
		viewPager = (ViewPager) findViewById(R.id.scene_pager_viewpager);
		descTV = (TextView) findViewById(R.id.scene_pager_desc);
		infoTV = (TextView) findViewById(R.id.scene_pager_info);
		zanBtn = (Button) findViewById(R.id.scene_pager_zanbtn);
		jubaoBtn = (Button) findViewById(R.id.scene_pager_jubaobtn);
		deleteBtn = (Button) findViewById(R.id.scene_pager_deletebtn);
		mapBtn = (Button) findViewById(R.id.scene_pager_mapbtn);

		//赞
		zanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so repeated taps send one request; only an ISCANJUBAO reply
				// enables it again.
				zanBtn.setEnabled(false);
				zanIndex = curIndex;
				SceneHttpHelper.zanUserImage(ScenePagerActivity.this, current().getId(), mHandler);
			}
		});
		//举报
		jubaoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jubaoBtn.setEnabled(false);
				SceneHttpHelper.jubaoUserImage(ScenePagerActivity.this, current().getId(), mHandler);
			}
		});
		//删除我的照片
		deleteBtn.setVisibility(isMyphoto ? View.VISIBLE : View.GONE);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request goes out only after the user confirms in the dialog.
				showCustomDialog(getString(R.string.Campusmap_prompt), getString(R.string.ScenePager_delete_confirm),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								closeCustomDialog();
								// This dialog is closed by either the DELETE_MYPHOTO or the
								// HTTPERR reply.
								showLoadingDialog(null);
								SceneHttpHelper.deleteMyphoto(ScenePagerActivity.this, current().getId(), mHandler);
							}
						});
			}
		});
		//位置
		mapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScenePagerActivity.this, SceneMapActivity.class);
				// Coordinates travel as strings; showPage hides this button when either is
				// missing.
				intent.putExtra("x", current().getX());
				intent.putExtra("y", current().getY());
				startActivity(intent);
			}
		});
	}

	private SceneCameraImgEntity current() {
		return sciList.get(curIndex);
	}

	/**
	 * 显示第 position 张图片的信息，并查询能否赞、举报
	 */
	private void showPage(int position) {
		if (sciList.isEmpty()) {
			return;
		}
		curIndex = position;
		SceneCameraImgEntity entity = current();
		// Example: position 2 of 10 shows "3/10".
		initTitle((position + 1) + "/" + sciList.size());
		descTV.setText(entity.getName());
		infoTV.setText(entity.getNameUser() + "  " + entity.getCampusName() + "  " + entity.getTypeName() + "  " + entity.getTimeCreate());
		zanBtn.setText(getString(R.string.ScenePager_zan) + " " + entity.getZan());
		// Both stay disabled until the isCanjubao reply arrives for this photo.
		zanBtn.setEnabled(false);
		jubaoBtn.setEnabled(false);
		mapBtn.setVisibility(StringUtil.isNullOrEmpty(entity.getX()) || StringUtil.isNullOrEmpty(entity.getY())
				? View.GONE : View.VISIBLE);
		ImageShowViewForScene imgView = pageViews.get(position);
		if (imgView != null) {
			// The image URL is always HEAD_URL + the entity's url.
			imgView.setScreenSize(this, screenWidth, screenHeight, HttpHelper.HEAD_URL + entity.getUrl());
		}
		SceneHttpHelper.isCanjubao(this, mHandler, entity.getId());
	}

	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return sciList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so
			// pages follow the shifted positions after a delete.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageShowViewForScene imgView = new ImageShowViewForScene(ScenePagerActivity.this);
			imgView.setImageResource(R.drawable.default_loading_pic);
			//点击图片全屏查看
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ScenePagerActivity.this, SceneGalleryActivity.class);
					// Reads current() at tap time, i.e. the photo at curIndex.
					intent.putExtra("images", current().getUrl());
					startActivity(intent);
				}
			});
			container.addView(imgView);
			pageViews.put(position, imgView);
			// Only the selected page loads its full image here; other pages load theirs when
			// showPage selects them.
			if (position == curIndex) {
				imgView.setScreenSize(ScenePagerActivity.this, screenWidth, screenHeight,
						HttpHelper.HEAD_URL + sciList.get(position).getUrl());
			}
			return imgView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// The mapping is dropped only if it still points at this view, since a rebuilt page
			// may already own the position.
			if (pageViews.get(position) == object) {
				pageViews.remove(position);
			}
		}
	};

	/** 把赞过的图片告诉列表页 */
	private void sendRefreshBroadcast() {
		Intent intent;
		// The broadcast action depends on where the pager was opened: my photos, the hot-image
		// type, or otherwise the camera list.
		if (isMyphoto) {
			intent = new Intent(SceneMyPhotoActivity.BR_ACTION_REFRESHLIST);
		} else if (SceneActivity.TYPE_HOTIMG.equals(type)) {
			intent = new Intent(SceneActivity.HOT_IMG_BR);
		} else {
			intent = new Intent(SceneActivity.CAMERA_IMG_BR);
		}
		intent.putExtra("index", zanIndex);
		// Sends the updated entity so the list can replace its copy at that index.
		intent.putExtra("indexObj", sciList.get(zanIndex));
		sendBroadcast(intent);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ScenePagerMsg.ISCANJUBAO: /* 能否举报、赞 */
				// isCan[0] enables report and isCan[1] enables like.
				boolean[] isCan = (boolean[]) msg.obj;
				jubaoBtn.setEnabled(isCan[0]);
				zanBtn.setEnabled(isCan[1]);
				break;
			case ScenePagerMsg.ZAN: /* 赞成功 */
				// arg1 carries the new like count; a negative value is ignored.
				if (msg.arg1 >= 0) {
					sciList.get(zanIndex).setZan(String.valueOf(msg.arg1));
					if (zanIndex == curIndex) {
						zanBtn.setText(getString(R.string.ScenePager_zan) + " " + msg.arg1);
					}
					sendRefreshBroadcast();
				}
				break;
			case ScenePagerMsg.JUBAO: /* 举报成功 */
				Toast.makeText(ScenePagerActivity.this, R.string.ScenePager_jubao_success, Toast.LENGTH_SHORT).show();
				break;
			case ScenePagerMsg.DELETE_MYPHOTO: /* 删除成功 */
				closeLoadingDialog();
				Intent intent = new Intent(SceneMyPhotoActivity.BR_ACTION_DELETEMYPHOTO);
				// The position is broadcast before removal, so it names the deleted entry.
				intent.putExtra("position", curIndex);
				sendBroadcast(intent);
				sciList.remove(curIndex);
				Toast.makeText(ScenePagerActivity.this, R.string.ScenePager_delete_success, Toast.LENGTH_SHORT).show();
				if (sciList.isEmpty()) {
					finish();
					break;
				}
				// Example: deleting the last of 5 (index 4) moves to index 3; deleting index 1
				// stays at 1, now the next photo.
				curIndex = Math.min(curIndex, sciList.size() - 1);
				// Cleared because every later position shifts; with POSITION_NONE,
				// notifyDataSetChanged then rebuilds the pages and instantiateItem loads the
				// current image.
				pageViews.clear();
				showPage(curIndex);
				pagerAdapter.notifyDataSetChanged();
				break;
			case ScenePagerMsg.HTTPERR: /* 请求失败 */
				closeLoadingDialog();
				String errMsg = (String) msg.obj;
				// A null or empty error text is replaced by the generic unknown-error string.
				if (errMsg == null || errMsg.length() == 0) {
					errMsg = HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR;
				}
				Toast.makeText(ScenePagerActivity.this, errMsg, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
}
