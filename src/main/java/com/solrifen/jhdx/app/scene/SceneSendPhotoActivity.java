/*
 * Shows a photo passed in by path and lets the user pick a classification pair, write a short
 * description and choose whether to attach coordinates, then uploads it. onCreate finds the views,
 * decodes the image at reduced size, wires the buttons and starts a location request. findView
 * also asks the server for the category and area lists; they arrive through mHandler and feed the
 * picker dialog. The picker writes a '|'-separated string into the spinner text view, and at send
 * time getType and getArea turn its two halves back into codes. Upload results come back through
 * the same handler, which closes the loading dialog and finishes the screen on success.
 */
package com.solrifen.jhdx.app.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.scene.common.SceneMessageCode.SceneMsg;
import com.solrifen.jhdx.app.scene.common.SceneMessageCode.SceneSendphotoMsg;
import com.solrifen.jhdx.app.scene.domain.SceneCameraImgObj;
import com.solrifen.jhdx.app.scene.domain.categoryEntity;
import com.solrifen.jhdx.app.scene.http.SceneHttpHelper;
import com.solrifen.jhdx.commom.location.Locaticon;
import com.solrifen.jhdx.commom.location.LocationListener;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.ui.widget.wheeltext.DatePickWheelDialog;
import com.solrifen.jhdx.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SceneSendPhotoActivity extends BasicActivity{

	private static final String TAG = "SceneSendPhotoActivity";
	
	private ImageView photoIV;
	private LinearLayout positionLayout;
	private TextView postionTxt;
	private Button cacelBtn;
	private Button sendBtn;
	private Bitmap photoBM;
	private String imgPath;
	private Locaticon mLocation = null;
	/**
	 * Stays 0.0 until the first location fix arrives, and is sent only when the position layout is
	 * selected.
	 */
	private double xPos = 0.0;// 纬度
	private double yPos = 0.0;// 经度
	private ImageView locationSusscess;
	private TextView spinner;
	/**
	 * Both lists start empty and are replaced by the server reply in mHandler. The picker dialog
	 * is built from whichever lists are current when the spinner is tapped.
	 */
	private List<categoryEntity> category = new ArrayList<categoryEntity>();
	private List<categoryEntity> schoolAreaList = new ArrayList<categoryEntity>();
	 private DatePickWheelDialog datePickWheelDialog;
	 private EditText descEdit;
	 private String type,area,desc;
	 private TextView numLim;
	 private CharSequence temp;//监听前的文本  
     /**
      * Cursor bounds captured in afterTextChanged and used to delete the character just typed once
      * the limit is exceeded.
      */
     private int selectionStart;
     private int selectionEnd;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_sendphoto);
		findView();	
		initBitmap();
		initButtons();
		
		
		
		// Coordinates arrive asynchronously, so xPos and yPos stay 0.0 until the first fix.
		getLocation();
	}

	
	private void findView(){
		photoIV=(ImageView)findViewById(R.id.scene_sendphoto_img);
		positionLayout=(LinearLayout)findViewById(R.id.scene_sendphoto_positionlayout);
		locationSusscess=(ImageView)findViewById(R.id.location_success_icon);
		cacelBtn=(Button)findViewById(R.id.scene_sendphoto_cacelbtn);
		sendBtn=(Button)findViewById(R.id.scene_sendphoto_sendbtn);
		postionTxt=(TextView)findViewById(R.id.scene_sendphoto_positiontxt);
		spinner = (TextView) findViewById(R.id.sp);
		descEdit = (EditText) findViewById(R.id.photo_description);
		numLim = (TextView) findViewById(R.id.num);
		// Must run after descEdit and numLim are found, because the watcher uses both.
		limitNumber(20);
		spinner.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A new dialog is built on every tap, so it always reflects the latest
						// lists from the server.
						datePickWheelDialog = new DatePickWheelDialog.Builder(
								SceneSendPhotoActivity.this,
								R.style.custom_dialog_style,	category,schoolAreaList)
								.setPositiveButton(getString(R.string.public_confirm),
										new OnClickListener() {
											@Override
											public void onClick(
													View view) {
												// The send button accepts this text only if it
												// contains '|'.
												spinner.setText(
														datePickWheelDialog.getSekectString());
												datePickWheelDialog.dismiss();
											}
										})
								.setNegativeButton(getString(R.string.cancel_d), null).create();
						datePickWheelDialog.show();
					}
				});
		
				
		// Requests the category and area lists. The reply lands in mHandler as GETCAMERAIMG or
		// HTTPERR, and both cases close the loading dialog shown next.
		SceneHttpHelper.getCameraimg(SceneSendPhotoActivity.this, 1, mHandler,
				false, null, null);
		Utility.showLoadingDialog(SceneSendPhotoActivity.this, SceneSendPhotoActivity.this.getString(R.string.public_data_upload));
	}
	
	/**
	 * @param number (number of max limit)
	 */
	private void limitNumber(final int number){

		// onTextChanged keeps the full current text in temp; afterTextChanged then trims it and
		// updates the remaining-count label.
		descEdit.addTextChangedListener(new TextWatcher() {
			  @Override  
              public void onTextChanged(CharSequence s, int start, int before,  
                      int count) {  
                  temp = s;  
              }
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}
				@Override  
                public void afterTextChanged(Editable s) {  
					selectionStart = descEdit.getSelectionStart();
					selectionEnd = descEdit.getSelectionEnd();
                      // When the text is over the limit, the character before the cursor is
                      // removed and the cursor is put back; e.g. typing a 21st character with a
                      // limit of 20 removes that character.
                      if (temp.length() > number) {
                          s.delete(selectionStart - 1, selectionEnd);  
                          int tempSelection = selectionStart;  
                          descEdit.setText(s);
                          descEdit.setSelection(tempSelection); 
                       }
                      // The label shows the limit minus the current length plus a Chinese
                      // character suffix; e.g. 20 − 5 gives "15字".
                      String textNum=String.valueOf(number-temp.length())+"字";
                      // Under the English language flag the suffix is dropped and only the number
                      // is shown.
                      if(getlanFlage()!=null&&getlanFlage().equals("english")){
                    	  textNum=String.valueOf(number-temp.length());
                      }
                      numLim.setText(textNum);
                  }  
	        });
	}
	
	private void initBitmap(){
		imgPath=getIntent().getStringExtra("path");
		Log.w(TAG, "" + imgPath);
		if(imgPath != null){
			if (imgPath.startsWith("file:///mnt")) {
				imgPath = imgPath.replaceAll("file:///mnt", "");
				Log.w(TAG, imgPath);
			}
			
			try {
				// Decodes at a quarter of each side. A missing file throws, leaves photoBM null
				// and keeps the image view empty.
				photoBM = getBitmapByPath(imgPath, getOptions(imgPath), 480, 840);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			if(photoBM != null){
				photoIV.setImageBitmap(photoBM);
			}
		}
		// SceneTabActivity passes true for camera shots and false for gallery picks, and the
		// default is true. The selected state of positionLayout then decides whether coordinates
		// are sent.
		boolean isShowGps=getIntent().getBooleanExtra("gps", true);
		if(isShowGps){
			postionTxt.setText(R.string.SceneSendPhoto_locate_success);
			positionLayout.setSelected(true);
			locationSusscess.setBackgroundResource(R.drawable.scene_ic_orientate);
		}else{
			postionTxt.setText(R.string.SceneSendPhoto_currlocate_add);
			positionLayout.setSelected(false);
			locationSusscess.setBackgroundResource(R.drawable.scene_ic_addlocation);
		}
		// Each tap toggles between attaching and not attaching the location.
		positionLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(positionLayout.isSelected()){
					postionTxt.setText(R.string.SceneSendPhoto_currlocate_add);
					positionLayout.setSelected(false);
					locationSusscess.setBackgroundResource(R.drawable.scene_ic_addlocation);
				}else{
					postionTxt.setText(R.string.SceneSendPhoto_locate_success);
					positionLayout.setSelected(true);
					locationSusscess.setBackgroundResource(R.drawable.scene_ic_orientate);
				}
			}
		});
	}
	
	private void initButtons(){
		//放弃按钮
		cacelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCustomDialog(getString(R.string.Campusmap_prompt), getString(R.string.cancle_release_photo),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
								closeCustomDialog();
							}
						});
			}
		});
		//上传按钮
		sendBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//上传
				File photoFile = imgPath != null ? new File(imgPath) : null;
				if(photoFile != null && photoFile.exists() ){
					// The picker result must contain '|', because getType and getArea split on it.
					if (spinner.getText() != null
							&& spinner.getText().toString() != null && 
							!spinner.getText().toString().equals("")
							&& spinner.getText().toString().contains("|")){
							if(positionLayout.isSelected()){
								showLoadingDialog(getString(R.string.SceneSendPhoto_uploading));
								SceneHttpHelper.uploadPhoto(mHandler, SceneSendPhotoActivity.this, photoFile, xPos, yPos,getType(),getArea(),descEdit.getText().toString());
							}else{
								showLoadingDialog(getString(R.string.SceneSendPhoto_uploading));
								// With location turned off, -1.0 is sent for both coordinates.
								SceneHttpHelper.uploadPhoto(mHandler, SceneSendPhotoActivity.this, photoFile, -1.0, -1.0,getType(),getArea(),descEdit.getText().toString());
						    }
					} else {
						Toast.makeText(SceneSendPhotoActivity.this,
								getString(R.string.please_choise_photo_type),
								3).show();
					}
				}
			}
		});
	}
	
	private void getLocation(){
		//获取位置信息
		mLocation = new Locaticon(getApplicationContext(), new LocationListener() {
			
			@Override
			public void onReceivePoi(BDLocation poiLocation) {
				
			}
			
			@Override
			public void onReceiveLocation(final BDLocation location) {
				if(location == null){
					// A null fix triggers another request. The first non-null fix is stored and
					// location updates stop.
					mLocation.requestLocation();
				}else{
					xPos = location.getLatitude();
					yPos = location.getLongitude();
					mLocation.stop();
				}
			}
		});
		mLocation.start();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the decoded photo's pixel memory once the screen goes away.
		if(photoBM != null){//内存回收
			photoBM.recycle();
			photoBM = null;
		}
	}
	
/********************************************
 * 内部处理
 ********************************************/
	/**
	 * 处理来源于网络的信息
	 */
	private Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // SceneHttpHelper reports every request here. The handler is created with the
                    // activity, so these cases run on the main thread and can touch views.
                    switch (msg.what) {
                    //发布照片成功	
                    case SceneSendphotoMsg.SEND:
                    	Toast.makeText(SceneSendPhotoActivity.this, R.string.SceneSendPhoto_publish_success, Toast.LENGTH_LONG).show();
                    	finish();
                    	closeLoadingDialog();
                        break;
                    //获取分类信息以及查看照片上传状态
                    case SceneMsg.GETCAMERAIMG:
                    		
                        SceneCameraImgObj cameraImg_sciObj = (SceneCameraImgObj) msg.obj;
                        // Replaces both lists used by the picker dialog and by getType and
                        // getArea.
                        category = cameraImg_sciObj.getCategory();
                        schoolAreaList=cameraImg_sciObj.getSchoolAreaList();
                        Utility.closeLoadingDialog();
                        
                        break;
                    //获取分类信息失败
                    case SceneMsg.HTTPERR:
                    	Utility.closeLoadingDialog();
                    	// When present, msg.obj is shown as the error text.
                    	if (msg.obj != null) {
                    		Toast.makeText(SceneSendPhotoActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    	}
                        break;
                    //发布照片失败
                    case SceneSendphotoMsg.SEND_FAIL:
                    	Toast.makeText(SceneSendPhotoActivity.this, R.string.SceneSendPhoto_publish_fail, Toast.LENGTH_LONG).show();
                    	closeLoadingDialog();
                        break;
                    default:
                            break;
                    }
            }
    };
      
    /**
     * Returns the code of the category whose name equals the text after '|', with the last match
     * winning; it returns null when nothing matches. It is only reached after the send button has
     * checked that the text contains '|'.
     */
    private String getArea(){
    	String area = null;
    	if(category!=null&&spinner.getText()!=null){
    			for(int i=0;i<category.size();i++){
    				if (category.get(i).getName().equals(spinner.getText().toString().split("\\|")[1])){
    					area = category.get(i).getCode();
    				}
    			}
    		return area;
    		
    	}else{
    		return area;
    	}
    	
    }
    /**
     * Same lookup as getArea, but matches the text before '|' against schoolAreaList.
     */
    private String getType(){
    	String type = null;
    	if(schoolAreaList!=null&&spinner.getText()!=null){
    			for(int i=0;i<schoolAreaList.size();i++){
    				if (schoolAreaList.get(i).getName().equals(spinner.getText().toString().split("\\|")[0])){
    					type = schoolAreaList.get(i).getCode();
    				}
    			}
    		return type;
    		
    	}else{
    		return type;
    	}
    }
    
    /**
     * Returns the stored language flag, or an empty string when none has been saved.
     */
    public String getlanFlage() {
		return getSharedPreferences("lanFlag",
				Context.MODE_PRIVATE).getString("lanFlag", "");
	}
    
    /**
     * 根据路径 获得图片尺寸
     * @param path 图片的绝对路径
     * @return Options 只含图片尺寸的解析选项
     */
    public  BitmapFactory.Options getOptions(String path) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;// 不去真的解析, 而是先获得尺寸
			// Fills only the outWidth and outHeight fields; no pixels are allocated, so the decode
			// returns no bitmap here.
			BitmapFactory.decodeFile(path, options);
			return options;
		}
    
    
    /**
     * When options are given, inSampleSize is set to 4, so a 2000x3000 photo decodes as 500x750.
     * With null options the image is decoded at full size.
     */
    public  Bitmap getBitmapByPath(String path,BitmapFactory.Options options, int w, int h) throws FileNotFoundException {
        File file = new File(path);
        if (!file.exists()) {
                throw new FileNotFoundException();
        }
        Bitmap b = null;
        FileInputStream in = new FileInputStream(file);
        if (options != null) {
            Rect r = new Rect(0, 0, w, h);
            @SuppressWarnings("unused")
            int width = r.width();
            @SuppressWarnings("unused")
            int height = r.height();
            /* 用来确定采样率inSampleSize, 设置它, 代表最终bitmap大小, 高宽各为原来的几分之一 */
            int inSimpleSize = 4;
            options.inSampleSize = inSimpleSize;
            // Turns the size-only options from getOptions back into a real decode.
            options.inJustDecodeBounds = false;
        }

        b = BitmapFactory.decodeStream(in, null, options);

        // The stream is closed after decoding, and a failure to close is only printed.
        try {
                in.close();
        } catch (IOException e) {
                e.printStackTrace();
        }
        return b;
    }

}
