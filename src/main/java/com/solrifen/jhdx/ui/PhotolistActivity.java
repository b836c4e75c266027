/*
 * Shows a waterfall list of photos with pull-to-refresh, and lets the user add a photo from the
 * camera or the gallery. A refresh starts a background thread that waits two seconds and asks the
 * photolist logic for data. The logic's PHOTOLIST state message then arrives in
 * handleStateMessage, which ends the list's refresh state. Adding a photo goes from the select
 * dialog through startActivityForResult to onActivityResult. From there getPathFromUri looks up
 * the file path behind the returned Uri and opens the upload screen with it.
 */
package com.solrifen.jhdx.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionCode;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.logic.logic.itf.IPhotolistLogic;
import com.solrifen.jhdx.ui.adapter.WaterfallAdapter;
import com.solrifen.jhdx.ui.widget.multi.WaterfallListView;
import com.solrifen.jhdx.ui.widget.multi.internal.PLA_AdapterView;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.StringUtil;

import java.io.File;

public class PhotolistActivity extends BasicActivity {
	private final static String TAG = "PhotolistActivity";
	
	private Button photoBtn;
	private WaterfallListView waterfallListview;
	private WaterfallAdapter plaAdapter;
	
	/**
	 * Assigned in initLogic; the refresh thread calls getPhotolist on it.
	 */
	private IPhotolistLogic iphotolistLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photolist);
		
		// findView must run first because initView wires listeners and the adapter onto the views
		// and adapter that findView creates.
		findView();
		initView();
	}
	
	private void findView() {
		initTitle(getString(R.string.photolist_titlename));
		photoBtn = (Button)findViewById(R.id.photolist_photobtn);
		waterfallListview = (WaterfallListView)findViewById(R.id.photolist_waterfall);
		plaAdapter = new WaterfallAdapter(this);
	}
	
	private void initView() {
		photoBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showselectDialog();
			}
		});
		waterfallListview.setonRefreshListener(new WaterfallListView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				Log.d(TAG, "onRefresh");
				// The fetch runs off the UI thread after a 2000 ms pause. If the sleep is
				// interrupted, getPhotolist is skipped and the list only leaves its refresh state
				// when a PHOTOLIST message arrives.
				new Thread(){
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							iphotolistLogic.getPhotolist();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
			
		});
		waterfallListview.setAdapter(plaAdapter);
		waterfallListview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
			}
			
		});
	}

	/**
	 * 选择对话框
	 */
	private void showselectDialog() {
		// A new dialog is built on each tap, and each of its three buttons cancels it before
		// acting, so it is not left open behind the started activity.
		final Dialog dialog=new Dialog(this, R.style.custom_dialog_style);
		dialog.setContentView(R.layout.photolist_selectdialog); 
		dialog.show();  
		Button cameraBtn = (Button)dialog.findViewById(R.id.photolist_selectdialog_camera);
		Button localphotoBtn = (Button)dialog.findViewById(R.id.photolist_selectdialog_localphoto);
		Button cancelBtn = (Button)dialog.findViewById(R.id.photolist_selectdialog_cancel);
		cameraBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// No output location is attached, so onActivityResult reads whatever Uri comes
				// back as the result Intent's data.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, FusionCode.ONRESULT_REQUEST_PHOTOLIST_CAMERA);
			}
		});
		localphotoBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
				intent.setType("image/*");
				//用户将要转向的数据格式 
				intent.putExtra("outputFormat", "JPEG"); 
				//用于指定输出格式。默认为 PNG 格式
				startActivityForResult(Intent.createChooser(intent,""), FusionCode.ONRESULT_REQUEST_PHOTOLIST_LOCALPHOTO);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Only PHOTOLIST is acted on; it stops the refresh indicator that onRefresh started.
		switch(msg.what) {
		case FusionMessageType.PhotolistMsgType.PHOTOLIST:
			waterfallListview.onRefreshComplete();
			Log.d(TAG, "onRefreshComplete");
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes take the same path; resultCode is not consulted, only whether a
		// result Intent came back.
		switch(requestCode){
		case FusionCode.ONRESULT_REQUEST_PHOTOLIST_LOCALPHOTO:			
			if(data!=null){
				getPathFromUri(data.getData());
			}
			break;
		case FusionCode.ONRESULT_REQUEST_PHOTOLIST_CAMERA:

			if(data!=null){
				getPathFromUri(data.getData());
			}
			break;
		}
	}

	
	@Override
	protected void initLogic() {
		super.initLogic();
		iphotolistLogic = (IPhotolistLogic) LogicBuilder.getInstance(this).getLogicByInterface(IPhotolistLogic.class);
	}

	/**
	 * Uri获取路径
	 * 
	 * @param uri
	 */
	private void getPathFromUri(Uri uri) {
		String picPath = null;  
		if(uri!=null){
			// Queries every column of the first row behind the Uri. The value of the MediaStore
			// DATA column, if present, becomes the file path, and each column name and value is
			// logged.
			Cursor cur = this.getContentResolver().query(uri, null, null, null, null);
			if(cur!=null){
				cur.moveToFirst();
				int iLen = cur.getColumnCount();
				for(int i=0;i<iLen;i++){
					if( MediaStore.Images.ImageColumns.DATA.equals( cur.getColumnName(i) ) ){    
						picPath = cur.getString(i);    
					} 
					Log.d(TAG, "i="+i+" name : "+cur.getColumnName(i)+" value : "+cur.getString(i));
				}
				cur.close();
			}
		}
		// 没有得到照片（如相机未返回Uri）时不进入上传界面
		if(picPath!=null){
			// The chosen path travels to the upload screen in the "photoPath" extra.
			Intent intent = new Intent("com.solrifen.jhdx.action.UploadPhotoActivity");
			intent.putExtra("photoPath", picPath);
			startActivity(intent);
		}
	}
	
	/**
	 * 从本地相册选择图片
	 */
	public void openLocalPhoto() {
		Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");//相片类型
		//用户将要转向的数据格式
		intent.putExtra("outputFormat", "JPEG");
		//用于指定输出格式。默认为 PNG 格式
		startActivityForResult(Intent.createChooser(intent,""), FusionCode.ONRESULT_REQUEST_PHOTOLIST_LOCALPHOTO);//调用androi的图库
	}
	
	/**
	 * 调用系统相机拍照
	 */
	public void openSysCamera() {
		String recordPhotoDir = getRecordPhotoDir();
		// The file name is the current date string plus ".jpg", placed in the directory that
		// getRecordPhotoDir ensures exists.
		String photoFileName = StringUtil.getCurrentDateString()+".jpg";
		File imagFile = new File(recordPhotoDir,photoFileName);
		Intent Intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(imagFile);
		startActivityForResult(Intent_camera, FusionCode.ONRESULT_REQUEST_PHOTOLIST_CAMERA);
	}
	
	/**
	 * 获取照片存放路径
	 * 
	 * @return String 照片存放目录
	 */
	private String getRecordPhotoDir() {
		// mkdirs also creates any missing parent directories; the path is returned whether or not
		// creation succeeds.
		String recordPhotoDir = MyConstant.CACHE_PHOTO_PATH;
		File recordFolder = new File(recordPhotoDir);
		if (!recordFolder.exists()) {
			recordFolder.mkdirs();
		}
		
		return recordPhotoDir;
	}
}
