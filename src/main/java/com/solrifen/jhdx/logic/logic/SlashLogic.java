/*
 * Handles startup work: unpacking the downloaded script archive, copying bundled script assets to
 * storage once, automatic login and refreshing the startup background image. Each task either runs
 * on its own Thread or is driven by HttpTask callbacks. Results go back through BaseLogic's
 * sendMessage and sendEmptyMessage as SlashMsgType codes, or are written to preferences. A
 * preference flag records the asset copy, so later calls to copyJsToSD return at once.
 */
package com.solrifen.jhdx.logic.logic;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrifen.jhdx.common.FusionCode;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.http.FileManager;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.component.http.RequestObject;
import com.solrifen.jhdx.framework.logic.BaseLogic;
import com.solrifen.jhdx.logic.json.ParseJson;
import com.solrifen.jhdx.logic.logic.itf.ISlashLogic;
import com.solrifen.jhdx.model.LoginEntity;
import com.solrifen.jhdx.model.SlashBgEntity;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class SlashLogic extends BaseLogic implements ISlashLogic {

	private Context mContext;
	private String TAG = "SlashLogic";

	/**
	 * Top-level asset folders that copyJsToSD copies, each recursively, in this order.
	 */
	private final static String[] arrAssetPath = new String[] { "common",
			"jquery.mobile", "plugin.apis" };

	public SlashLogic(Context context) {
		this.mContext = context;
	}

	/**
	 * 方法描述：解压从网络获得的jsxxxx.zip文件
	 */
	public void unZip() {
		new Thread() {

			@Override
			public void run() {
				// Looper.prepare gives this worker thread a message queue; the Looper.loop call at
				// the end then blocks on that queue after the work is done.
				Looper.prepare();
				try {
					// The archive is read from JS_ZIP_PATH/jsDownloadFile.zip and unpacked into
					// the same folder. A failure sends UNRAR_FAIL with the exception text.
					String localFilePath = MyConstant.JS_ZIP_PATH
						+ "/" + "jsDownloadFile" + ".zip";
					FileManager.getInstance().unZipFolder(localFilePath,
							MyConstant.JS_ZIP_PATH);
					sendEmptyMessage(FusionMessageType.SlashMsgType.UNRAR_SUC);
				} catch (Exception e) {
					sendMessage(FusionMessageType.SlashMsgType.UNRAR_FAIL, e.getMessage());
					e.printStackTrace();
				}
				Looper.loop();
			}

		}.start();
	}

	public void downLoadFile(final ProgressBar mProgressBar, final TextView mProgressTV) {

	}

	/**
	 * 方法描述：自动登陆
	 * 
	 * @param userName
	 * @param password
	 * @param deviceID
	 * @param operator
	 * @param resolution
	 * @param numVersion
	 * @param net
	 * @param userAgent
	 */
	public void autoLogin(String userName, String password, String deviceID,
			String operator, String resolution, String numVersion, String net,
			String userAgent) {
		StringBuilder loginHTTPURL = new StringBuilder();
		HashMap<String, String> params = new HashMap<String, String>();
		// Login parameters are filled only when both user name and password are non-null and
		// non-empty. Otherwise the URL stays empty and the params map stays empty, but the POST
		// below is still started.
		if (userName != null && password != null && !"".equals(userName)
				&& !"".equals(password)) {
			loginHTTPURL.append(HttpHelper.LOGIN_URL);
			params.put("user", userName);
			params.put("psw", password);
			params.put("token", deviceID);
			params.put("operator", operator);
			params.put("resolution", resolution);
			params.put("numVersion", numVersion);
			params.put("net", net);
			params.put("userAgent", userAgent);
			params.put("device", Utility.getDeviceModel());
			params.put("returnType", "android");
			params.put("clientId", ShareprefenceUtil.getGexin_clientId(mContext));
		}
		Log.d(TAG, HttpHelper.LOGIN_URL);

		RequestObject obj = new RequestObject(mContext,
				loginHTTPURL.toString(), params);
		HttpTask task = new HttpTask();
		task.start(obj, FusionCode.REQUEST_LOGIN,
				HttpTask.REQUEST_TYPE_POST, new IHttpResponseListener() {

					@Override
					public void onError(final String errStr) {
						
						new Thread() {

							@Override
							public void run() {
								try {

									// The error report is delayed by 3000 ms on a separate thread
									// so the callback thread is not blocked while it waits.
									sleep(3000);
									sendMessage(FusionMessageType.SLASH_HTTP_ONERROR,errStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					}

					@Override
					public void doHttpResponse(final String response) {
						new Thread() {

							@Override
							public void run() {
								// The parse listener ignores errors, so AUTOLOGIN_SUC is sent with
								// whatever parseLoginJson returns. Receivers have to check the
								// entity themselves.
								final LoginEntity loginEntity = ParseJson
										.parseLoginJson(mContext, response,
												new ParseJson.ParseJsonListener() {

													@Override
													public void parseJsonErr(
															String errStr) {
													}
												});
								sendMessage(FusionMessageType.SlashMsgType.AUTOLOGIN_SUC, loginEntity);
							}
						}.start();

					}
				});
	}

	public void getBackground(ImageLoader mImageLoader, final String imgURL) {
		
		 // The request URL is SLASH_BG_URL with the caller's imgURL appended.
		 StringBuilder bgURL = new StringBuilder(HttpHelper.SLASH_BG_URL);
		 bgURL.append(imgURL);
		 Log.d(TAG, bgURL.toString());
		 RequestObject obj = new RequestObject(mContext, bgURL.toString(), null);
		 HttpTask task = new HttpTask();
		 task.start(obj, FusionCode.REQUEST_SLASH_GETBG, HttpTask.REQUEST_TYPE_GET,
				 new IHttpResponseListener() {
			 
			 @Override
			 public void onError(String errStr) {
	
			 }
			 
			 @Override
			 public void doHttpResponse(final String response) {
	
				 Log.d(TAG, response);
				 new Thread() {
					 
					 @Override
					 public void run() {
						 Looper.prepare();
						 SlashBgEntity bgEntity = ParseJson.parseSlashBg(response,
								 new ParseJson.ParseJsonListener() {
							 
							 @Override
							 public void parseJsonErr(String errStr) {
								 
							 }
						 });
						 if(bgEntity != null){
							 final String time = bgEntity.getTime();
							 String imgSrc = bgEntity.getImgSRC();
							 	
							 // A download starts only when both the image path and the time stamp
							 // are non-empty. The image is fetched from HEAD_URL + imgSrc and
							 // saved as SLASH_BG_PATH/slash_bg.png, replacing the previous file of
							 // that name.
							 if(imgSrc != null && !imgSrc.equals("") &&
									 time != null && !time.equals("")){
								 StringBuilder imgLoadURL = new StringBuilder(
									 HttpHelper.HEAD_URL);
								 imgLoadURL.append(imgSrc);
								 Log.d(TAG, imgLoadURL.toString());
								 FileManager.getInstance().downLoadFile(
									 mContext,
									 imgLoadURL.toString(),
									 MyConstant.SLASH_BG_PATH,
									 "slash_bg.png", new FileManager.downloadListener(){

										@Override
										public void downloadSuccess() {
											Log.d(TAG,"downloadSuccess");
											// The time and path are stored only after a successful
											// download, so a failed download leaves the previously
											// saved background and time in effect.
											ShareprefenceUtil.setSlashBgTime(mContext, time);
											ShareprefenceUtil.setSlashBgPath(mContext, MyConstant.SLASH_BG_PATH + "/" 
													+ "slash_bg.png");
										}

										@Override
										public void downloadErr() {
											Log.d(TAG,"downloadErr");
										}

										@Override
										public void downloading() {
											
										}
										 
									 });
								 
							 }
							 	
						 }
						 Looper.loop();
					 }
					 
				 }.start();
			 }
		 });
		  
	}

	public void copyJsToSD() {
		new Thread() {

			@Override
			public void run() {
				// When the flag is already set, the thread returns without sending any message.
				boolean isCopyed = ShareprefenceUtil.getJSStatus(mContext);
				Log.d(TAG, "isCopyed: " + isCopyed);
				// 已经COPY过。
				if (isCopyed) {
					return;
				}
				try {
					for (int i = 0; i < arrAssetPath.length; i++) {
						deepFile(arrAssetPath[i]);
					}
					// The flag is set only after all three folders copy without an exception. A
					// failure sends COPY_JS_TO_SD_FAIL and leaves the flag unset, so the next call
					// tries again.
					sendEmptyMessage(FusionMessageType.SlashMsgType.COPY_JS_TO_SD_SUC);
					ShareprefenceUtil.setJSStatus(mContext, true);

				} catch (Exception e) {
					e.printStackTrace();
					sendEmptyMessage(FusionMessageType.SlashMsgType.COPY_JS_TO_SD_FAIL);
				}
			}

		}.start();

	}

	/** 递归地将assets中的目录或文件拷贝到 JS_ROOT_PATH 下 */
	public void deepFile(String path) throws IOException {
		String[] assets;
		try {
			// Asset paths are relative, e.g. "common" or "common/lib". A non-empty listing is
			// treated as a directory. An empty listing, which a plain file returns and an empty
			// folder also returns, is treated as a file.
			assets = mContext.getAssets().list(path);
			if (assets.length > 0) {
				String newFileName = MyConstant.JS_ROOT_PATH + "/" + path;
				File file = new File(newFileName);
				if (!file.exists()) {
					file.mkdirs();
				}
				for (String asset : assets) {
					// The child name is appended for the recursive call and then removed again,
					// e.g. "common" becomes "common/a.js" and goes back to "common", so the next
					// sibling builds on the directory path.
					path = path + "/" + asset;
					deepFile(path);
					path = path.substring(0, path.lastIndexOf('/'));
				}
			} else {
				// deal with file
				InputStream is = mContext.getAssets().open(path);
				// The file is written to the same relative path under JS_ROOT_PATH. Its parent
				// folder was created by the enclosing directory call.
				FileOutputStream fos = new FileOutputStream(new File(
						MyConstant.JS_ROOT_PATH + "/" + path));
				byte[] buffer = new byte[1024];
				int count = 0;
				int len;
				// The copy runs in 1024-byte chunks until read returns -1 at end of stream.
				while (true) {
					count++;
					len = is.read(buffer);
					if (len == -1) {
						break;
					}
					fos.write(buffer, 0, len);
				}
				is.close();
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The IOException is rethrown after logging so that copyJsToSD's catch reports
			// COPY_JS_TO_SD_FAIL.
			throw e;
		}
	}

}
