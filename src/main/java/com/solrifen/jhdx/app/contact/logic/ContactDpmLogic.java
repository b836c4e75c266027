/*
 * Loads the departments under one parent ID and reports them by message. With the network up it
 * fetches over HTTP, and once the parser returns "ok" it reads the list back from
 * ContactDpmDbAdapter. Offline it reads the database directly and falls back to HTTP when that is
 * empty. The school type preference chooses which parser and which success and failure message
 * codes are used.
 */
package com.solrifen.jhdx.app.contact.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.solrifen.jhdx.app.contact.common.ContactFusionConfig;
import com.solrifen.jhdx.app.contact.db.ContactDetailDbAdapter;
import com.solrifen.jhdx.app.contact.db.ContactDpmDbAdapter;
import com.solrifen.jhdx.app.contact.domain.ContactDepartmentModel;
import com.solrifen.jhdx.app.contact.http.ContactHttpManager;
import com.solrifen.jhdx.common.FusionMessageType.ContactMsgType;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.framework.logic.BaseLogic;
import com.solrifen.jhdx.logic.json.ParseJson;
import com.solrifen.jhdx.util.Utility;

import java.util.List;

public class ContactDpmLogic extends BaseLogic implements IContactDpmLogic {

	private Context mContext;
	private ContactDpmDbAdapter dpmDBAdapter;
	private ContactDetailDbAdapter detailDBAdapter;
	/**
	 * Overwritten by every load, both on the HTTP worker thread and on the calling thread in the
	 * database path.
	 */
	private List<ContactDepartmentModel> contactDpmList;

	private static final String TAG = "ContactDpmLogic";

	public ContactDpmLogic(Context context) {
		mContext = context;
		dpmDBAdapter = ContactDpmDbAdapter.getInstance(mContext);

	}

	/**
	 * Network availability decides the source; the parent ID is passed unchanged to both paths.
	 */
	@Override
	public void getContactDpmList(String areaID) {
		// 检测网络，如果有网络则从网络获取数据，没有则从数据库获取
		if (Utility.CheckNetwork(mContext)) {
			Log.d(TAG, "getContactDataFromHttp");
			getContactDpmDataFromHttp(areaID);
		} else {
			Log.d(TAG, "getContactDataFromDB");
			getContactDpmDataFromDB(areaID);
		}
	}

	/**
	 * 从网络得到通讯录数据
	 */
	private void getContactDpmDataFromHttp(final String areaID) {
		ContactHttpManager.getInstance(mContext).getContactDpm(mContext,
				areaID, new IHttpResponseListener() {
					@Override
					public void doHttpResponse(final String json) {
						Log.d(TAG, json);
						new Thread() {
							public void run() {
								Log.d(TAG, json);
								SharedPreferences typeschool_sp = mContext
										.getSharedPreferences(
												ContactFusionConfig.TYPESCHOOL_SP, 0);
								int type = typeschool_sp.getInt(
										ContactFusionConfig.TYPESCHOOL_SP_TYPE, -1);
								// Type 0 uses getContactDpmListJson with the WHAT_CONTACT_DPM_*
								// codes; any other value, including the -1 default, uses
								// getContactDpm2ListJson with the WHAT_CONTACT_DPM_2_* codes.
								if (type == 0) {
									String returnStr = ParseJson
											.getContactDpmListJson(mContext,
													json, areaID,
													new ParseJson.ParseJsonListener() {
														@Override
														public void parseJsonErr(
																String e) {
															sendMessage(
																	ContactMsgType.WHAT_CONTACT_DPM_FAIL,
																	e);
														}
													});
									// Only the literal "ok" counts as success; any other return
									// value is logged and sent as the failure text, which may
									// follow a failure already sent by parseJsonErr.
									if ("ok".equals(returnStr)) {
										Log.d(TAG, "contactDpmList from http");
										// The list is read from the database filtered by the same
										// parent ID, not taken from the response body.
										contactDpmList = dpmDBAdapter
												.getContactDpmList(areaID);
										sendMessage(ContactMsgType.WHAT_CONTACT_DPM_LIST,
												contactDpmList);
									} else {
										Log.e(TAG, "contactDpmList json e-->"
												+ returnStr);
										sendMessage(ContactMsgType.WHAT_CONTACT_DPM_FAIL,
												returnStr);
									}
								} else {
									String returnStr = ParseJson
											.getContactDpm2ListJson(mContext,
													json, areaID,
													new ParseJson.ParseJsonListener() {
														@Override
														public void parseJsonErr(
																String e) {
															sendMessage(
																	ContactMsgType.WHAT_CONTACT_DPM_2_FAIL,
																	e);
														}
													});
									if ("ok".equals(returnStr)) {
										contactDpmList = dpmDBAdapter
												.getContactDpmList(areaID);
										sendMessage(ContactMsgType.WHAT_CONTACT_DPM_2_LIST,
												contactDpmList);
									} else {
										Log.e(TAG, "contactDpm2List json e-->"
												+ returnStr);
										sendMessage(ContactMsgType.WHAT_CONTACT_DPM_2_FAIL,
												returnStr);
									}
								}
							}
						}.start();
					}

					@Override
					public void onError(String err) {
						// Transport errors use the DPM_2 failure code whatever the stored type.
						sendMessage(ContactMsgType.WHAT_CONTACT_DPM_2_FAIL, err);
					}
				});
	}

	/**
	 * 从数据库得到通讯录数据
	 */
	private void getContactDpmDataFromDB(String areaID) {
		// Runs synchronously on the caller's thread, unlike the HTTP path.
		contactDpmList = dpmDBAdapter.getContactDpmList(areaID);
		// A null or empty result falls back to HTTP even though this path is taken only when the
		// network check failed.
		if (contactDpmList == null || contactDpmList.size() == 0) {
			getContactDpmDataFromHttp(areaID);
		} else {
			sendMessage(ContactMsgType.WHAT_CONTACT_DPM_LIST, contactDpmList);
		}
	}

}
