/*
 * Serves as the shared base for the app's screens, giving each one a common set of helpers.
 * onCreate registers the activity with MCActivityManager, sets up the image loader, applies the
 * theme from a raw properties file and records the screen size; finish removes it from the manager
 * again. A title bar, toast, loading and custom dialog helpers reuse single dialog fields that
 * each close or reuse an earlier instance. A server-address dialog tests a typed URL on a
 * background thread and reports to httpsetHandler, which on success pushes the address into every
 * HTTP helper and preferences. An optional Baidu location client forwards fixes to a
 * MyLocationResultListener set by the subclass.
 */
package com.solrifen.jhdx.framework.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.bus.BusHttpHelper;
import com.solrifen.jhdx.app.campusmap.http.CampusmapHttpHelper;
import com.solrifen.jhdx.app.contact.http.ContactHttpHelper;
import com.solrifen.jhdx.app.news.common.NewsContent;
import com.solrifen.jhdx.app.scene.http.SceneHttpHelper;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.framework.logic.BaseLogicBuilder;
import com.solrifen.jhdx.logic.adapter.db.WallpaperDBManager;
import com.solrifen.jhdx.logic.logic.LogicBuilder;
import com.solrifen.jhdx.model.WallpaperEntity;
import com.solrifen.jhdx.ui.theme.BaseResourceController;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.util.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public abstract class BasicActivity extends LauncheActivity {
	private static final String TAG = "BasicActivity";
	/**
	 * Static, so the flag is shared by every activity in the process rather than kept per screen.
	 */
	private static boolean mUserClassify;

	protected MCActivityManager mActivityManger = MCActivityManager
			.getInstance();

	private ProgressDialog mProgeressDialog;
	private LinearLayout mTitleLayout;
	private Button mTitleLeftBtn;
	private Button mTitleRightBtn;
	private TextView mTitleTV;
	private Dialog customDialog;
	private Dialog httpsetDialog;
	/**
	 * Written by the address dialog's OK button and read later by the background test thread,
	 * httpsetHandler and resetHttpURL, so it carries the address between those steps.
	 */
	public String ipHttpURL = "";
	public int screenWidth;
	public int screenHeight;
	public ImageLoader imgLoader;
	/**
	 * Static reference updated in onResume, so it always points at the most recently resumed
	 * instance of any subclass.
	 */
	private static BasicActivity mCurrentActivity;

	private LocationClient mLocationClient;
	private MyLocationListener mLocationListener;
	private MyLocationResultListener resultLT;

	private BaseResourceController mResConstroller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is set, as Android rejects window features requested
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivityManger.addActivity(this);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);

		// Falls back to "0" when theme_config is absent, because getProperties then returns an
		// empty Properties. Only "0" sets the resource controller and background; for "1" or any
		// other code the controller stays null and getResController returns null.
		String themeCode = getProperties().getProperty("theme_type", "0");
		Log.d(TAG, "themeCode = " + themeCode);
		if ("0".equals(themeCode)) {
			mResConstroller = BaseResourceController.getInstance();
			getWindow().setBackgroundDrawableResource(R.color.activity_bg1);
		} else if ("1".equals(themeCode)) {

		}

		// Size in pixels of the default display at creation time; getscreen reads the same values
		// live through DisplayMetrics.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
	}

	protected BaseResourceController getResController() {
		return mResConstroller;
	}

	/**
	 * Looks up the raw resource by name at runtime; a missing resource or failed load is only
	 * logged, and an empty Properties is returned so callers get their defaults.
	 */
	private Properties getProperties() {
		Properties props = new Properties();
		try {
			int id = getResources().getIdentifier("theme_config", "raw",
					getPackageName());
			props.load(getResources().openRawResource(id));
		} catch (Exception e) {
			Log.i(TAG, "Could not find the properties file.");
		}
		return props;
	}

	@Override
	protected void initSystem() {

	}

	@Override
	protected void initLogic() {

	}

	public static boolean isUserClassify() {
		return mUserClassify;
	}

	public static void setUserClassify(boolean userClassify) {
		mUserClassify = userClassify;
	}

	@Override
	protected BaseLogicBuilder createLogicBuilder(Context context) {
		return LogicBuilder.getInstance(context);
	}

	@Override
	protected void onResume() {
		// Set before super.onResume so the static reference is already current while the parent's
		// resume logic runs.
		mCurrentActivity = this;
		super.onResume();
	}

	/**
	 * 显示Toast
	 * 
	 * @param info
	 *            信息内容
	 */
	public void showToast(String info, int time) {
		Toast.makeText(this, info, time).show();
	}

	/**
	 * 显示Toast
	 * 
	 * @param id
	 *            信息内容的ID
	 */
	public void showToast(int id, int time) {
		Toast.makeText(this, id, time).show();
	}

	/**
	 * 弹出等待框。
	 * 
	 * @param message
	 *            为页面描述如传null，默认显示正在提交调用closeLoadingDialog
	 */
	public void showLoadingDialog(String message) {
		// A dialog still open from an earlier call is shown again as is, so a new message passed
		// here is ignored until closeLoadingDialog has cleared the field.
		if (mProgeressDialog == null) {
			mProgeressDialog = new ProgressDialog(this);
			mProgeressDialog.setTitle(R.string.public_later_on);

			if (message == null) {
				mProgeressDialog.setMessage(this
						.getString(R.string.public_data_upload));
			} else {
				mProgeressDialog.setMessage(message);
			}
		}

		mProgeressDialog.show();
	}

	/**
	 * 关闭等待框
	 */
	public void closeLoadingDialog() {
		if (mProgeressDialog != null) {
			mProgeressDialog.cancel();
			// Clearing the field makes the next showLoadingDialog build a new dialog with the
			// newly given message.
			mProgeressDialog = null;
		}
	}

	@Override
	public void finish() {
		Log.d(TAG, "finish");
		// Unregisters from the activity manager before the framework finishes the activity, so the
		// manager never keeps a finished screen.
		mActivityManger.removeActivity(this);
		super.finish();
	}

	/**
	 * Requires the current content view to contain title_layout, title_leftbtn, title_rightbtn and
	 * title_text; the left button is always wired to close this activity.
	 */
	private void findTitleView(String title) {
		mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
		mTitleLeftBtn = (Button) findViewById(R.id.title_leftbtn);

		mTitleRightBtn = (Button) findViewById(R.id.title_rightbtn);
		mTitleTV = (TextView) findViewById(R.id.title_text);
		mTitleTV.setText(title);

		mTitleLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public void initTitleWidthoutBack(String title) {
		findTitleView(title);
		mTitleLeftBtn.setVisibility(View.INVISIBLE);
		mTitleRightBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Like hindRightBtn and showRightBtn, this works only after one of the initTitle methods has
	 * filled the button fields; before that they are null.
	 */
	public void hindLeftBtn() {
		mTitleLeftBtn.setVisibility(View.INVISIBLE);
	}

	public void hindRightBtn() {
		mTitleRightBtn.setVisibility(View.INVISIBLE);
	}

	public void showRightBtn() {
		mTitleRightBtn.setVisibility(View.VISIBLE);
	}

	public void initTitle(String title) {
		findTitleView(title);
		mTitleRightBtn.setVisibility(View.INVISIBLE);
	}

	public void initTitle(String title, String rightBtnStr,
			View.OnClickListener onclickListener) {
		findTitleView(title);
		mTitleRightBtn.setVisibility(View.VISIBLE);
		mTitleRightBtn.setText(rightBtnStr);
		mTitleRightBtn.setOnClickListener(onclickListener);
	}

	public void initTitle(String title, int rightBtnID,
			View.OnClickListener onclickListener) {
		findTitleView(title);
		mTitleRightBtn.setVisibility(View.VISIBLE);
		mTitleRightBtn.setBackgroundResource(rightBtnID);
		mTitleRightBtn.setOnClickListener(onclickListener);
	}

	public void onRightBtnClick() {

	}

	public String getscreen() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int h = dm.heightPixels;
		int w = dm.widthPixels;

		// For a 720 by 1280 display this returns "720x1280", width first.
		return w + "x" + h;
	}

	public String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A missing or empty version name yields ""; an exception also leaves the initial ""
			// in place, so callers never receive null.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	public String getNet(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				// Any mobile connection is reported as "2g" whatever its real generation; other
				// active types such as Ethernet fall through to "null".
				if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					return "2g";
				} else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return "wifi";
				}
			}
		}
		// Returns the text "null", not a null reference, for no context, no active network or an
		// unlisted type.
		return "null";
	}

	public void showCustomDialog(String title, String text) {
		// closeCustomDialog always leaves the field null, so the null check below passes and a
		// fresh dialog is built on every call; all four showCustomDialog variants follow this
		// pattern.
		closeCustomDialog();
		if (customDialog == null) {
			customDialog = new Dialog(this, R.style.custom_dialog_style);
			customDialog.setContentView(R.layout.custom_dialog);
			TextView titleTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_title);
			TextView contentTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_content);
			Button okBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_surebtn);
			Button cancelBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_cancelbtn);
			// One-button variant: the cancel button is hidden and OK only dismisses the dialog.
			cancelBtn.setVisibility(View.GONE);
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.cancel();
					customDialog = null;
				}
			});

			// Appending "" turns a null title or text into the word "null" instead of passing null
			// to setText.
			titleTV.setText(title + "");
			contentTV.setText(text + "");
		}

		customDialog.show();
	}

	public void showCustomDialog(String title, String text,
			View.OnClickListener onclick) {
		closeCustomDialog();
		if (customDialog == null) {
			customDialog = new Dialog(this, R.style.custom_dialog_style);
			customDialog.setContentView(R.layout.custom_dialog);
			TextView titleTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_title);
			TextView contentTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_content);
			Button okBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_surebtn);
			Button cancelBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_cancelbtn);
			// The caller's listener fully replaces the dismiss behaviour, so it must close the
			// dialog itself, for example with closeCustomDialog.
			okBtn.setOnClickListener(onclick);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.cancel();
					customDialog = null;
				}
			});

			titleTV.setText(title + "");
			contentTV.setText(text + "");
		}

		customDialog.show();
	}

	/**
	 * 弹出带确定、取消按钮的对话框。
	 * 
	 * @param okBtnText
	 *            确定按钮的文字
	 */
	public void showCustomDialog(String title, String text, String okBtnText,
			View.OnClickListener onclick) {
		closeCustomDialog();
		if (customDialog == null) {
			customDialog = new Dialog(this, R.style.custom_dialog_style);
			customDialog.setContentView(R.layout.custom_dialog);
			TextView titleTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_title);
			TextView contentTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_content);
			Button okBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_surebtn);
			// Overrides the layout's default OK label; the rest matches the two-button variant
			// above.
			okBtn.setText(okBtnText);
			Button cancelBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_cancelbtn);
			okBtn.setOnClickListener(onclick);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.cancel();
					customDialog = null;
				}
			});

			titleTV.setText(title + "");
			contentTV.setText(text + "");
		}

		customDialog.show();
	}

	public void showCustomDialogWithOnebtn(String title, String text,
			View.OnClickListener onclick) {
		closeCustomDialog();
		if (customDialog == null) {
			customDialog = new Dialog(this, R.style.custom_dialog_style);
			customDialog.setContentView(R.layout.custom_dialog);
			TextView titleTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_title);
			TextView contentTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_content);
			Button okBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_surebtn);
			Button cancelBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_cancelbtn);
			// The caller's listener replaces dismissal here too; the label is forced to the shared
			// confirm string and the cancel button is hidden.
			okBtn.setOnClickListener(onclick);
			cancelBtn.setVisibility(View.GONE);
			okBtn.setText(R.string.public_confirm);

			titleTV.setText(title + "");
			contentTV.setText(text + "");
		}

		customDialog.show();
	}

	public void closeCustomDialog() {
		if (customDialog != null) {
			customDialog.cancel();
			customDialog = null;
		}
	}

	public Button getTitleLeftBtn() {
		return mTitleLeftBtn;
	}

	public TextView getTitleTV() {
		return mTitleTV;
	}

	public Button getTitleRightBtn() {
		return mTitleRightBtn;
	}

	/**
	 * Opens the server-address editor; a new dialog is created on each call and stored in
	 * httpsetDialog so the handler can close it on success.
	 */
	public void showChangeIPDialog(final slashHttpsetIF listener) {
		httpsetDialog = new Dialog(this, R.style.custom_dialog_style);
		httpsetDialog.setContentView(R.layout.dialog_resethttpip);
		final EditText inputET = (EditText) httpsetDialog
				.findViewById(R.id.dialog_resethttpip_inputbox);

		String spHttpurl = ShareprefenceUtil.getHttpURL(this);
		if (spHttpurl != null && spHttpurl.length() != 0) {
			inputET.setText(spHttpurl);
		} else {
			inputET.setText("http://");
		}

		Button okBtn = (Button) httpsetDialog
				.findViewById(R.id.dialog_resethttpip_surebtn);
		Button cancelBtn = (Button) httpsetDialog
				.findViewById(R.id.dialog_resethttpip_canelbtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ipHttpURL = inputET.getText().toString().trim();
				// Without a network only a toast is shown and no test is started.
				if (!Utility.CheckNetwork(BasicActivity.this)) {
					Toast.makeText(BasicActivity.this,
							HttpTask.HTTPCONNECT_ERROR_NONETWORK_STR, Toast.LENGTH_SHORT).show();
				} else if (ipHttpURL != null && ipHttpURL.length() > 0) {
					showLoadingDialog(BasicActivity.this
							.getString(R.string.public_testing));
					new Thread() {
						@Override
						public void run() {
							String homeURL = ipHttpURL + "sid/homeService/vid/index";
							BasicHttpParams httpParameters = new BasicHttpParams();
							// Both the connect and read timeouts are 15000 ms; either one expiring
							// ends in message -2.
							HttpConnectionParams.setConnectionTimeout(
									httpParameters, 15000);
							HttpConnectionParams.setSoTimeout(httpParameters,
									15000);
							HttpClient httpClient = new DefaultHttpClient(
									httpParameters);
							try {
								HttpUriRequest request = new HttpGet(homeURL);
								HttpResponse response = httpClient
										.execute(request);
								if (response.getStatusLine().getStatusCode() == 200) {
									StringBuilder builder = new StringBuilder();
									HttpEntity resEntity = response.getEntity();
									BufferedReader reader = new BufferedReader(
											new InputStreamReader(resEntity
													.getContent()));
									for (String s = reader.readLine(); s != null; s = reader
											.readLine()) {
										builder.append(s);
									}

									// 返回内容为JSON对象时视为服务地址可用
									String retrunStr = builder.toString().trim();
									if (retrunStr.startsWith("{")) {
										// The success message and the listener Runnable go to the
										// same main-thread queue in that order, so resetHttpURL in
										// the handler has already run when httpsetSuccess is
										// called.
										httpsetHandler.sendEmptyMessage(1);
										if (listener != null) {
											// 在主线程、新地址生效之后通知
											httpsetHandler.post(new Runnable() {
												@Override
												public void run() {
													listener.httpsetSuccess();
												}
											});
										}
										return;
									}
									// A 200 reply whose body does not start with "{" is treated
									// the same as a non-200 status, as failure -1.
									httpsetHandler.sendEmptyMessage(-1);
								} else {
									httpsetHandler.sendEmptyMessage(-1);
								}
							} catch (SocketTimeoutException e) {
								Log.e(TAG, "e --> " + e.getMessage());
								httpsetHandler.sendEmptyMessage(-2);
							} catch (ConnectTimeoutException e) {
								Log.e(TAG, "e --> " + e.getMessage());
								httpsetHandler.sendEmptyMessage(-2);
							} catch (Exception e) {
								Log.e(TAG, "e --> " + e.getMessage());
								httpsetHandler.sendEmptyMessage(-1);
							} finally {
								// The connection manager is shut down on every path, including the
								// early return after success.
								if (httpClient != null) {
									httpClient.getConnectionManager()
											.shutdown();
								}
							}
						};
					}.start();

				} else {
					Toast.makeText(BasicActivity.this,
							R.string.Basic_input_ip, Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling notifies the optional listener but leaves the stored address and
				// helpers unchanged.
				httpsetDialog.cancel();
				if (listener != null) {
					listener.httpsetCanel();
				}
			}
		});

		httpsetDialog.show();
	}

	/**
	 * Created with the activity on the main thread, so messages from the test thread are handled
	 * on the UI thread. Codes: 1 success, -1 failure, -2 timeout; every message first closes the
	 * loading dialog shown by the OK button.
	 */
	private Handler httpsetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeLoadingDialog();
			switch (msg.what) {
			case 1:
				if (httpsetDialog != null) {
					httpsetDialog.cancel();
					httpsetDialog = null;
				}

				// The toast shows the newly accepted address under the success text.
				Toast.makeText(
						BasicActivity.this,
						getString(R.string.Basic_config_success) + "\n"
								+ ipHttpURL, Toast.LENGTH_SHORT).show();
				resetHttpURL();
				break;
			case -1:
				Toast.makeText(BasicActivity.this,
						R.string.Basic_config_fail, Toast.LENGTH_SHORT).show();
				break;
			case -2:
				// 连接超时
				Toast.makeText(BasicActivity.this,
						R.string.Basic_link_timeout, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Applies ipHttpURL everywhere in one pass: HttpHelper.HEAD_URL is assigned, each feature's
	 * HTTP helper is reset, and the address is stored through ShareprefenceUtil, from which
	 * showChangeIPDialog prefills next time.
	 */
	public void resetHttpURL() {
		HttpHelper.HEAD_URL = ipHttpURL;
		HttpHelper.resetHttpUrl();
		SceneHttpHelper.resetHttpUrl();
		ContactHttpHelper.resetHttpUrl();
		BusHttpHelper.resetHttpUrl();
		NewsContent.resetHttpUrl();
		CampusmapHttpHelper.resetHttpUrl();
		ShareprefenceUtil.setHttpURL(this, ipHttpURL);
	}

	/**
	 * 设置壁纸
	 * 
	 * @param mainLayout
	 *            要设置背景的视图
	 */
	public void setWallPaper(View mainLayout) {
		String selectedPath = null;
		ArrayList<WallpaperEntity> dbList = WallpaperDBManager.getInstance(this)
				.getWallpaperList();
		// Takes the first entry marked selected; if none is, selectedPath stays null and the
		// view's background is left unchanged.
		int iLen = dbList.size();
		for (int i = 0; i < iLen; i++) {
			WallpaperEntity wallPaper = dbList.get(i);
			boolean isSelected = wallPaper.isSelected();
			if (isSelected) {
				selectedPath = wallPaper.getPath();
				break;
			}
		}

		Log.d(TAG, "selectedPath: " + selectedPath);
		if (selectedPath != null) {
			try {
				Bitmap selectedBitmap = null;
				// Paths under the SD-card wallpaper folder are decoded as files; paths starting
				// with "assets/" are opened from the APK assets; any other prefix leaves the
				// bitmap null.
				if (selectedPath.startsWith(MyConstant.SDCARD_WALLPAPER_PATH)) {
					selectedBitmap = BitmapFactory.decodeFile(selectedPath);
				} else if (selectedPath.startsWith("assets/")) {
					// Splitting "assets/wall/1.jpg" on "assets/" gives ["", "wall/1.jpg"], so
					// index 1 is the path relative to the assets root.
					String assetOpenPath[] = selectedPath.split("assets/");
					selectedBitmap = BitmapFactory.decodeStream(getAssets()
							.open(assetOpenPath[1]));
				}

				if (selectedBitmap != null) {
					mainLayout.setBackgroundDrawable(new BitmapDrawable(
							selectedBitmap));
				}
			} catch (Exception e) {
				Log.e(TAG, "setWallPaper e--> " + e.getMessage());
			}
		}

	}

	public void initMyLocationClient() {
		// Builds the client only once; later calls are ignored until unRegisterLocationListener
		// clears it. Requests full address data, "bd09ll" coordinates and no cached fixes.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this);
			mLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener(mLocationListener);
			LocationClientOption option = new LocationClientOption();
			option.setAddrType("all");
			option.setCoorType("bd09ll");
			option.disableCache(true);
			mLocationClient.setLocOption(option);
		}
	}

	/**
	 * Same as the no-argument form but with caller-supplied options, which also take effect only
	 * when no client exists yet.
	 */
	public void initMyLocationClient(LocationClientOption option) {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this);
			mLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener(mLocationListener);
			mLocationClient.setLocOption(option);
		}
	}

	public void setMyLocationResultListener(
			MyLocationResultListener resultLT) {
		this.resultLT = resultLT;
	}

	/**
	 * Does nothing unless one of the initMyLocationClient methods ran first; start must come
	 * before requestLocation for the request to be served.
	 */
	public void startMyLocation() {
		if (mLocationClient != null) {
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}
	
	public void unRegisterLocationListener() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mLocationListener);
			// Dropping the client lets a later initMyLocationClient build a fresh one with new
			// options.
			mLocationClient = null;
		}
	}

	/**
	 * Bridges Baidu callbacks to the result listener; setMyLocationResultListener must be called
	 * before a fix arrives, otherwise the call fails and is only logged by the catch.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				if (location != null) {
					// A null fix is reported as locationError rather than passed on.
					resultLT.locationResult(location);
				} else {
					resultLT.locationError();
				}
			} catch (Exception e) {
				Log.e(TAG, "MyLocationListener ee-> " + e.getMessage());
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Implemented by subclasses that call startMyLocation; exactly one of the two methods is
	 * called for each fix the listener receives.
	 */
	public interface MyLocationResultListener {
		public void locationResult(BDLocation location);

		public void locationError();
	}

	/**
	 * Callbacks for showChangeIPDialog: httpsetSuccess after a tested address has been applied,
	 * httpsetCanel when the user cancels the dialog.
	 */
	public interface slashHttpsetIF {
		public void httpsetSuccess();

		public void httpsetCanel();
	}
}
