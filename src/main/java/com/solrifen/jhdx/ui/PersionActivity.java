/*
 * Shows the user's profile and saves changes through IPersionLogic. Signature, mobile, email and
 * QQ are edited in InputActivity, which is started for a result. onActivityResult reads the
 * returned "content" extra and builds a PERSION_SAVE query URL from it, while the birthday comes
 * from a date picker. The avatar goes from camera or gallery to the system crop activity and into
 * a JPEG in the avatar directory. That file is uploaded, and the returned file id is then
 * confirmed with motifyPhoto, after which the shared Utility bitmaps are rewritten and a broadcast
 * is sent. Every logic reply arrives in handleStateMessage, where the saved field's tag picks the
 * text view to refresh.
 */
package com.solrifen.jhdx.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionCode;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.logic.logic.itf.IPersionLogic;
import com.solrifen.jhdx.model.PersionEntity;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.StringUtil;
import com.solrifen.jhdx.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * 个人信息Activity
 */
public class PersionActivity extends BasicActivity implements View.OnClickListener {
	
	private static final String TAG = "PersionActivity";
	
	private ImageView headerIV;
	private LinearLayout headerimgLayout;
	private LinearLayout signnameLayout;
	private LinearLayout birthdayLayout;
	private LinearLayout mobileLayout;
	private LinearLayout emailLayout;
	private LinearLayout QQLayout;
	
	private TextView qianmingTV;
	private TextView birthdayTV;
	private TextView mobileTV;
	private TextView emailTV;
	private TextView qqTV;
	
	private IPersionLogic iPersionLogic;

	/** 保存string文本内容传递的Tag */
	public static final String PERSION_SAVE_QIANMING = "persion_save_qianming";
	/**
	 * Each tag goes to savePersionMessage together with the value and comes back as element 0 of
	 * the PERSION_SAVE reply; refreshPersionMessage maps it to its text view.
	 */
	public static final String PERSION_SAVE_BIRTH = "persion_save_birth";
	public static final String PERSION_SAVE_PHONE = "persion_save_phone";
	public static final String PERSION_SAVE_EMAIL = "persion_save_email";
	public static final String PERSION_SAVE_QQ = "persion_save_qq";
	/** 从相册选择图片的请求码 */
	private static final int REQUEST_CODE_SELECT_PICTURE = 0x11000001;
	/** 拍照的请求码 */
	private static final int REQUEST_CODE_CAMERA = 0x11000002;
	/** 裁剪图片的请求码 */
	private static final int REQUEST_CODE_TO_PIC_PERVIEW = 0x11000003;
	/**
	 * Extra put on the gallery intent asking for JPEG output.
	 */
	private static final String EXTRA_OUTPUT_FORMAT = "outputFormat";
	private static final String TYPE_OF_GET_CONTENT = "image/*";
	/** 头像修改成功后，发送通知刷新头像 */
	public static final String REFRESH_HEADERIMAGE_BR_ACTION = "com.solrifen.jhdx.br.REFRESH_HEADERIMAGE_BR_ACTION";

	/** 裁剪后缓存的图片 */
	private File mPhotoCacheFile;	
	/** 拍照的 Uri */
	private Uri mCachePicUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The key must match the one written in onSaveInstanceState; the camera branch of
			// onActivityResult reads this Uri to find the photo.
			mCachePicUri = savedInstanceState.getParcelable("mCachePicUri");
		}
		setContentView(R.layout.persion);
		findView();
		// The loading dialog is closed by handleStateMessage when the PERSION reply or an error
		// arrives.
		showLoadingDialog(getResources().getString(R.string.Persion_gain_personal));
		iPersionLogic.getPersionMessage();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机在前台时本界面可能被系统重建，拍照的 Uri 要留到返回时
		outState.putParcelable("mCachePicUri", mCachePicUri);
	}
	
	/** 
	 * 查找控件，设置点击事件
	 */
	private void findView() {
		initTitle(getString(R.string.persion_titlename));
		//头像
		headerIV = (ImageView) findViewById(R.id.persion_headerimg);
		headerimgLayout = (LinearLayout) findViewById(R.id.persion_headerimg_layout);
		//签名
		signnameLayout = (LinearLayout) findViewById(R.id.persion_signname_layout);
		//生日
		birthdayLayout = (LinearLayout) findViewById(R.id.persion_birthday_layout);
		//手机
		mobileLayout = (LinearLayout) findViewById(R.id.persion_mobile_layout);
		//邮箱
		emailLayout = (LinearLayout) findViewById(R.id.persion_email_layout);
		//qq
		QQLayout = (LinearLayout) findViewById(R.id.persion_qq_layout);
		//设置点击事件
		headerimgLayout.setOnClickListener(this);
		signnameLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		mobileLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		QQLayout.setOnClickListener(this);
		//TV
		qianmingTV = (TextView) findViewById(R.id.persion_signname_tv);
		birthdayTV = (TextView) findViewById(R.id.persion_birthday_tv);
		mobileTV = (TextView) findViewById(R.id.persion_mobile_tv);
		emailTV = (TextView) findViewById(R.id.persion_email_tv);
		qqTV = (TextView) findViewById(R.id.persion_qq_tv);
	}
	/**
	 * 个人信息查询成功时，对界面初始化
	 */
	private void initView(PersionEntity persionEntity) {
		//头像
		setHeaderIV();
		if(persionEntity != null){
			// Name, mobile, email and QQ are trimmed, so those getters must return non-null here;
			// birth is not trimmed, and a null birth would print as "null" through the string
			// concatenation.
			qianmingTV.setText(persionEntity.getCustomName().trim()+"");
			birthdayTV.setText(persionEntity.getBirth()+"");
			mobileTV.setText(persionEntity.getMobile().trim()+"");
			emailTV.setText(persionEntity.getEmail().trim()+"");
			qqTV.setText(persionEntity.getQq().trim()+"");
		}
	}
	/**
	 * 头像imageview的设置
	 */
	private void setHeaderIV(){
		// Uses the avatar cached in Utility; when none is cached, the image from the layout stays.
		if(Utility.headerBitmap != null){
			headerIV.setImageBitmap(Utility.headerBitmap);
		}
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Every reply closes the loading dialog first, so the motifyPhoto request below runs
		// without one.
		closeLoadingDialog();
		switch(msg.what){
			case FusionMessageType.PersionMsgType.PERSION:	
				PersionEntity persionEntity = (PersionEntity)msg.obj;
				initView(persionEntity);
				break;
			case FusionMessageType.PersionMsgType.PERSION_SAVE:	
				//保存成功
				Toast.makeText(this, R.string.Persion_save_success, Toast.LENGTH_LONG).show();
				// The payload is a two-element array of {tag, value}; a wrong type or a short
				// array lands in the catch and is only logged, leaving the text unchanged after
				// the success toast has already shown.
				try {
					String[] returnStr = (String[]) msg.obj;
					String saveWhat = returnStr[0];
					String saveMessage = returnStr[1];
					refreshPersionMessage(saveWhat, saveMessage);	
				} catch (Exception e) {
					Log.e(TAG, "PERSION_SAVE ---- >" + e.getMessage());
				}
				break;
			
			case FusionMessageType.PersionMsgType.NOTIFY_PHOTO_UPLOAD_SUCCESSFULLY:
				// 头像上传成功
				Log.d(TAG, "NOTIFY_PHOTO_UPLOAD_SUCCESSFULLY");
				String fileId = (String) msg.obj;
				// The upload only yields a file id; motifyPhoto then binds it to the profile. It
				// is skipped when the cropped file no longer exists.
				if(mPhotoCacheFile != null && mPhotoCacheFile.exists()){
					iPersionLogic.motifyPhoto(fileId);
				} else{
					showToast(R.string.Persion_head_fail, Toast.LENGTH_LONG);
				}
				break;
			case FusionMessageType.PersionMsgType.NOTIFY_PHOTO_UPLOAD_FAILED:
				Log.d(TAG, "NOTIFY_PHOTO_UPLOAD_FAILED");
				closeLoadingDialog();
				String errMsg = (String) msg.obj;
				// Falls back to a generic upload-failed text when the reply carries no message.
				if (errMsg == null) {
					errMsg = getResources().getString(R.string.Persion_upload_fail);
				}
				showToast(errMsg, Toast.LENGTH_LONG);
				break;
			case FusionMessageType.PersionMsgType.NOTIFY_PHOTO_MOTIFY_SUCCESSFULLY:
				// 头像修改成功
				closeLoadingDialog();
				// Decodes the file written after cropping, so mPhotoCacheFile must still point to
				// the uploaded file; the round version is made from the same bitmap, and both
				// shared fields are set before the broadcast goes out.
				Utility.headerBitmap = BitmapFactory.decodeFile(mPhotoCacheFile.getAbsolutePath());
				Utility.headerBitmap_round = Utility.toRoundBitmap(Utility.headerBitmap);
				setHeaderIV();
				//发送广播，通知首页刷新头像
				Intent intent = new Intent(REFRESH_HEADERIMAGE_BR_ACTION);
				sendBroadcast(intent);
				showToast(R.string.Persion_set_success, Toast.LENGTH_LONG);
				break;
			case FusionMessageType.PERSION_HTTP_ONERROR:
				Toast.makeText(this, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
		}
		
	}
	/***
	 * 保存成功之后，刷新信息
	 * @param saveWhat
	 * @param saveMessage
	 */
	private void refreshPersionMessage(String saveWhat, String saveMessage){
		// An unknown tag changes nothing, and a null value prints as "null" through the + "".
		if (PERSION_SAVE_QIANMING.equals(saveWhat)){
			qianmingTV.setText(saveMessage + "");
		} else if(PERSION_SAVE_BIRTH.equals(saveWhat)){
			birthdayTV.setText(saveMessage + "");
		} else if(PERSION_SAVE_PHONE.equals(saveWhat)){
			mobileTV.setText(saveMessage + "");
		} else if(PERSION_SAVE_EMAIL.equals(saveWhat)){
			emailTV.setText(saveMessage + "");
		} else if(PERSION_SAVE_QQ.equals(saveWhat)){
			qqTV.setText(saveMessage + "");
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// data is read before the request code is checked, so a null data throws here and the
			// catch only logs; the photo branches below still run, because each one tests data
			// itself or does not use it.
			String contentStr = data.getStringExtra("content");
			switch (requestCode) {
				case FusionCode.ONRESULT_REQUEST_PERSION_SIGNNAME:
					//签名的页面返回
					showLoadingDialog(getResources().getString(R.string.Persion_uploading));
					// Each text save puts the URL-encoded value in its own query parameter and
					// passes the tag plus the raw value, so the PERSION_SAVE reply can carry them
					// back for display.
					iPersionLogic.savePersionMessage(
							HttpHelper.PERSION_SAVE + "?customName=" + URLEncoder.encode(contentStr, "UTF-8"),
							PERSION_SAVE_QIANMING,
							contentStr);
					break;
				case FusionCode.ONRESULT_REQUEST_PERSION_MOBILE:
					//手机的页面返回
					showLoadingDialog(getResources().getString(R.string.Persion_uploading));
					iPersionLogic.savePersionMessage(
							HttpHelper.PERSION_SAVE + "?phone=" + URLEncoder.encode(contentStr, "UTF-8"),
							PERSION_SAVE_PHONE,
							contentStr);
					break;
				case FusionCode.ONRESULT_REQUEST_PERSION_EMAIL:
					//邮箱的页面返回
					showLoadingDialog(getResources().getString(R.string.Persion_uploading));
					iPersionLogic.savePersionMessage(
							HttpHelper.PERSION_SAVE + "?mail=" + URLEncoder.encode(contentStr, "UTF-8"),
							PERSION_SAVE_EMAIL,
							contentStr);
					break;
				case FusionCode.ONRESULT_REQUEST_PERSION_QQ:
					//QQ的页面返回
					showLoadingDialog(getResources().getString(R.string.Persion_uploading));
					iPersionLogic.savePersionMessage(
							HttpHelper.PERSION_SAVE + "?qq=" + URLEncoder.encode(contentStr, "UTF-8"),
							PERSION_SAVE_QQ,
							contentStr);
					break;
			}
		} catch(Exception e){
			Log.d(TAG, "onAct e--> " + e.getMessage());
		}
		// Only successful results reach the photo steps; the text-edit request codes fall through
		// to default here.
		if (resultCode == Activity.RESULT_OK) {
			Uri pictureUri = null;
			Uri mPicCorp = null;
			File mfile = null;
			Bitmap bm = null;
			switch (requestCode) {
				// A gallery pick is not used directly but is first sent through the crop step.
				case REQUEST_CODE_SELECT_PICTURE:
					// 选择照片之后,转到裁剪
					if (data != null) {
						pictureUri = data.getData();
						Log.d(TAG, "picture_uri = " + data.getData().toString());
						toPicCorp(REQUEST_CODE_TO_PIC_PERVIEW, pictureUri);
					}
					break;
				case REQUEST_CODE_CAMERA:
					// The camera was given EXTRA_OUTPUT, so the photo is read from the file behind
					// mCachePicUri set in setHeaderImg rather than from data.
					mfile = new File(mCachePicUri.getPath());
					if (mfile.exists()) {
						mPicCorp = Uri.fromFile(mfile);
						toPicCorp(REQUEST_CODE_TO_PIC_PERVIEW, mPicCorp);
					} else {
						Toast.makeText(this, R.string.Persion_picture_fail, Toast.LENGTH_LONG).show();
					}
					break;
				case REQUEST_CODE_TO_PIC_PERVIEW:
					if (data != null) {
						// Because return-data is true, the crop activity puts the bitmap in the
						// "data" extra, at the 150 by 150 size set in toPicCorp.
						bm = data.getExtras().getParcelable("data");
						// The name comes from the current date string, so each crop writes a new
						// file in the avatar directory.
						mPhotoCacheFile = new File(getCacheImageDir(),
								StringUtil.getCurrentDateString() + ".jpg");
						try {
							OutputStream outputStream = new FileOutputStream(
									mPhotoCacheFile);
							if (outputStream == null) {
								showToast(R.string.Persion_sd_fail, Toast.LENGTH_LONG);
								break;
							} else {
								// Writes the JPEG at quality 100; a write failure is only printed,
								// and the upload below still runs.
								bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
								outputStream.flush();
								outputStream.close();
							}
						} catch (Exception e) { 
							e.printStackTrace();
						}
						showLoadingDialog(getResources().getString(R.string.Persion_upload_head));
						// Success comes back as NOTIFY_PHOTO_UPLOAD_SUCCESSFULLY with the server's
						// file id in obj.
						iPersionLogic.uploadPhoto(mPhotoCacheFile);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.persion_headerimg_layout://设置头像
				setHeaderImg();
				break;
			case R.id.persion_signname_layout://修改签名
				Utility.initInputString(this);
				// InputActivity gets the field kind in "title" and the current text in "context";
				// onActivityResult reads the edited text back from the "content" extra.
				Intent intent = new Intent("com.solrifen.jhdx.action.InputActivity");
				intent.putExtra("title", InputActivity.EDIT_QIANMING);
				intent.putExtra("context", qianmingTV.getText());
				startActivityForResult(intent, FusionCode.ONRESULT_REQUEST_PERSION_SIGNNAME);
				break;
			case R.id.persion_birthday_layout://生日
				//显示选择日期
				Calendar c = Calendar.getInstance();
				// The picker opens at today's date, not at the birthday shown in birthdayTV.
				DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Log.d(TAG, "year : " + year 
								+ " monthOfYear : " + monthOfYear 
								+ " dayOfMonth : " + dayOfMonth);
						showLoadingDialog(getResources().getString(R.string.Persion_uploading));
						// DatePicker months start at zero, so 1 is added: monthOfYear 2 and
						// dayOfMonth 5 give "<year>-3-5", without zero padding.
						String saveMessage = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
						// Unlike the text fields, this value goes into the query without URL
						// encoding; it holds only digits and hyphens.
						iPersionLogic.savePersionMessage(
								HttpHelper.PERSION_SAVE + "?birthText=" + saveMessage,
								PERSION_SAVE_BIRTH,
								saveMessage);
					}
				}
				//年月日初始化为当期日期
				, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dialog.show();
				break;
			case R.id.persion_mobile_layout://手机
				Utility.initInputString(PersionActivity.this);
				Intent intentMobile = new Intent("com.solrifen.jhdx.action.InputActivity");
				intentMobile.putExtra("title", InputActivity.EDIT_PHONE);
				intentMobile.putExtra("context", mobileTV.getText());
				startActivityForResult(intentMobile, FusionCode.ONRESULT_REQUEST_PERSION_MOBILE);
				break;
			case R.id.persion_email_layout://邮箱
				Utility.initInputString(PersionActivity.this);
				Intent intentEmail = new Intent("com.solrifen.jhdx.action.InputActivity");
				intentEmail.putExtra("title", InputActivity.EDIT_EMAIL);
				intentEmail.putExtra("context", emailTV.getText());
				startActivityForResult(intentEmail, FusionCode.ONRESULT_REQUEST_PERSION_EMAIL);
				break;
			case R.id.persion_qq_layout://QQ
				Utility.initInputString(PersionActivity.this);
				Intent intentQQ = new Intent("com.solrifen.jhdx.action.InputActivity");
				intentQQ.putExtra("title", InputActivity.EDIT_QQ);
				intentQQ.putExtra("context", qqTV.getText());
				startActivityForResult(intentQQ, FusionCode.ONRESULT_REQUEST_PERSION_QQ);
				break;
		}
	}

	/**
	 * 设置头像
	 */
	private void setHeaderImg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String[] TEXT_ITEMS = { getResources().getString(R.string.Persion_picture),
				getResources().getString(R.string.Persion_album_get) };
		builder.setTitle(R.string.Persion_select_picture);
		builder.setItems(TEXT_ITEMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
					// Item 1 is the album entry and item 0 the camera, in the same order as
					// TEXT_ITEMS.
					if(which == 1){
						Intent toGallery = new Intent(Intent.ACTION_GET_CONTENT);
						toGallery.setType(TYPE_OF_GET_CONTENT);
						toGallery.putExtra(EXTRA_OUTPUT_FORMAT, "JPEG");
						startActivityForResult(Intent.createChooser(toGallery, ""), REQUEST_CODE_SELECT_PICTURE);
					} else{
						// The camera path needs external storage, which is checked through
						// Utility.getSDPath.
						if (!StringUtil.isNullOrEmpty(Utility.getSDPath())) {
							String dirPath = getCacheImageDir();
							String fileName = StringUtil.getCurrentDateString() + ".jpg";
							File file = new File(dirPath, fileName);
							// 设置调用系统相机Intent动作,拍照得到照片后
							Intent toSysCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The Uri is kept in a field, and saved across recreation, because the
							// camera result brings no data that points to the file.
							mCachePicUri = Uri.fromFile(file);
							toSysCamera.putExtra(MediaStore.EXTRA_OUTPUT, mCachePicUri);
							toSysCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
							startActivityForResult(toSysCamera, REQUEST_CODE_CAMERA);
						} else {
							showToast(R.string.Persion_sd_no, Toast.LENGTH_LONG);
						}
					}
					
			}
		});
		builder.create().show();
	}

	/**
	 * 获取缓存照片夹
	 */
	private String getCacheImageDir() {
		// The directory is created on demand so the camera and crop outputs have a place to be
		// written.
		String dirPath = MyConstant.PERSION_HEADERIMG_PATH + "/";
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dirPath;
	}

	/**
	 * 转向裁剪图片
	 * @param intentRequest
	 */
	private void toPicCorp(int intentRequest, Uri uri) {
		// Asks the crop activity for a square 150 by 150 image returned inline as a bitmap; both
		// callers pass REQUEST_CODE_TO_PIC_PERVIEW, so the result returns to that branch.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, intentRequest);
	}
	/** 根据Uri获取图片路径 */
	public String getImgPathByUri(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// Queries the media DATA column for the file path; when the query gives no cursor, the Uri
		// string itself is returned.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		String imgPath;
		if (cursor == null) {
			imgPath = uri.toString();
		} else {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			imgPath = cursor.getString(column_index);
		}
		return imgPath;
	}
	
	@Override
	protected void initLogic() {
		super.initLogic();
		// Every profile request on this screen goes through the object fetched here for
		// IPersionLogic.
		iPersionLogic = (IPersionLogic) LogicBuilder.getInstance(this).getLogicByInterface(
				IPersionLogic.class);
	}	
}
