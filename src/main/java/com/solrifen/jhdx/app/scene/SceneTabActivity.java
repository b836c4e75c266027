/*
 * Hosts two tabs, a scene feed and a personal album, plus a camera button that lets the user take
 * a photo or pick one from the gallery. Either way the result becomes a file path handed to
 * SceneSendPhotoActivity, with a gps flag of true for camera shots and false for gallery picks.
 * The camera output path is chosen before launch and kept in mCachePicUri. That field is saved in
 * the instance state, so a recreated activity can still find the photo when the camera returns.
 */
package com.solrifen.jhdx.app.scene;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.StringUtil;
import com.solrifen.jhdx.util.Utility;

import java.io.File;

public class SceneTabActivity extends TabActivity{

	private static final String TAG = "SceneTabActivity";
	/** 本地照片 */
	private static final int REQUEST_CODE_SELECT_PICTURE = 17825793;
	/** 相机 */
	private static final int REQUEST_CODE_CAMERA = 17825794;
	/** 生活影像 tab */
	private static final String SCENEIMG_TABID = "sceneimgTab";
	/** 我的相册 tab */
	private static final String PERSION_TABID = "persionTab";
	private TabHost tabHost;
	private TabSpec sceneimgTab;
	private TabSpec persionTab;
	private Button camereBtn;
	//拍摄之后照片的路径
	Uri mCachePicUri;
	
	private View sceneimgTabView;
	private View persionTabView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_tab);
		// Restores the pending camera output path if the activity was recreated while the camera
		// app was in front.
		if (savedInstanceState != null) {
			mCachePicUri = savedInstanceState.getParcelable("mCachePicUri");
		}
		
		tabHost = getTabHost();
		sceneimgTab = tabHost.newTabSpec(SCENEIMG_TABID);
		persionTab = tabHost.newTabSpec(PERSION_TABID);
		//生活影像
		Intent intent = new Intent(SceneTabActivity.this, SceneActivity.class);
		sceneimgTab.setContent(intent);
		
		//我的相册
		Intent intent3 = new Intent("com.solrifen.jhdx.action.SceneMyPhotoActivity");
		// The album tab is started through an action string and resolves to whichever activity
		// declares that action.
		persionTab.setContent(intent3);

		LayoutInflater inflater = getLayoutInflater();
		// Both tab indicators use the same layout and differ only in icon and in left or right
		// alignment.
		sceneimgTabView = inflater.inflate(R.layout.scene_tab_item, null);
		persionTabView = inflater.inflate(R.layout.scene_tab_item, null);
		LinearLayout sceneimgTabimgLayout = (LinearLayout) sceneimgTabView
				.findViewById(R.id.scene_tab_item_imglayout);
		LinearLayout persionTabimgLayout = (LinearLayout) persionTabView
				.findViewById(R.id.scene_tab_item_imglayout);

		ImageView sceneimgTabIV = (ImageView) sceneimgTabimgLayout
				.findViewById(R.id.scene_tab_item_img);
		ImageView persionTabIV = (ImageView) persionTabimgLayout
				.findViewById(R.id.scene_tab_item_img);
		
		sceneimgTabIV.setBackgroundResource(R.drawable.scene_tab_home);
		persionTabIV.setBackgroundResource(R.drawable.scene_tab_my);

		sceneimgTabimgLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		persionTabimgLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		sceneimgTab.setIndicator(sceneimgTabView);
		persionTab.setIndicator(persionTabView);

		tabHost.addTab(sceneimgTab);
		tabHost.addTab(persionTab);
		
		//拍照按钮
		camereBtn = (Button) findViewById(R.id.scene_tab_camerabtn);
		camereBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCameraDialog();
			}
		});
	}
	
				
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "resultCode: " + resultCode);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			//选择图库的照片
			case REQUEST_CODE_SELECT_PICTURE:
				if (data != null) {
					try {
						String img_path = "";
						Uri uri = data.getData();
						// Content URIs are resolved to a file path through the MediaStore DATA
						// column, and file URIs give their path directly. Any other scheme leaves
						// the path empty.
						if (uri.toString().startsWith("content")) {
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor actualimagecursor = managedQuery(uri, proj,
									null, null, null);
							if (actualimagecursor != null) {
								int actual_image_column_index = actualimagecursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								actualimagecursor.moveToFirst();
								img_path = actualimagecursor
										.getString(actual_image_column_index);
							}
						} else if (uri.toString().startsWith("file")) {
							img_path = uri.getPath();
						}

						Intent intent = new Intent();
						intent.putExtra("gps", false);
						intent.putExtra("path", img_path);
						intent.setClass(SceneTabActivity.this,
								SceneSendPhotoActivity.class);
						startActivity(intent);
					} catch (Exception e) {
						// Any exception while resolving the path shows a toast, and the send
						// screen is not opened.
						Toast.makeText(SceneTabActivity.this, R.string.SceneTab_gainpicture_fail, Toast.LENGTH_LONG)
								.show();
						Log.e(TAG, "" + e.getMessage());
					}
				}
				break;
			//通过照相机拍照
			case REQUEST_CODE_CAMERA:
				// The camera writes straight to mCachePicUri, so the result intent's data is not
				// used.
				if (mCachePicUri != null) {
					String photoPath = mCachePicUri.getPath();
					Log.d(TAG, photoPath);
					
					Intent intent = new Intent();
					intent.putExtra("gps", true);
					intent.putExtra("path", photoPath);
					intent.setClass(SceneTabActivity.this,
							SceneSendPhotoActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}	
	}
	
	/**
	 * 是否拍摄照片或者从系统相册选择照片
	 */
	private void showCameraDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = new String[] { getString(R.string.SceneTab_photograph), getString(R.string.SceneTab_album_choose) };
		builder.setTitle(R.string.SceneTab_picture_choose);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the camera and item 1 the gallery, matching the order of the items
				// array.
				if(which==1){//相册
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					intent.putExtra("outputFormat", "JPEG");
					startActivityForResult(Intent.createChooser(intent, ""),REQUEST_CODE_SELECT_PICTURE);
				}else if(which==0){//照相
					// Taking a photo needs external storage; without it a toast is shown and
					// nothing is launched.
					if (!StringUtil.isNullOrEmpty(Utility.getSDPath())) {
						String dirPath = getCacheImageDir();
						// The file name is the current date string followed by ".jpg".
						String fileName = StringUtil.getCurrentDateString()
								+ ".jpg";
						File file = new File(dirPath, fileName);
						Intent toSysCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// Set before launching so that onActivityResult can read the path back.
						mCachePicUri = Uri.fromFile(file);
						// 设置拍照后图片保存到某一个指定的URI

						toSysCamera.putExtra(MediaStore.EXTRA_OUTPUT,mCachePicUri);
						toSysCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
						startActivityForResult(toSysCamera,REQUEST_CODE_CAMERA);
					} else {
						Toast.makeText(SceneTabActivity.this,R.string.SceneTab_sd_notexist, Toast.LENGTH_LONG).show();
					}	
				}
			}
		});	
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera output path across recreation; onCreate reads it back.
		outState.putParcelable("mCachePicUri", mCachePicUri);
	}
	
	private String  getCacheImageDir(){
		// Creates the cache directory if it is missing and returns its path with a trailing slash.
		String dirPath = MyConstant.CACHE_PHOTO_PATH + "/";
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dirPath;
	}
	
}
