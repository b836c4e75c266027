/*
 * Static helpers used across the app: format checks for email, QQ numbers, phone numbers and
 * signature length; device, network, carrier and app-version queries; a greeting chosen by the
 * hour; recursive file deletion; bitmap loading, saving and rounding; small URL and string
 * rewrites. All state is held in static fields. The two dialogs each live in one static slot, so a
 * show call and its matching close call can be made from different places. Each close cancels the
 * dialog and nulls its field, which is what lets the next show build a fresh one.
 */
package com.solrifen.jhdx.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.ui.InputActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.cookie.Cookie;

public class Utility {
	/**
	 * The single shared loading dialog. It is created on first show and set back to null by
	 * closeLoadingDialog.
	 */
	private static ProgressDialog mProgeressDialog;
	/**
	 * The single shared confirm dialog. It is cleared both by closeCustomDialog and by its own
	 * cancel button.
	 */
	private static Dialog customDialog;
	public static String headerBitmapUrl;
	public static Bitmap headerBitmap;
	public static Bitmap headerBitmap_round;
	/**
	 * Shared cookie list. It starts as null, so readers must handle the unset case.
	 */
	public static List<Cookie> cookies = null;
	/**
	 * 判断email地址是否正确
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		// The local part allows letters, digits, '_', '-' and '.'. The domain is either dotted
		// labels or a bracketed dotted-number form. It must end in 2 to 4 letters or 1 to 3
		// digits, with an optional closing bracket.
		String str ="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		if (email != null && email.matches(str )) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 判断QQ号是否为正确的格式（4-10位的数字）
	 * @param qq
	 * @return
	 */
	public static boolean isQQ(String qq) {	
		// For example, "12345" matches, while "123" and "12a45" do not.
		String qqReg ="^\\d{4,10}$";// 4-10位的数字
		if (qq != null && qq.matches(qqReg)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isPhone(String phone) {	// 手机号
		// The string must be exactly 11 ASCII-style digits with no '+' or separators, so
		// "13800000000" passes and "+8613800000000" fails.
		String phoneReg = "^\\d{11}$";  // 11位的数字
		if (phone != null && phone.matches(phoneReg)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Length is measured in bytes-like units. Every char outside 0x00-0xff becomes "**" and counts
	 * as two. So "你好a" measures 5, 20 such chars (40) pass, and 21 (42) fail. An empty string
	 * fails.
	 */
	public static boolean isQianmin(String qianmin) {
		// 汉字
		String str = qianmin.replaceAll("[^\\x00-\\xff]", "**");

		// 1-40位(字符)字符数
		if (str != null && str.length() > 0 && str.length() < 41) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * @param path文件路径
	 * @methodInfo 删除path路径下所有文件
	 */
	public static void clearFiles(String path) {
		File clearFile = new File(path);
		if (clearFile.exists()) {
			if (clearFile.isDirectory()) {
				File[] arrFile = clearFile.listFiles();
				if (arrFile != null) {
					int iLen = arrFile.length;
					// Each child is emptied by recursion before its own delete. A directory's
					// delete only succeeds once it is empty. The top path itself is removed at the
					// end as well.
					for (int i = 0; i < iLen; i++) {
						File _file = arrFile[i];
						if (_file != null) {
							String _filePath = _file.getAbsolutePath();
							clearFiles(_filePath);
							_file.delete();
						}
					}
				}
				clearFile.delete();
			} else if (clearFile.isFile()) {
				clearFile.delete();
			}

		}
	}
	
	/**
	 * @param context
	 * @return 网络是否可用
	 */
	public static boolean CheckNetwork(Context context) {  
	    boolean flag = false;  
	   
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	   
	    if (connectivityManager != null) {
	        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
	        // The method stays false when there is no connectivity service or no active network.
	        if (info != null)
	            flag = info.isAvailable();  
	    }
	    return flag;  
	}  

	/**
	 * 
	 * @param context
	 * @return 获取设备Id
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId= tm.getDeviceId();

		// Falls back to a localized placeholder string, so callers never receive null from this
		// method.
		if (deviceId == null) {
			deviceId = context.getResources().getString(R.string.Utility_unknown);
		}

		return deviceId;
	}

	/**
	 * 
	 * @param context
	 * @return 获取运营商类型
	 */
	public static String getProvidersName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String ProvidersName = "";
		String IMSI = tm.getSubscriberId();

		if (IMSI != null) {

			// The result is picked by the IMSI prefix. Any unlisted prefix, or a null IMSI, leaves
			// the empty string.
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				ProvidersName = context.getResources().getString(R.string.Utility_cmcc);
			} else if (IMSI.startsWith("46001")) {
				ProvidersName = context.getResources().getString(R.string.Utility_unicom);
			} else if (IMSI.startsWith("46003")) {
				ProvidersName = context.getResources().getString(R.string.Utility_telecom);
			} 
			
		}

		return ProvidersName;
	}

	/**
	 * 
	 * @param context
	 * @return 获取应用版本名称
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;

			// Normalizes a missing version name to "". A lookup failure also ends in "" because
			// the initial value is kept.
			if (versionName == null || versionName.length() <= 0) {
				versionName = "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}

		return versionName;
	}

	/**
	 * 
	 * @return 获取当前时间段描述
	 */
	public static String getCurrentTime() {
		// Uses the application-wide context rather than a caller's one. Because the hour is always
		// between 0 and 23, exactly one branch applies; for example, 14 selects the afternoon
		// string.
		Context context = MainApplication.getInstance();
		int HOUR_OF_DAY = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		String returnStr = "";
		if (HOUR_OF_DAY >= 0 && HOUR_OF_DAY < 6) {
			returnStr = context.getResources().getString(R.string.Utility_hello_dawn);
		} else if (HOUR_OF_DAY >= 6 && HOUR_OF_DAY < 12) {
			returnStr = context.getResources().getString(R.string.Utility_hello_am);
		} else if (HOUR_OF_DAY >= 12 && HOUR_OF_DAY < 18) {
			returnStr = context.getResources().getString(R.string.Utility_hello_pm);
		} else if (HOUR_OF_DAY >= 18 && HOUR_OF_DAY < 24) {
			returnStr = context.getResources().getString(R.string.Utility_hello_night);
		}
		return returnStr;
	}

	/**
	 * 
	 * @return 获取SD卡的路径
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		// Returns "" instead of null when external storage is not mounted.
		return sdDir != null ? sdDir.toString() : "";
	}


	/**
	 * 
	 * @param context
	 * @param title
	 * @param text
	 * @param onclick
	 *            显示自定义的Dialog, 无title的传null
	 */
	public static void showCustomDialog(Context context, String title, String text,
			View.OnClickListener onclick) {
		// This call always leaves customDialog null. The branch below therefore builds a new
		// dialog with the current title, text and listener on every call.
		closeCustomDialog();
		if (customDialog == null) {
			customDialog = new Dialog(context, R.style.custom_dialog_style);
			customDialog.setContentView(R.layout.custom_dialog);

			TextView titleTV = (TextView) customDialog.findViewById(R.id.custom_dialog_title);
			TextView contentTV = (TextView) customDialog.findViewById(R.id.custom_dialog_content);

			Button okBtn = (Button) customDialog.findViewById(R.id.custom_dialog_surebtn);
			Button cancelBtn = (Button) customDialog.findViewById(R.id.custom_dialog_cancelbtn);
			// The OK listener is the caller's own. It does not dismiss the dialog, so the caller
			// should call closeCustomDialog if the dialog should go away.
			okBtn.setOnClickListener(onclick);

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (customDialog != null) {
						customDialog.cancel();
						customDialog = null;
					}
				}
			});

			if (title != null) {
				titleTV.setText(title);
			} else {
				titleTV.setText("");
			}

			// Concatenating with "" turns a null text into the literal "null" rather than
			// throwing.
			contentTV.setText("" + text);
		}

		customDialog.show();
	}

	/**
	 * 关闭自定义Dialog
	 */
	public static void closeCustomDialog() {
		if (customDialog != null) {
			customDialog.cancel();
			customDialog = null;
		}
	}

	/**
	 * 应用列表 设置 appIcon； appIcon.png
	 * @param appType 1:内部的 其他：外部的
	 * @param path
	 * @param imgView
	 * @param imgLoader
	 * @param options
	 */
	public static void setIconBitmap(Context context, String appType, String path,
			ImageView imgView, ImageLoader imgLoader, DisplayImageOptions options) {
		Bitmap bitmap = null;
		if (path != null) {
			// The prefix selects the image source. Any path that matches none of the four prefixes
			// leaves the ImageView unchanged.
			if (path.startsWith("res:")) {// 本地
				try {
					// Splitting "res:icon.png" on "res:" yields ["", "icon.png"], so index 1 is
					// the file name.
					String[] arrlocalPath = path.split("res:");
					bitmap = null;
					// An appType of "1" reads from the bundled assets under "apps/". Any other
					// value reads from a file under MyConstant.JS_ZIP_PATH.
					if ("1".equals(appType)) {
						try {
							InputStream is = context.getAssets().open("apps/" + arrlocalPath[1]);
							bitmap= BitmapFactory.decodeStream(is);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						String localPath = (MyConstant.JS_ZIP_PATH + "/" + arrlocalPath[1]);
						bitmap = BitmapFactory.decodeFile(localPath);
					}

					// The current image is replaced only when decoding produced a bitmap.
					if (bitmap != null) {
						imgView.setImageBitmap(bitmap);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (path.startsWith("server:")) {// 服务器
				try {
					String[] arrlocalPath = path.split("server:");
					// A relative server path is appended to HttpHelper.HEAD_URL and then loaded
					// asynchronously by the image loader with the given options.
					String servicePath =( HttpHelper.HEAD_URL + arrlocalPath[1]);
					
					imgLoader.displayImage(servicePath, imgView,
							options);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (path.startsWith("http:")) {
				imgLoader.displayImage(path, imgView,
						options);
			} else if(path.startsWith("theMap:")){
				AssetManager am = context.getAssets();
				InputStream is = null;
				try {
					 is =am.open("appicon.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			     bitmap= BitmapFactory.decodeStream(is);
			     imgView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 应用列表 保存 appIcon appIcon.png
	 * @param bmp
	 * @param strPath
	 * @param fileName
	 */
	public static void saveBitmapToSDcard(Bitmap bmp, String strPath, String fileName) {
		// The bitmap must be non-null and the directory non-empty, otherwise nothing is written.
		// Errors are only printed, so callers get no signal of failure.
		if (bmp != null && strPath != null && !strPath.equalsIgnoreCase("")) {
			try {
				File file = new File(strPath);
				// 如果没有该文件夹，则创建文件夹
				if (!file.exists()) {
					file.mkdirs();
				}

				FileOutputStream fos = new FileOutputStream(file + "/" + fileName);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The whole PNG is encoded into memory first, then written to
				// "<strPath>/<fileName>" in one write, overwriting any existing file.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

				byte[] buffer = baos.toByteArray();

				fos.write(buffer);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 
	 * @param str
	 *            去除str字符串中的空字符
	 * @return
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// The "\\s*" alternative already covers tabs and line breaks, so every whitespace
			// character is removed. For example, " a b\n" becomes "ab". A null input returns "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll(""); 
		}
		return dest;
	}
	
	/**
	 * @param context
	 * @param str
	 * 显示Dialog
	 */
	public static void showLoadingDialog(Context context,String str) {
		// An existing dialog is reused as is. The message is set only when the dialog is created,
		// so str is ignored until closeLoadingDialog has cleared it. A null str uses the default
		// upload message.
		if (mProgeressDialog == null) {
			mProgeressDialog = new ProgressDialog(context);
			mProgeressDialog.setCanceledOnTouchOutside(false);
			mProgeressDialog.setTitle(R.string.public_later_on);
			if (str==null) {
				mProgeressDialog.setMessage(context.getResources().getString(
						R.string.MessageSetting_data_upload));
			}else {
				mProgeressDialog.setMessage(str);
			}
			
		}
		mProgeressDialog.show();
	}
	
	/**
	 * 关闭加载Dialog
	 */
	public static void closeLoadingDialog() {
		if (mProgeressDialog != null) {
			mProgeressDialog.cancel();
			mProgeressDialog = null;
		}
	}
	
	/**
	 * 
	 * @return 问候语
	 */
	public static String getWelcome(Context context) {

		// Same hour-to-greeting mapping as getCurrentTime, but resolved through the caller's
		// context.
		int HOUR_OF_DAY = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		String returnStr = "";
		if (HOUR_OF_DAY >= 0 && HOUR_OF_DAY < 6) {
			returnStr = context.getResources().getString(R.string.Utility_hello_dawn);

		} else if (HOUR_OF_DAY >= 6 && HOUR_OF_DAY < 12) {
			returnStr = context.getResources().getString(R.string.Utility_hello_am);

		} else if (HOUR_OF_DAY >= 12 && HOUR_OF_DAY < 18) {
			returnStr = context.getResources().getString(R.string.Utility_hello_pm);

		} else if (HOUR_OF_DAY >= 18 && HOUR_OF_DAY < 24) {
			returnStr = context.getResources().getString(R.string.Utility_hello_night);
		}

		return returnStr;
	}
	
	//人人网的分享
	public static String renrenTokenToService(String dbString) {
		// Swaps every "|" for "_ver_". renrenTokenToDB reverses this exactly, as long as the
		// original contained no "_ver_".
		return dbString.replace("|", "_ver_");
	}
	
	public static String renrenTokenToDB(String serviceString) {
		return serviceString.replace("_ver_", "|");
	}
	
	public static String decimalFormatXY(String xyStr) {
		String returnStr = "";
		DecimalFormat df;
		try {
			df = new DecimalFormat("0.000000");
			// The value is always given six decimals, so "116.3974" becomes "116.397400".
			// Unparsable or null input is caught, and "" is returned.
			returnStr = df.format(Double.parseDouble(xyStr));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return returnStr;
	}
	
	/***
	 * @return 手机型号（不带空格）
	 */
	public static String getDeviceModel() {
		String model = Build.MODEL;
		if (model != null) {
			// Spaces become '_' first, then any other whitespace is removed. For example, "AB
			// 12\tC" becomes "AB_12C".
			model = replaceBlank(model.replace(" ", "_"));
		}
		
		return model;
	}
	
	/**
	 * 
	 * @param bitmap
	 * @return  获取圆形bitmap
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			// Integer division happens before the float conversion. With width 101 the radius is
			// 50, not 50.5.
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			// The wider side is cropped equally on both sides. For example, 200x100 gives clip 50,
			// src 50..150 and a 100x100 output with radius 50.
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// The rounded rect is drawn first as an opaque mask. SRC_IN then keeps source pixels only
		// where that mask exists, which is why this order is required.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);

		return output;
	}
	
	/**
	 * @return
	 * 当前系统语言标识 0:中文 1:英文
	 */
	public static int getLanguge(Context context){
		String localeLanguage = context.getResources().getConfiguration().locale.getLanguage();
		int language = 0;
		// Only a language code equal to "en" (ignoring case) gives 1. Every other locale,
		// including the "CN" branch, yields 0.
		if(localeLanguage.equalsIgnoreCase("CN")){
			language = 0;
		}else if(localeLanguage.equalsIgnoreCase("EN")){
			language = 1;
		}
		return language;
	}
	
	/**
	 * @param context
	 * @param url
	 * @return
	 * 获取带语言参数的URL
	 */
	public static String getLanguageURL(Context context, String url) {
		if(url != null){
			if(url.contains("?")){
				url += "&lan="+ getLanguge(context);
			}else{
				url += "?lan="+ getLanguge(context);
			}
		}
		return url;
	}
	
	public static void initInputString(Context context){
		// Copies localized labels into InputActivity's static fields, so they follow the language
		// of the given context's resources.
		InputActivity.EDIT_QIANMING = context.getString(R.string.Input_edit_sign);
		InputActivity.EDIT_QQ = context.getString(R.string.Input_edit_qq);
		InputActivity.EDIT_EMAIL = context.getString(R.string.Input_edit_mail);

		InputActivity.EDIT_PHONE = context.getString(R.string.Input_edit_phone);
	}
	
}
