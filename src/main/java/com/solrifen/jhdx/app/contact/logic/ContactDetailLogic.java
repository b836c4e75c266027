/*
 * Fetches one contact's details and reports the result through BaseLogic.sendMessage. A school
 * type stored in shared preferences picks both the URL (department or user detail) and the parser.
 * The HTTP callback parses the body on a new thread and posts either WHAT_CONTACT_DETAIL with the
 * model or WHAT_CONTACT_DETAIL_FAIL with the error text.
 */
package com.solrifen.jhdx.app.contact.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.solrifen.jhdx.app.contact.common.ContactFusionConfig;
import com.solrifen.jhdx.app.contact.domain.ContactDetailModel;
import com.solrifen.jhdx.app.contact.http.ContactHttpHelper;
import com.solrifen.jhdx.app.contact.http.ContactHttpManager;
import com.solrifen.jhdx.common.FusionMessageType.ContactMsgType;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.framework.logic.BaseLogic;
import com.solrifen.jhdx.logic.json.ParseJson;

/**
 * <p>
 * Title:ContactDetailLogic
 * </p>
 * <p>
 * Description:通讯录详细信息
 * </p>
 */

public class ContactDetailLogic extends BaseLogic implements
		IContactDetailLogic {

	private Context mContext;

	private static final String TAG = "ContactDetailLogic";

	public ContactDetailLogic(Context context) {
		mContext = context;
	}

	@Override
	public void getContactDetail(String userCode) {
		String detailURL = "";
		SharedPreferences typeschool_sp = mContext.getSharedPreferences(
				ContactFusionConfig.TYPESCHOOL_SP, 0);
		// Defaults to -1 when unset; 0 selects the department detail URL and 1 the user detail
		// URL, e.g. type 1 with code "u7" gives CONTACT_DETAIL_URL + "u7". Any other value leaves
		// the URL as the empty string.
		int type = typeschool_sp.getInt(ContactFusionConfig.TYPESCHOOL_SP_TYPE, -1);
		if (type == 0) {
			detailURL = ContactHttpHelper.CONTACT_DPM_DETAIL_URL + userCode;

		} else if (type == 1) {
			detailURL = ContactHttpHelper.CONTACT_DETAIL_URL + userCode;
		}
		Log.d(TAG, detailURL);
		// Sent through getSearchData, which takes a complete URL.
		ContactHttpManager.getInstance(mContext).getSearchData(mContext,
				detailURL, new IHttpResponseListener() {
					@Override
					public void doHttpResponse(final String json) {
						// Parsing and messaging run on a fresh thread for each response.
						new Thread() {
							public void run() {
								ContactDetailModel detailModel = null;
								// One-element array so the anonymous error listener can set a flag
								// that the enclosing code reads after the parser returns.
								final boolean[] failed = new boolean[1];
								SharedPreferences typeschool_sp = mContext
										.getSharedPreferences(
												ContactFusionConfig.TYPESCHOOL_SP, 0);
								// The type is read again rather than reused, so it matches the URL
								// only if the preference has not changed since the request; for a
								// type other than 0 or 1 no message is sent.
								int type = typeschool_sp.getInt(
										ContactFusionConfig.TYPESCHOOL_SP_TYPE, -1);
								if (type == 0) {
									detailModel = ParseJson
											.getContactDpmDetail(json,
													new ParseJson.ParseJsonListener() {
														@Override
														public void parseJsonErr(
																String e) {
															failed[0] = true;
															sendMessage(
																	ContactMsgType.WHAT_CONTACT_DETAIL_FAIL,
																	e);
														}
													});
									// The model is posted only when the parser reported no error,
									// so a failed parse does not also post a success.
									if (!failed[0]) {
										sendMessage(ContactMsgType.WHAT_CONTACT_DETAIL,
												detailModel);
									}
								} else if (type == 1) {
									detailModel = ParseJson.getContactDetail(
											json, new ParseJson.ParseJsonListener() {
												@Override
												public void parseJsonErr(
														String e) {
													failed[0] = true;
													sendMessage(
															ContactMsgType.WHAT_CONTACT_DETAIL_FAIL,
															e);
												}
											});
									if (!failed[0]) {
										sendMessage(ContactMsgType.WHAT_CONTACT_DETAIL,
												detailModel);
									}
								}

							}
						}.start();
					}

					@Override
					public void onError(String err) {
						sendMessage(ContactMsgType.WHAT_CONTACT_DETAIL_FAIL, err);
					}
				});
	}
}
