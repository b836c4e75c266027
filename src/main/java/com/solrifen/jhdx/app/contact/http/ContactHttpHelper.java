/*
 * Holds the address book request URLs as mutable static strings, each built from
 * HttpHelper.HEAD_URL plus the "sid/addressBookService/vid/" prefix, and reads the text that marks
 * a refused search from resources.
 */
package com.solrifen.jhdx.app.contact.http;

import android.app.Activity;
import android.content.Context;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.component.http.HttpHelper;

/**
 * <p>
 * Title:ContactHttpHelper
 * </p>
 * <p>
 * Description:通讯录URL
 * </p>
 */

public class ContactHttpHelper extends Activity {
	/**
	 * 请求通讯录首页头 URL
	 */
	public static String CONTACT_HEADURL = HttpHelper.HEAD_URL + "sid/addressBookService/vid/";
	/**
	 * 请求通讯录首页内容 URL
	 */
	public static String CONTACT_URL = CONTACT_HEADURL + "index";
	/**
	 * 请求通讯录部门首页内容 URL
	 */
	public static String CONTACTDPM_URL = CONTACT_HEADURL + "index?idParent=";
	/**
	 * 请求通讯录个人详细信息URL
	 */
	public static String CONTACT_DETAIL_URL = CONTACT_HEADURL + "getDeptUserDetail?codeUser=";
	/**
	 * 请求部门详细信息URL
	 */
	public static String CONTACT_DPM_DETAIL_URL = CONTACT_HEADURL + "getDeptDetail?codeDept=";

	/**
	 * Returns the localized text that the search logic compares against a raw response body to
	 * detect a refused search.
	 */
	public static String getIllegalInfoText(Context context) {
		return context.getString(R.string.ContactHttpHelper_info_illegality);
	}
	/**
	 * The field initializers ran once at class load, so this must be called after HEAD_URL
	 * changes; CONTACT_HEADURL is reassigned first because the other four are derived from it.
	 */
	public static void resetHttpUrl(){
		CONTACT_HEADURL = HttpHelper.HEAD_URL + "sid/addressBookService/vid/";
		CONTACT_URL = CONTACT_HEADURL + "index";
		CONTACTDPM_URL = CONTACT_HEADURL + "index?idParent=";
		CONTACT_DETAIL_URL = CONTACT_HEADURL + "getDeptUserDetail?codeUser=";
		CONTACT_DPM_DETAIL_URL = CONTACT_HEADURL + "getDeptDetail?codeDept=";
	}
}
