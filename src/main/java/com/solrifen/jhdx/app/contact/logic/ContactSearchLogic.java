/*
 * Runs department or department-user searches and posts the outcome to the handler of the
 * ContactSearchActivity returned by getContext. The school type preference picks the endpoint. The
 * response then goes through a refusal-text check, parsing into ContactDetailModel items, and
 * finally either a failure or a success message.
 */
package com.solrifen.jhdx.app.contact.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.solrifen.jhdx.app.contact.ContactSearchActivity;
import com.solrifen.jhdx.app.contact.common.ContactFusionConfig;
import com.solrifen.jhdx.app.contact.domain.ContactDetailModel;
import com.solrifen.jhdx.app.contact.http.ContactHttpHelper;
import com.solrifen.jhdx.app.contact.http.ContactHttpManager;
import com.solrifen.jhdx.common.FusionMessageType.ContactMsgType;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.framework.logic.BaseLogic;
import com.solrifen.jhdx.logic.json.ParseJson;

import java.util.List;

/**
 * <p>
 * Title:ContactSearchLogic
 * </p>
 * <p>
 * Description:通讯录搜索
 * </p>
 */

public class ContactSearchLogic extends BaseLogic implements
		IContactSearchLogic {

	private Context mContext;
	/**
	 * Read once at construction and compared with each search response.
	 */
	private String illegalInfo;
	private static final String TAG = "ContactSearchLogic";

	public ContactSearchLogic(Context context) {
		mContext = context;
		illegalInfo = ContactHttpHelper.getIllegalInfoText(context);
	}

	/**
	 * 从网络得到搜索数据
	 */
	@Override
	public void getSearchData(String searchMsg) {
		String searchURL = "";
		SharedPreferences typeschool_sp = mContext.getSharedPreferences(
				ContactFusionConfig.TYPESCHOOL_SP, 0);
		// Type 0 searches departments via "searchDept"; any other value, including the -1 default,
		// uses "searchDeptUser", e.g. type 0 and "math" give CONTACT_HEADURL +
		// "searchDept?key=math".
		int type = typeschool_sp.getInt(ContactFusionConfig.TYPESCHOOL_SP_TYPE, -1);
		if (type == 0) {
			searchURL = ContactHttpHelper.CONTACT_HEADURL
					+ "searchDept?key="
					+ Uri.encode(searchMsg);
		} else {
			searchURL = ContactHttpHelper.CONTACT_HEADURL
					+ "searchDeptUser?key="
					+ Uri.encode(searchMsg);
		}

		ContactHttpManager.getInstance(mContext).getSearchData(mContext,
				searchURL, new IHttpResponseListener() {
					@Override
					public void doHttpResponse(final String json) {
						Log.d(TAG, json);
						new Thread() {
							public void run() {
								// A body equal to the refusal text is posted as unsupported and
								// never parsed.
								if (illegalInfo.equals(json)) {
									Message msg = new Message();
									// 搜索被拒绝
									msg.what = ContactMsgType.WHAT_CONTACT__SEARCH_UNSUPPORT_URL;
									msg.obj = json;
									ContactSearchActivity.getContext().mHander
											.sendMessage(msg);
									return;
								}
								// One-element array lets the anonymous listener record a failure
								// that the code below checks.
								final boolean[] failed = new boolean[1];
								List<ContactDetailModel> _list = ParseJson.getContactSearchJson(
										json, new ParseJson.ParseJsonListener() {
											@Override
											public void parseJsonErr(String e) {
												failed[0] = true;
												Message msg = new Message();
												// 搜索失败
												msg.what = ContactMsgType.WHAT_CONTACT_SEARCH_FAIL;
												msg.obj = e;
												ContactSearchActivity
														.getContext().mHander
														.sendMessage(msg);
											}
										});
								// After a reported parse error the failure message has already
								// gone out, so nothing more is sent.
								if (failed[0]) {
									return;
								}
								Message msg = new Message();
								// 搜索成功
								msg.what = ContactMsgType.WHAT_CONTACT__SEARCH;
								msg.obj = _list;
								ContactSearchActivity.getContext().mHander
										.sendMessage(msg);
							}
						}.start();
					}

					@Override
					public void onError(String err) {
						// Transport errors use the same failure code as parse errors.
						Message msg = new Message();
						// 搜索失败
						msg.what = ContactMsgType.WHAT_CONTACT_SEARCH_FAIL;
						msg.obj = err;
						ContactSearchActivity.getContext().mHander
								.sendMessage(msg);
					}
				});
	}
}
