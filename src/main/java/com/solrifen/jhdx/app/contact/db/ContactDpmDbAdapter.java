/*
 * Stores and reads department rows (area, department code, name, user count) through the
 * ContentResolver at ContactDB.ContactDpmTB.CONTENT_URI. One shared instance is created lazily by
 * getInstance and keeps the first context's resolver. The model's codeDept is stored in the dpmID
 * column and its nameDept in the dpmname column. Listing filters by areaID, while insert, update
 * and delete match on dpmID alone. Insert deletes any row with the same dpmID first, so inserting
 * again replaces the row.
 */
package com.solrifen.jhdx.app.contact.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.solrifen.jhdx.app.contact.domain.ContactDepartmentModel;

import java.util.ArrayList;
import java.util.List;

public class ContactDpmDbAdapter {
	private static final String TAG = "ContactDpmDbAdapter";

	// sInstance 可以是 null
	@SuppressWarnings("static-access")
	private static ContactDpmDbAdapter sInstance = null;

	private ContentResolver mResolver;

	/**
	 * Creates the adapter only on the first call. Later calls ignore their context and return that
	 * first instance.
	 */
	public static ContactDpmDbAdapter getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContactDpmDbAdapter(context);
		} else {
			return sInstance;
		}

		return sInstance;

	}

	private ContactDpmDbAdapter(Context context) {
		mResolver = context.getContentResolver();
	}

	/**
	 * 获取所有部门列表
	 */
	public List<ContactDepartmentModel> getContactDpmList(String areaID) {

		// The list is never null. It stays empty on a missing cursor, on no rows, or on an
		// exception thrown before any row is mapped.
		List<ContactDepartmentModel> contactModelList = new ArrayList<ContactDepartmentModel>();
		Cursor cursor = null;

		try {

			try {
				// There is no branch that lists every area. A null areaID becomes the text "null"
				// and matches only rows storing that text.
				cursor = mResolver.query(
						ContactDB.ContactDpmTB.CONTENT_URI, 
						null, 
						"areaID = ?", 
						new String[] { String.valueOf(areaID) }, 
						null);

				if (cursor != null) {
					Log.i(TAG, " getContactDpmList success count----->> "
							+ cursor.getCount());

					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
							.moveToNext()) {
						
						ContactDepartmentModel model = new ContactDepartmentModel();
						// dpmID is read into codeDept and dpmname into nameDept. The people table
						// uses nameDept as its column name instead.
						model.setAreaID(cursor
								.getString(cursor.getColumnIndex("areaID")));
						model.setCodeDept(cursor.getString(cursor
								.getColumnIndex("dpmID")));
						model.setNameDept(cursor.getString(cursor
								.getColumnIndex("dpmname")));
						model.setUserCount(cursor
								.getString(cursor
										.getColumnIndex("userCount")));

						contactModelList.add(model);

					}
				}

			} catch (Exception e) {
				Log.e(TAG, "getContactDpmList cursor exception ----> "
						+ e.getMessage());
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return contactModelList;
	}

	/**
	 * insert one department
	 */
	public void insertContactDpm(ContactDepartmentModel model) {

		// 插入之前，判断是否存在该数据，如果存在，将之前的数据删除
		deleteContactDpm(model);

		// Exceptions are logged and not rethrown. The delete above has already run, so a failed
		// insert leaves no row for that dpmID.
		try {

			ContentValues values = new ContentValues();
			values.put("areaID", model.getAreaID());
			values.put("dpmID", model.getCodeDept());
			values.put("dpmname",
					model.getNameDept());
			values.put("userCount",
					model.getUserCount());

			Uri uri = mResolver.insert(ContactDB.ContactDpmTB.CONTENT_URI,
					values);

			Log.d(TAG, "insertContactDpm success --> name : "
					+ model.getNameDept());

			if (uri != null) {
				@SuppressWarnings("unused")
				String noteId = uri.getPathSegments().get(1);
			}

		} catch (Exception e) {
			Log.e(TAG, "insertContactDpm Exception " + e.getMessage());
		}
	}

	/**
	 * The match uses dpmID only, not areaID, so every row with that code is removed in every area.
	 * The method returns true whenever delete does not throw.
	 */
	public boolean deleteContactDpm(ContactDepartmentModel model) {
		try {
			mResolver.delete(
					ContactDB.ContactDpmTB.CONTENT_URI,
					"dpmID = ?",
					new String[] { String.valueOf(model.getCodeDept()) });

			return true;
		} catch (Exception e) {
			Log.e(TAG, "deleteContactDpm exception" + e.getMessage());
			return false;
		}
	}

	/**
	 * Returns true whenever update does not throw, even when count is 0 and no department had that
	 * dpmID.
	 */
	public boolean updateContactDpm(ContactDepartmentModel contactModel) {
		boolean success = false;

		try {
			ContentValues values = getContentValuesFromContactDpm(contactModel);

			int count = mResolver.update(ContactDB.ContactDpmTB.CONTENT_URI, 
					values, 
					"dpmID = ?", 
					new String[] { String.valueOf(contactModel.getCodeDept()) });

			Log.i(TAG, "updateContactDpm success count----->> " + count);

			success = true;
		} catch (Exception e) {
			Log.e(TAG, "updateContactDpm exception " + e.getMessage());
			success = false;
		}

		return success;
	}


	/**
	 * clear list
	 */
	public boolean clearContactDpmList() {
		try {
			// Null selection removes every department row in every area.
			mResolver.delete(ContactDB.ContactDpmTB.CONTENT_URI, null, null);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "clearContactDpmList exception" + e.getMessage());
			return false;
		}
	}

	/**
	 * Builds the same four columns that insertContactDpm puts inline. Keep the two mappings in
	 * step.
	 */
	private ContentValues getContentValuesFromContactDpm(
			ContactDepartmentModel model) {
		ContentValues values = new ContentValues();

		values.put("areaID", model.getAreaID());
		values.put("dpmID", model.getCodeDept());
		values.put("dpmname", model.getNameDept());
		values.put("userCount",
				model.getUserCount());

		return values;
	}
}
