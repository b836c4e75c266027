/*
 * Shows one image full screen, loaded from HttpHelper.HEAD_URL followed by the "images" extra, and
 * lets two fingers zoom it. InitView relies on InitPicShowView having already set
 * mPictureShowView; it sets up the view size and a touch listener on the UI thread. A short tap
 * closes the screen: the finger must lift within 120 ms of going down and must not have moved
 * further than the touch slop. The bitmap is recycled in onDestroy.
 */
package com.solrifen.jhdx.app.scene;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.image.ImageShowView;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.framework.ui.GalleryActivity;

/**
 * <p>校园风景，查看模式页</p>
 * 
 */
public class SceneGalleryActivity extends GalleryActivity {
	private static final String TAG = "SceneGalleryActivity";
	
	private TextView mDownLoadImage;

	//活动开始、结束相关
	private ImageShowView mPictureShowView;//起始页面
	private Button mTitleLeftBtn;//标题返回键
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	/**
	 * Set to DRAG or ZOOM by the pointer count during a move, and reset to NONE when the finger
	 * lifts; only ZOOM leads to any action.
	 */
	private int mMode = NONE; //Touch触屏显示图片
	private float mStartX = 0; //记录第一个点
	private int mPicIndex = 0; //图片数量记录
	private int mTotalPics = 0; //图片总张数记录
	private boolean mEntryFlag = false; //判断第一次进入状态
	/**
	 * Cleared once a one-finger move goes past the system touch slop, which stops the release from
	 * counting as a tap; it is reset on every release.
	 */
	private boolean mFingleMoveFlag = true; //判断抬起手指和开始允许时间之间的的移动敏感度
	private TextView mTitleNumbers;
	private long mKeyDownTime; //压住KEY_DOWN时间
	private LinearLayout mInflater; 
	private String[] names;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String imgesURL = getIntent().getStringExtra("images");

		InitView(HttpHelper.HEAD_URL + imgesURL);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void InitPicShowView() {
		setContentView(R.layout.gallery_activity);
		mPictureShowView = (ImageShowView) findViewById(R.id.showimg_gallery_image_view);
	}

	@Override
	public void InitView(String url) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPictureShowView.setScreenSize(SceneGalleryActivity.this, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), url);
						mPictureShowView.setOnTouchListener(new View.OnTouchListener() {
			
							// onePointFlag is cleared when a second pointer lifts, and
							// ZoomPointFlag is cleared by any two-finger move; both are reset on
							// each new touch.
							boolean onePointFlag = true;
							boolean ZoomPointFlag = true;
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									onePointFlag = true;
									ZoomPointFlag = true;
									mStartX = event.getRawX();
									mKeyDownTime = event.getDownTime();
									mPictureShowView.init(event);
									break;
								case MotionEvent.ACTION_UP:
									mMode = NONE;
									mPictureShowView.up(event);
									long keyUpTime = event.getEventTime();
									// For example, a touch down at 1000 ms and up at 1100 ms gives
									// 100 ms, which is 120 or less, so the screen closes provided
									// the finger stayed within the slop.
									if (120 >= (keyUpTime - mKeyDownTime) && mFingleMoveFlag){//判断抬起手指和开始按下手指的时间 
										finish();
									}
									mFingleMoveFlag = true;
									break;
								case MotionEvent.ACTION_POINTER_2_DOWN://第二个手指按下
									mPictureShowView.setFirstDist(event);
									break;
								case MotionEvent.ACTION_MOVE:
								      switch (event.getPointerCount()) { 
								      case 1: 
								    	  mMode = DRAG; 
								    	  if (Math.abs(event.getRawX() - mStartX) > ViewConfiguration.get(SceneGalleryActivity.this).getScaledTouchSlop()) {
								    		  mFingleMoveFlag = false;
								    	  }
								    	  break; 
								      case 2: 
								    	  mMode = ZOOM; 
								    	  ZoomPointFlag = false;
								    	  break; 
								      }
								      // One-finger drags reach neither branch, so only two-finger
								      // moves are passed on to zoom.
								      if(mMode == DRAG && onePointFlag && ZoomPointFlag){
								    	  //单点拖动不处理
									}else if (mMode == ZOOM) {
										mPictureShowView.zoom(event);
									}
									break;
								case MotionEvent.ACTION_POINTER_UP:
									onePointFlag =false;
									break;
								}
								return true;
							}
							
						});
				
				}
			});
		
		
	}
	
	@Override
	protected void onDestroy() {
		// The image's bitmap is recycled before the superclass teardown.
		mPictureShowView.recycleBitmap();
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
