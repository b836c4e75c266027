/*
 * Reads and writes department rows of ContactTB through a ContentResolver, mapping each row to and
 * from a ContactModel by codeDept, name and userCount. It is a lazily created single instance.
 * Every method catches exceptions and logs them; the boolean methods return false after one, and
 * the list method returns whatever it had read so far.
 */
package com.solrifen.jhdx.app.contact.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.solrifen.jhdx.app.contact.db.ContactDB.ContactTB;
import com.solrifen.jhdx.app.contact.domain.ContactModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>数据中心提供的获取数据的接口类</b>
 */
public class ContactDbAdapter {
	private static final String TAG = "ContactDbAdapter";

	private ContentResolver mResolver;
	/**
	 * Made on the first getInstance call; later calls ignore their context argument.
	 */
	private static ContactDbAdapter sInstance;

	public static ContactDbAdapter getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContactDbAdapter(context);
		}
		return sInstance;
	}

	/**
	 * 私有constructor
	 * private constructor
	 * 
	 * @param context
	 */
	private ContactDbAdapter(Context context) {
		// The resolver comes from the first caller's context and is kept for the instance's whole
		// life.
		mResolver = context.getContentResolver();
	}

	/**
	 * <b> 查询通讯录信息 </b>
	 * 
	 * @return List<ContactModel>
	 */
	public List<ContactModel> getContactList() {
		// Never returns null: a null cursor or an exception leaves the list empty or partly
		// filled.
		List<ContactModel> indexList = new ArrayList<ContactModel>();
		Cursor cursor = null;
		try {
			cursor = mResolver.query(ContactDB.ContactTB.CONTENT_URI,
					null, null, null, null);
			if (cursor != null) {
				Log.i(TAG, " getContactList success count----->> "
						+ cursor.getCount());
				// On an empty cursor isAfterLast is already true, so the loop runs zero times.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ContactModel contactIndex = new ContactModel();
					// If a column is missing, getColumnIndex gives -1 and getString throws. The
					// catch below then returns the rows already added.
					contactIndex.setCodeDept(cursor.getString(cursor
							.getColumnIndex(ContactTB.AREAID)));
					contactIndex.setNameDept(cursor.getString(cursor
							.getColumnIndex(ContactTB.NAME)));
					contactIndex.setUserCount(cursor.getString(cursor
							.getColumnIndex(ContactTB.USER_COUNT)));
					indexList.add(contactIndex);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getContactIndexList cursor exception ----> "
					+ e.getMessage());
		} finally {
			// Closed in finally, so the cursor is released on every path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return indexList;
	}

	/**
	 * <b>插入一条通讯录数据</b> 插入ContactModel
	 * 
	 * @param contactIndex
	 */
	public void insertContact(ContactModel contactIndex) {
		// Deleting rows with the same codeDept first makes insertion replace rather than
		// duplicate; the delete result is not checked.
		deleteContact(contactIndex);
		try {
			ContentValues values = new ContentValues();
			values.put(ContactTB.AREAID, contactIndex.getCodeDept());
			values.put(ContactTB.NAME, contactIndex.getNameDept());
			values.put(ContactTB.USER_COUNT, contactIndex.getUserCount());

			Uri uri = mResolver.insert(
					ContactDB.ContactTB.CONTENT_URI,
					values);
			Log.d(TAG, "insertContactIndex success --> name : "
					+ contactIndex.getNameDept());
			if (uri != null) {
				@SuppressWarnings("unused")
				String productId = uri.getPathSegments().get(1);
			}
		} catch (Exception e) {
			Log.e(TAG, "insertContactIndex Exception " + e.getMessage());
		}
	}

	/**
	 * <b> 删除一条通讯录索引 </b> 删除contactIndex index
	 * 
	 * @param contactIndex
	 * @return boolean
	 */
	public boolean deleteContact(ContactModel contactIndex) {
		// True once delete returns without throwing, even if no row matched.
		boolean flag = false;
		try {
			mResolver.delete(ContactDB.ContactTB.CONTENT_URI,
					ContactTB.AREAID + " = ?",
					new String[] { String.valueOf(contactIndex.getCodeDept()) });
			flag = true;
		} catch (Exception e) {
			Log.e(TAG, "deleteContactIndex exception" + e.getMessage());
		}
		return flag;
	}

	/**
	 * <b> 更新一条通讯录索引 </b>
	 * 
	 * @param contactIndex
	 */
	public boolean updateContactIndex(ContactModel contactIndex) {
		boolean flag = false;
		try {
			ContentValues values = getContentValuesFromContactIndex(contactIndex);
			// Only rows whose codeDept matches are changed. The result is true even when count is
			// 0.
			int count = mResolver.update(ContactDB.ContactTB.CONTENT_URI, values,
					ContactTB.AREAID + " = ?",
					new String[] { String.valueOf(contactIndex.getCodeDept()) });
			Log.i(TAG, "updateContactIndex success count----->> " + count);
			flag = true;
		} catch (Exception e) {
			Log.e(TAG, "updateContactIndex exception " + e.getMessage());
		}
		return flag;
	}

	/**
	 * <b> 清空通讯录索引表 </b>
	 * 
	 * @return boolean
	 */
	public boolean clearContactIndexList() {
		boolean flag = false;
		try {
			// A null selection deletes every row in ContactTB.
			mResolver.delete(ContactDB.ContactTB.CONTENT_URI, null, null);
			flag = true;
		} catch (Exception e) {
			Log.e(TAG, "clearContactIndexList exception" + e.getMessage());
		}
		return flag;
	}

	/**
	 * Puts the same three columns that insertContact writes.
	 */
	private ContentValues getContentValuesFromContactIndex(
			ContactModel contactIndex) {
		ContentValues values = new ContentValues();
		values.put(ContactTB.AREAID, contactIndex.getCodeDept());
		values.put(ContactTB.NAME, contactIndex
				.getNameDept());
		values.put(ContactTB.USER_COUNT, contactIndex
				.getUserCount());
		return values;
	}

}
