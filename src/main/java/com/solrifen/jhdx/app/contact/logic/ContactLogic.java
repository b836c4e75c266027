/*
 * Loads the top-level address book list and runs person searches, delivering each outcome as a
 * Message to the handler of the ContactActivity returned by getContactContext. The list comes from
 * HTTP when the network is up, read from ContactDbAdapter after ParseJson returns "ok", and
 * straight from the database otherwise. Searches encode the keyword into a searchUser URL, check
 * the body against the refusal text, then parse it into ContactDetailModel items.
 */
package com.solrifen.jhdx.app.contact.logic;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.contact.ContactActivity;
import com.solrifen.jhdx.app.contact.db.ContactDbAdapter;
import com.solrifen.jhdx.app.contact.domain.ContactDetailModel;
import com.solrifen.jhdx.app.contact.domain.ContactModel;
import com.solrifen.jhdx.app.contact.http.ContactHttpHelper;
import com.solrifen.jhdx.app.contact.http.ContactHttpManager;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.common.FusionMessageType.ContactMsgType;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.framework.logic.BaseLogic;
import com.solrifen.jhdx.logic.json.ParseJson;
import com.solrifen.jhdx.util.Utility;

import java.util.List;

/**
 * <p>
 * Title:ContactLogic
 * </p>
 * <p>
 * Description:通讯录ContactActivity
 * </p>
 */

public class ContactLogic extends BaseLogic implements IContactLogic {

	private Context mContext;
	private ContactDbAdapter mDbAdapter;
	/**
	 * Reassigned by each load on its worker thread and sent as the message object.
	 */
	private List<ContactModel> mContactList;
	/**
	 * Refusal text read once at construction and compared with each search response.
	 */
	private String illegalInfo;

	private static final String TAG = "ContactLogic";

	public ContactLogic(Context context) {
		mContext = context;
		illegalInfo = ContactHttpHelper.getIllegalInfoText(context);
	}

	/**
	 * Offline requests go to the database path, which does not try HTTP.
	 */
	@Override
	public void getContactList() {
		// 检测网络，如果有网络则从网络获取数据，没有则从数据库获取
		if (Utility.CheckNetwork(mContext)) {
			Log.d(TAG, "getContactDataFromHttp");
			getContactDataFromHttp();
		} else {
			Log.d(TAG, "getContactDataFromDB");
			getContactDataFromDB();
		}
	}

	/**
	 * 从网络得到通讯录数据
	 */
	private void getContactDataFromHttp() {
		ContactHttpManager.getInstance(mContext).getContact(mContext,
				new IHttpResponseListener() {
					@Override
					public void doHttpResponse(final String json) {
						new Thread() {
							public void run() {
								try {
									// The error listener is empty; a parse failure reaches the
									// activity only through a return value other than "ok".
									String returnStr = ParseJson
											.getContactListJson(mContext, json,
													new ParseJson.ParseJsonListener() {
														@Override
														public void parseJsonErr(
																String e) {

														}
													});
									if ("ok".equals(returnStr)) {

										// The adapter is fetched on this worker thread just before
										// use, so mDbAdapter stays null until a load gets this far
										// or the database path runs.
										mDbAdapter = ContactDbAdapter
												.getInstance(mContext);
										mContactList = mDbAdapter
												.getContactList();
										Log.d(TAG, "JSON_OK contactList size : " + (mContactList == null ? "contactList == null" : mContactList.size()));
										Message msg = new Message();
										// 通讯录获取成功
										msg.what = ContactMsgType.WHAT_CONTACT_LIST;
										msg.obj = mContactList;
										// A null activity from getContactContext throws into the
										// catch below, and then no message is sent.
										ContactActivity.getContactContext().mHander
												.sendMessage(msg);
									} else {

										Message msg = new Message();
										// 通讯录获取失败
										msg.what = ContactMsgType.WHAT_CONTACT_FAIL;
										msg.obj = returnStr;
										ContactActivity.getContactContext().mHander
												.sendMessage(msg);
									}
								} catch (Exception e) {
									Log.e(TAG,
											"getContactDataFromHttp thread e--> "
													+ e.getMessage());
								}
							}
						}.start();

					}

					@Override
					public void onError(String err) {
						Message msg = new Message();
						// 通讯录获取失败
						msg.what = ContactMsgType.WHAT_CONTACT_FAIL;
						msg.obj = err;
						ContactActivity.getContactContext().mHander
								.sendMessage(msg);
					}
				});
	}

	/**
	 * 从数据库得到通讯录数据
	 */
	private void getContactDataFromDB() {
		// The database read runs on a new thread and posts to the same handler as the HTTP path.
		new Thread() {
			public void run() {
				try {
					mDbAdapter = ContactDbAdapter.getInstance(mContext);
					mContactList = mDbAdapter.getContactList();
					// A null or empty table is reported with the no-network code and the
					// public_none_network string rather than as an empty list.
					if (mContactList == null || mContactList.size() == 0) {
						Message msg = new Message();
						// 数据库中无数据
						msg.what = FusionMessageType.WHAT_CONTACT_NO_NETWORK;
						msg.obj = mContext.getString(R.string.public_none_network);
						ContactActivity.getContactContext().mHander
								.sendMessage(msg);
					} else {
						Message msg = new Message();
						// 通讯录获取成功
						msg.what = ContactMsgType.WHAT_CONTACT_LIST;
						msg.obj = mContactList;
						ContactActivity.getContactContext().mHander
								.sendMessage(msg);
					}
				} catch (Exception e) {
					Log.e(TAG, "getContactDataFromDB e: " + e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * 从网络得到搜索数据
	 */
	@Override
	public void getSearchData(String searchMsg) {
		// The keyword is percent-encoded, e.g. "a b" becomes "searchUser?key=a%20b" after
		// CONTACT_HEADURL.
		String searchURL = ContactHttpHelper.CONTACT_HEADURL + "searchUser?key="
				+ Uri.encode(searchMsg);
		ContactHttpManager.getInstance(mContext).getSearchData(mContext,
				searchURL, new IHttpResponseListener() {
					@Override
					public void doHttpResponse(final String json) {
						new Thread() {
							public void run() {
								// A body exactly equal to the refusal text is posted as
								// WHAT_CONTACT__SEARCH_UNSUPPORT_URL and never parsed.
								if (illegalInfo.equals(json)) {
									Message msg = new Message();
									// 搜索被拒绝
									msg.what = ContactMsgType.WHAT_CONTACT__SEARCH_UNSUPPORT_URL;
									msg.obj = json;
									ContactActivity.getContactContext().mHander
											.sendMessage(msg);
									return;
								}
								// Set by the error listener so the success message is skipped once
								// a failure has been posted.
								final boolean[] failed = new boolean[1];
								List<ContactDetailModel> _list = ParseJson
										.getContactSearchJson(json,
												new ParseJson.ParseJsonListener() {
													@Override
													public void parseJsonErr(
															String e) {
														failed[0] = true;
														Message msg = new Message();
														// 搜索失败
														msg.what = ContactMsgType.WHAT_CONTACT_SEARCH_FAIL;
														msg.obj = e;
														ContactActivity.getContactContext().mHander
																.sendMessage(msg);
													}
												});
								if (failed[0]) {
									return;
								}
								Message msg = new Message();
								// 搜索成功
								msg.what = ContactMsgType.WHAT_CONTACT__SEARCH;
								msg.obj = _list;
								ContactActivity.getContactContext().mHander
										.sendMessage(msg);
							}
						}.start();
					}

					@Override
					public void onError(String err) {
						Message msg = new Message();
						// 搜索失败
						msg.what = ContactMsgType.WHAT_CONTACT_SEARCH_FAIL;
						msg.obj = err;
						ContactActivity.getContactContext().mHander
								.sendMessage(msg);
					}
				});
	}

}
