/*
 * Shows one wallpaper image loaded from the server and lets the user save it locally. onCreate
 * sets up the image loader and takes the wallpaper entity, by the index passed in the intent, from
 * the grid adapter's shared list. findView builds the title bar and initView starts the image
 * load. When loading completes, the bitmap is kept in mBitmap. The download button then writes it
 * to the SD card, records it in the wallpaper database and sends a broadcast before closing.
 */
package com.solrifen.jhdx.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.adapter.db.WallpaperDBManager;
import com.solrifen.jhdx.model.WallpaperEntity;
import com.solrifen.jhdx.ui.adapter.ChangebgGridViewAdapter;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.Utility;

public class BrowseWallpaperActivity extends BasicActivity {
	private static final String TAG = "BrowseWallpaperActivity";

	private ImageView photoIV;
	private LinearLayout bottomLayout;

	private ImageLoader imgLoader;
	private WallpaperEntity wallPaper;

	/**
	 * This stays null until the loader reports completion, so after a failed or cancelled load the
	 * download button only shows the invalid-picture toast.
	 */
	private Bitmap mBitmap;
	private WallpaperDBManager dbManager;

	/**
	 * Set by the first save, so that repeated taps on the download button do not write or insert
	 * the same wallpaper twice.
	 */
	private boolean isLoaded = false;

	private String name = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadphoto);

		imgLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
		imgLoader.init(config);

		dbManager = WallpaperDBManager.getInstance(this);

		name = getIntent().getStringExtra("name");
		// The index must point into ChangebgGridViewAdapter's mInputList as that list stands when
		// this activity opens.
		int index = getIntent().getIntExtra("wallPaperIndex", -1);
		if (index != -1) {
			wallPaper = ChangebgGridViewAdapter.getInstance().mInputList.get(index);
		}

		findView();
		initView();

	}

	private void findView() {
		getResources().getString(R.string.app_name);
		String name_top;
		// A null or blank name, such as "  ", makes the title fall back to the unknown-name
		// string.
		if (name == null || name.trim().equals("")) {
			name_top = getString(R.string.ChangebgGridView_unknown);
		} else {
			name_top = name;
		}
		initTitle(name_top, getString(R.string.BrowseWallpaper_download), new View.OnClickListener() {

			public void onClick(View v) {
				if (mBitmap != null) {
					Toast toast = Toast.makeText(BrowseWallpaperActivity.this, R.string.BrowseWallpaper_wallpaper_download,
							Toast.LENGTH_LONG);
					toast.show();
					// The toast above still shows on every tap while a bitmap exists; only the
					// save itself is guarded.
					if (!isLoaded) {
						isLoaded = true;
						String picID = wallPaper.getIdFile();
						// The file is named after the wallpaper's idFile; for example, an id of 42
						// gives 42.png under the wallpaper SD-card path.
						String fileName = picID + ".png";
						Utility.saveBitmapToSDcard(mBitmap, MyConstant.SDCARD_WALLPAPER_PATH, fileName);
						// The record is flagged as not from HTTP before it is inserted, so the
						// stored entry is marked as a local copy.
						wallPaper.setFromHttp(false);
						dbManager.insertWallpaper(wallPaper);
						sendBroadcast(new Intent("com.solrifen.jhdx.ui.downloadwallpaper_broadcast_action"));
						finish();
						overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
					}
				} else {
					Toast invalidToast = Toast.makeText(BrowseWallpaperActivity.this, R.string.BrowseWallpaper_invalid_picture,
							Toast.LENGTH_LONG);
					invalidToast.show();
				}

			}
		});
		Button leftBtn = getTitleLeftBtn();
		leftBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
			}
		});
		photoIV = (ImageView) findViewById(R.id.uploadphoto_img);
		bottomLayout = (LinearLayout) findViewById(R.id.uploadphoto_bottomlayout);

		bottomLayout.setVisibility(View.GONE);

	}

	private void initView() {
		// The stored image source is relative, so it is prefixed with HttpHelper.HEAD_URL to form
		// the full address.
		String url = HttpHelper.HEAD_URL + wallPaper.getImgSRC();
		imgLoader.displayImage(url, photoIV, new ImageLoadingListener() {

			public void onLoadingStarted(String imageUri, View view) {
				Log.d(TAG, "onLoadingStarted");
			}

			public void onLoadingFailed(String imageUri, View view, FailReason arg1) {

			}

			public void onLoadingComplete(String imageUri, View view, Bitmap bitMap) {
				mBitmap = bitMap;
				Log.d(TAG, "onLoadingComplete");
			}

			public void onLoadingCancelled(String imageUri, View view) {
				Log.d(TAG, "onLoadingCancelled");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check keeps the bitmap from being recycled twice, and clearing the field
		// drops the reference to the freed pixels.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

}
