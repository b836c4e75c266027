/*
 * A full-screen picture viewer that takes its pictures from intent extras: comma-separated image
 * URLs, matching titles and optional x/y coordinates. onCreate binds the views before it parses
 * the extras, because the parsing step sets their visibility and listeners. The current position,
 * mPicIndex, is shared by the title text, the swipe navigation and the location button. Each time
 * a picture is displayed, a touch listener is installed that sorts gestures into tap, quick flick,
 * drag or two-finger zoom and passes the image work to ImageShowView.
 */
package com.solrifen.jhdx.framework.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.image.ImageShowView;
import com.solrifen.jhdx.ui.DetailActivity;

import java.util.ArrayList;

public class GalleryActivity extends Activity{
	private final static String TAG = "GalleryActivity";
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private int mMode = NONE;
	private float mStartX = 0;
	private long mKeyDownTime;
	private int mPicIndex = 0;
	private int mTotalPics = 0;
	private ArrayList<String> mLThumbPicGallerys = new ArrayList<String>();
	private ArrayList<String> mLBigPicGallerys = new ArrayList<String>();
	private ArrayList<String> mLPhoto = new ArrayList<String>();
	private ImageShowView mPictureShowView;
	private boolean mEntryFlag = false;
	private TextView mTitleNumbers;
	private boolean mFingleMoveFlag = true;
	private Button mTitleLeftBtn;
	private Button mTitleRightBtn;
	private LinearLayout saveLayout;
	private LinearLayout mTitleLayout;
	private TextView mDownLoadImage;
	private int index = 0;
	private boolean mTieziFlag = false;
	private String[] names;
	private String[] xs;
	private String[] ys;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This must run before InitData, which changes the visibility and listeners of the views
		// bound here.
		InitPicShowView();
		InitData();
		
		Log.d(TAG, "onCreate");
	}
	@Override
	protected void onStop() {
		super.onStop();
	}	
	
	private void InitData() {
		String indexStr = getIntent().getStringExtra("index");
		// When no index extra is given, the viewer starts at the first picture.
		mPicIndex = indexStr == null ? 0 : Integer.parseInt(indexStr);
		String imagesStr = getIntent().getStringExtra("images");
		String namesStr = getIntent().getStringExtra("names");
		// If either list is missing, nothing is displayed and the right title button gets no click
		// listener.
		if (imagesStr == null || namesStr == null)
			return;
		
		String[] images = imagesStr.split(",");

		names = namesStr.split(",");
		for (int i = 0; i < images.length; i++) {
			mLPhoto.add(images[i]);
		}
		// An images extra such as "," splits into no elements, so there is nothing to display.
		if (images.length <= 0) {
			return;
		}
		// An index past the end is clamped to the last picture; for example, index 7 with 5 images
		// becomes 4.
		mPicIndex = mPicIndex >= images.length ? images.length - 1 : mPicIndex;
		xs = getIntent().getStringExtra("xs").split(",");
		ys = getIntent().getStringExtra("ys").split(",");
		// The location row is shown only when both coordinate lists have more than one entry and
		// the starting picture has non-empty x and y; for example, xs "1.2,3.4" with index 1
		// passes.
		if (xs.length > 1 && ys.length > 1 && xs.length > mPicIndex
				&& ys.length > mPicIndex && !xs[mPicIndex].equals("")
				&& !ys[mPicIndex].equals("")) {
			saveLayout.setVisibility(View.VISIBLE);
			mTitleLeftBtn.setBackgroundResource(R.drawable.btn_back);
			mTitleRightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The bounds are checked again at click time because swiping changes mPicIndex
					// after this listener is set.
					if (mPicIndex >= xs.length || mPicIndex >= ys.length) {
						Toast.makeText(GalleryActivity.this,
								R.string.Gallery_picture_save,500).show();
						return;
					}
					Intent intent = new Intent();
					intent.setClass(GalleryActivity.this, DetailActivity.class);
					intent.putExtra("html", "apps/common/map.html");
					intent.putExtra("titletext", R.string.Gallery_location);
					// These are the coordinates of the picture shown when the button is tapped.
					intent.putExtra("xs", xs[mPicIndex]);
					intent.putExtra("ys", ys[mPicIndex]);
					startActivity(intent);

				}

			});
		} else {
			saveLayout.setVisibility(View.GONE);
			mTitleLeftBtn.setBackgroundResource(R.drawable.btn_back);
			mTitleRightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(GalleryActivity.this,
							R.string.Gallery_picture_save,500).show();
				}

			});
		}
		// This is the only path in InitData that reaches the display of a picture.
		parsePhotoList(mLPhoto);
	}
	
	private void parsePhotoList(ArrayList<String> alist) {
		if (alist == null || alist.size() == 0) {
			Toast.makeText(this, R.string.Gallery_upload_error, Toast.LENGTH_SHORT)
				.show();
			return;
		} else {
			for (int i = 0; i < alist.size(); i++) {
				mLBigPicGallerys.add(alist.get(i));
				mLThumbPicGallerys.add(alist.get(i));
			}
		}
		mTotalPics = alist.size();
		// When there are fewer names than images, the title falls back to an empty string.
		mTitleNumbers.setText(names.length <= mPicIndex
				? "" : names[mPicIndex]);
		InitView(mLBigPicGallerys.get(mPicIndex));
	}

	public void InitPicShowView() {
		Log.d("mytest", "gallery --> InitPicShowView");
		setContentView(R.layout.showimg_gallery);
		mTitleLeftBtn = (Button) findViewById(R.id.showimg_gallery_title_left_btn);
		mTitleLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mTitleRightBtn = (Button) findViewById(R.id.showimg_gallery_title_right_btn);
		mPictureShowView = (ImageShowView) findViewById(R.id.showimg_gallery_image_view);
		saveLayout = (LinearLayout) findViewById(R.id.showimg_gallery_img_savelayout);
		mDownLoadImage = (TextView) findViewById(R.id.showimg_gallery_save);
		mTitleLayout = (LinearLayout) findViewById(R.id.showimg_gallery_public_title);
		mTitleNumbers = ((TextView) mTitleLayout.findViewById(R.id.showimg_gallery_token_middle_text));
		mDownLoadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(GalleryActivity.this,
						R.string.Gallery_picture_save,500).show();
			}
		});
	}
	
	public void InitView(final String url) {
		Log.d(TAG, "url ---> " + url);
		// Each call loads the given URL at screen size and replaces the touch listener with a new
		// one whose flags start fresh.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Get the screenwidth
				Display display = getWindowManager().getDefaultDisplay();
				mPictureShowView.setScreenSize(GalleryActivity.this,
						display.getWidth(), display.getHeight(), url);

				mPictureShowView.setOnTouchListener(new View.OnTouchListener() {
					// onePointFlag turns false when a second pointer lifts, and ZoomPointFlag
					// turns false after a two-finger move; both reset on the next down, so a
					// gesture that zoomed cannot drag or page until the finger goes down again.
					boolean onePointFlag = true;
					boolean ZoomPointFlag = true;
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							onePointFlag = true;
							ZoomPointFlag = true;
							mStartX = event.getRawX();
							// The down time anchors the 120 ms tap window and the 60 ms flick
							// window.
							mKeyDownTime = event.getDownTime();
							mPictureShowView.init(event);
							break;
						case MotionEvent.ACTION_POINTER_2_DOWN:
							mPictureShowView.setFirstDist(event);
							break;
						case MotionEvent.ACTION_POINTER_UP:
							onePointFlag = false;
							break;
						case MotionEvent.ACTION_UP:
							mMode = NONE;
							mPictureShowView.up(event);
							// A release within 120 ms of the down, in a gesture that did not
							// change pages, counts as a tap and toggles the save bar and the title
							// bar together.
							if ((event.getEventTime() - mKeyDownTime) <= 120 
									&& mFingleMoveFlag){
								if (mDownLoadImage.getVisibility() == View.VISIBLE){
									mDownLoadImage.setVisibility(View.INVISIBLE);
									mTitleLayout.setVisibility(View.INVISIBLE);
								}else{
									mDownLoadImage.setVisibility(View.VISIBLE);
									mTitleLayout.setVisibility(View.VISIBLE);
								}
							}
							// This re-arms paging and tap detection for the next gesture.
							mFingleMoveFlag = true;
							break;
						case MotionEvent.ACTION_MOVE:
							switch (event.getPointerCount()) {
							case 1:
								mMode = DRAG;
								break;
							case 2:
								mMode = ZOOM;
								ZoomPointFlag = false;
								break;
							}
							if (mMode == DRAG && onePointFlag && ZoomPointFlag) {
								// The value is the start X minus the current X, so a positive
								// result means the finger moved left.
								float cal = calculate(mStartX, event.getRawX());
								// A flick counts only if the move comes within 60 ms of the down;
								// for example, a start at 300 and a position of 250 at 40 ms gives
								// 50, which shows the next picture. Clearing the flag limits each
								// gesture to one page turn and blocks the tap toggle on release.
								if (event.getEventTime() - mKeyDownTime < 60
										&& cal > 0f && mFingleMoveFlag) {
									mFingleMoveFlag = false;
									// 手指向左快速滑动，显示下一张
									gotonextPic();
								} else if (event.getEventTime() - mKeyDownTime < 60
										&& cal < 0f && mFingleMoveFlag) {
									// 手指向右快速滑动，显示上一张
									mFingleMoveFlag = false;
									gotoforwordPic();
								} else {
									mPictureShowView.drag(event);
								}
							} else if (mMode == ZOOM) {
								mPictureShowView.zoom(event);
							}
							break;
						}
						// Every event is consumed so that the view keeps receiving the rest of the
						// gesture.
						return true;
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mPictureShowView != null){
			// The displayed bitmap is released when the activity is destroyed.
			mPictureShowView.recycleBitmap();
			mPictureShowView = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	private void gotonextPic() {
		// At the last picture nothing happens; the viewer does not wrap around.
		if (mPicIndex + 1 >= mTotalPics || mPicIndex < 0) {
		}else{
			mPicIndex++;
			mTitleNumbers.setText(names.length <= mPicIndex
					? "" : names[mPicIndex]);
			InitView(mLBigPicGallerys.get(mPicIndex));
		}
	}
	
	private void gotoforwordPic() {
		// At the first picture nothing happens.
		if (mPicIndex < 1 || mPicIndex >= mTotalPics) {
			
		}else {
			mPicIndex--;
			mTitleNumbers.setText(names.length <= mPicIndex
					? "" : names[mPicIndex]);
			InitView(mLBigPicGallerys.get(mPicIndex));
		}
	}
	private float calculate(float x1, float x2) {
		return x1 - x2;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
