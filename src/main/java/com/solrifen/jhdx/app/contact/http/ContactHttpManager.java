/*
 * Sends address book GET requests through HttpTask, tagging each with a private request code and
 * handing the response to the caller's IHttpResponseListener. One lazily created instance is
 * shared through getInstance. URLs come from ContactHttpHelper's static fields, read on each call,
 * so a resetHttpUrl takes effect for later requests.
 */
package com.solrifen.jhdx.app.contact.http;

import android.content.Context;
import android.util.Log;

import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.component.http.RequestObject;

/**
 * <p>
 * Title:ContactHttpManager
 * </p>
 * <p>
 * Description:通讯录HTTP请求管理器
 * </p>
 */

public class ContactHttpManager {
	/**
	 * 通讯录请求
	 */
	private static final int REQUEST_CONTACT = 501;
	/**
	 * 通讯录查询请求
	 */
	private static final int REQUEST_CONTACT_SEARCH = 502;
	/**
	 * 通讯录部门名称查询
	 */
	private static final int REQUEST_CONTACT_DPM = 503;
	/**
	 * 通讯录个人详细信息请求
	 */
	private static final int REQUEST_CONTACT_DETAIL = 504;

	private static final int REQUEST_FEEDBACK = 701;

	public static final int REQUEST_LOGIN = 601;

	private static final int REQUEST_MAINHOME = 401;

	private static final String TAG = "ContactHttpManager";

	private Context mContext;

	/**
	 * Created on the first getInstance call and kept in a static field from then on.
	 */
	private static ContactHttpManager sInstance;

	/**
	 * 得到通讯录数据对象
	 * 
	 * @param context
	 * @return
	 */
	public static ContactHttpManager getInstance(Context context) {
		// Only the context passed to the first call is stored; later calls with another context
		// get the same instance with its first context.
		if (sInstance == null) {
			sInstance = new ContactHttpManager(context);
		}
		return sInstance;
	}

	/**
	 * ContactHttpManager
	 * 
	 * @param context
	 */
	private ContactHttpManager(Context context) {
		mContext = context;
	}

	/**
	 * 首页通讯录请求
	 * 
	 * @param context
	 * @param iHttpResListener
	 */
	public void getContact(Context context,
			IHttpResponseListener iHttpResListener) {
		// Fixed index URL with no query; the third RequestObject argument is null here, as in
		// every request method of this class.
		String url = ContactHttpHelper.CONTACT_URL;
		RequestObject request = new RequestObject(context, url,
				null);
		new HttpTask().start(request, REQUEST_CONTACT,
				HttpTask.REQUEST_TYPE_GET, iHttpResListener);
	}

	/**
	 * 通讯录部门请求
	 * 
	 * @param context
	 * @param httpURL 部门ID
	 * @param iHttpResListener
	 */
	public void getContactDpm(Context context, String httpURL,
			IHttpResponseListener iHttpResListener) {
		// The argument is appended unencoded after "index?idParent=", so it is the parent
		// department ID, e.g. "12" gives ".../index?idParent=12".
		RequestObject request = new RequestObject(context,
				ContactHttpHelper.CONTACTDPM_URL + httpURL, null);
		Log.d("jsonpp", ContactHttpHelper.CONTACTDPM_URL + httpURL);
		new HttpTask().start(request, REQUEST_CONTACT_DPM,
				HttpTask.REQUEST_TYPE_GET, iHttpResListener);
	}

	/**
	 * 通讯录搜索请求
	 * 
	 * @param context
	 * @param httpURL
	 * @param iHttpResListener
	 */
	public void getSearchData(Context context, String httpURL,
			IHttpResponseListener iHttpResListener) {
		// Unlike getContact and getContactDpm, the caller supplies the complete URL; the detail
		// logic also sends its requests through here, so they carry REQUEST_CONTACT_SEARCH.
		RequestObject request = new RequestObject(context, httpURL,
				null);
		new HttpTask().start(request, REQUEST_CONTACT_SEARCH,
				HttpTask.REQUEST_TYPE_GET, iHttpResListener);
	}

	/**
	 * 通讯录个人详细信息
	 * 
	 * @param context
	 * @param httpURL
	 * @param iHttpResListener
	 */
	public void getContactDetail(Context context, String httpURL,
			IHttpResponseListener iHttpResListener) {
		RequestObject request = new RequestObject(context, httpURL,
				null);
		new HttpTask().start(request, REQUEST_CONTACT_DETAIL,
				HttpTask.REQUEST_TYPE_GET, iHttpResListener);
	}

}
