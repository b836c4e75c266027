/*
 * Stores and reads person records, each carrying department fields plus user fields, through the
 * ContentResolver at ContactDB.ContactPeopleTB.CONTENT_URI. One shared instance is created lazily
 * by getInstance and keeps the resolver from the first Context passed in. Reads map each cursor
 * row, column by column, into a ContactDetailModel, and writes build ContentValues under the same
 * column names. Lookup, delete and update match rows by userCode. insertContactDetail first
 * deletes any row with the model's userCode, so inserting the same person again replaces the row
 * instead of adding a second one.
 */
package com.solrifen.jhdx.app.contact.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.solrifen.jhdx.app.contact.domain.ContactDetailModel;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailDbAdapter {
	
	private static final String TAG = "ContactPeopleDbAdapter";
	
	// sInstance 可以是 null
	@SuppressWarnings("static-access")
	private static ContactDetailDbAdapter sInstance = null;
	

	/**
	 * Taken from the Context at construction; every query, insert, update and delete in this class
	 * goes through it.
	 */
	private ContentResolver mResolver;
	
	/**
	 * Builds the adapter on the first call only. Later calls ignore their context argument and
	 * return the instance holding the first context's resolver.
	 */
	public static ContactDetailDbAdapter getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContactDetailDbAdapter(context);
		} else {
			return sInstance;
		}
		
		return sInstance;
		
	}
	
	private ContactDetailDbAdapter(Context context) {
		mResolver = context.getContentResolver();
	}
	
	/**
	 * 获取所有部门人员
	 * @param dpmID 如果 dpmID == null 查出所有人员
	 */
	public List<ContactDetailModel> getContactPeopleList(String areaID, String dpmID) {
		
		// The caller always gets a list, never null. It is empty when the query returns no cursor
		// or no rows. If an exception is thrown, it is logged and any rows mapped before it stay
		// in the list.
		List<ContactDetailModel> contactModelList = new ArrayList<ContactDetailModel>();
		Cursor cursor = null;
		
		try {
			
			try {
				
				// With a null dpmID there is no selection, so every row comes back and areaID is
				// ignored. Otherwise both areaID and dpmID must match. String.valueOf turns a null
				// areaID into the text "null", which matches only rows storing that text.
				if(dpmID == null) {
					cursor = mResolver.query(ContactDB.ContactPeopleTB.CONTENT_URI, null, null, null, null);
				} else {
					cursor = mResolver.query(
							ContactDB.ContactPeopleTB.CONTENT_URI, 
							null, 
							"areaID = ? and dpmID = ?", 
							new String[] { String.valueOf(areaID), String.valueOf(dpmID) }, 
							null);
				}
				
				if(cursor != null) {
					Log.i(TAG, " getContactPeopleList success count----->> " + cursor.getCount());
					
					// On an empty cursor, moveToFirst fails and isAfterLast is already true, so
					// the body never runs.
					for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
						
						ContactDetailModel model = new ContactDetailModel();
						// These column names must stay the same as those in getContactDetail,
						// insertContactDetail and getContentValuesFromContactDetail. The column is
						// userId while the model accessor is UserID.
						model.setAreaID(cursor.getString(cursor.getColumnIndex("areaID")));
						model.setDpmID(cursor.getString(cursor.getColumnIndex("dpmID")));
						model.setNameDept(cursor.getString(cursor.getColumnIndex("nameDept")));
						model.setNameParent(cursor.getString(cursor.getColumnIndex("nameParent")));
						model.setTel1(cursor.getString(cursor.getColumnIndex("tel1")));
						model.setTel2(cursor.getString(cursor.getColumnIndex("tel2")));
						model.setEmail(cursor.getString(cursor.getColumnIndex("email")));
						model.setAddress(cursor.getString(cursor.getColumnIndex("address")));
						model.setDes(cursor.getString(cursor.getColumnIndex("des")));
						
						model.setUserID(cursor.getString(cursor.getColumnIndex("userId")));
						model.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
						model.setPosition(cursor.getString(cursor.getColumnIndex("position")));
						model.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
						model.setOffice(cursor.getString(cursor.getColumnIndex("office")));
						model.setNick(cursor.getString(cursor.getColumnIndex("nick")));
						model.setQq(cursor.getString(cursor.getColumnIndex("qq")));
						model.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));
						model.setPassWord(cursor.getString(cursor.getColumnIndex("passWord")));
						model.setMobileNum(cursor.getString(cursor.getColumnIndex("mobileNum")));
						
						contactModelList.add(model);
						
					}
				}
				
			} catch (Exception e) {
				Log.e(TAG, "getContactPeopleList cursor exception ----> " + e.getMessage());
			}
			
		} finally {
			// Closes the cursor both after a full read and after the catch above has logged a
			// failure.
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return contactModelList;
	}
	
	/**
	 * insert one person
	 */
	public void insertContactDetail(ContactDetailModel model) {
		
		// 插入之前，判断是否存在该数据，如果存在，将之前的数据删除
		deleteContactDetail(model);
		
		// Any exception while building or inserting the values is logged and not rethrown. The
		// earlier delete has already run by then, so a failed insert leaves no row for that
		// userCode.
		try {
			
			ContentValues values = new ContentValues();
			values.put("areaID", model.getAreaID());
			values.put("dpmID", model.getDpmID());
			values.put("nameDept", model.getNameDept());
			values.put("nameParent", model.getNameParent());
			values.put("tel1", model.getTel1());
			values.put("tel2", model.getTel2());
			values.put("email", model.getEmail());
			values.put("address", model.getAddress());
			values.put("des", model.getDes());
			
			values.put("userId", model.getUserID());
			values.put("userName", model.getUserName());
			values.put("position", model.getPosition());
			values.put("photo", model.getPhoto());
			values.put("office", model.getOffice());
			values.put("nick", model.getNick());
			values.put("qq", model.getQq());
			values.put("userCode", model.getUserCode());
			values.put("passWord", model.getPassWord());
			values.put("mobileNum", model.getMobileNum());
			
			// Returns the new row's Uri, or null if the provider gives none back.
			Uri uri = mResolver.insert(ContactDB.ContactPeopleTB.CONTENT_URI, values);
			
			Log.d(TAG, "insert ContactDetail success --> name : " + model.getNameDept());
			
			if(uri != null) {
				@SuppressWarnings("unused")
				String noteId = uri.getPathSegments().get(1);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "insertContactDetail Exception " + e.getMessage());
		}
	}
	
	/**
	 * Returns a model filled from the first row whose userCode matches. When nothing matches, or
	 * the query returns no cursor, it returns a newly constructed ContactDetailModel on which no
	 * setter was called, never null. Callers must inspect a field to tell found from not found.
	 */
	public ContactDetailModel getContactDetail(String userCode) {
		
		ContactDetailModel model = new ContactDetailModel();
		
		// This query has no try/catch here, so a resolver or column lookup exception propagates to
		// the caller.
		Cursor cursor = mResolver.query(
				ContactDB.ContactPeopleTB.CONTENT_URI, 
				null, 
				"userCode = ?", 
				new String[] { String.valueOf(userCode) }, 
				null);
		
		// If several rows share the userCode, only the first is read.
		if(cursor != null && cursor.moveToFirst()) {
			model.setAreaID(cursor.getString(cursor.getColumnIndex("areaID")));
			model.setDpmID(cursor.getString(cursor.getColumnIndex("dpmID")));
			model.setNameDept(cursor.getString(cursor.getColumnIndex("nameDept")));
			model.setNameParent(cursor.getString(cursor.getColumnIndex("nameParent")));
			model.setTel1(cursor.getString(cursor.getColumnIndex("tel1")));
			model.setTel2(cursor.getString(cursor.getColumnIndex("tel2")));
			model.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			model.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			model.setDes(cursor.getString(cursor.getColumnIndex("des")));
			
			model.setUserID(cursor.getString(cursor.getColumnIndex("userId")));
			model.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			model.setPosition(cursor.getString(cursor.getColumnIndex("position")));
			model.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
			model.setOffice(cursor.getString(cursor.getColumnIndex("office")));
			model.setNick(cursor.getString(cursor.getColumnIndex("nick")));
			model.setQq(cursor.getString(cursor.getColumnIndex("qq")));
			model.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));
			model.setPassWord(cursor.getString(cursor.getColumnIndex("passWord")));
			model.setMobileNum(cursor.getString(cursor.getColumnIndex("mobileNum")));
		}
		
		if(cursor != null) {
			cursor.close();
		}
		
		return model;
	}
	
	/**
	 * Deletes every row with the model's userCode. It returns true whenever delete does not throw,
	 * even when no row matched, and a null userCode is sent as the text "null".
	 */
	public boolean deleteContactDetail(ContactDetailModel model) {
		try {
			mResolver.delete(ContactDB.ContactPeopleTB.CONTENT_URI, "userCode = ?", new String[] { String.valueOf(model.getUserCode()) });
			return true;
		} catch (Exception e) {
			Log.e(TAG, "deleteContactDetail exception" + e.getMessage());
			return false;
		}
	}
	
	/**
	 * Rewrites all nineteen mapped columns of the rows matching the model's userCode, userCode
	 * itself included. success is true whenever update does not throw, even when count is 0, so it
	 * does not show whether a row existed.
	 */
	public boolean updateContactDetail(ContactDetailModel model) {
		boolean success = false;
		
		try {
			ContentValues values = getContentValuesFromContactDetail(model);
			
			int count = mResolver.update(
					ContactDB.ContactPeopleTB.CONTENT_URI, 
					values,
					"userCode = ?", 
					new String[] { String.valueOf(model.getUserCode()) });
			
			Log.i(TAG, "updateContactDetail success count----->> " + count);
			
			success = true;
		} catch (Exception e) {
			Log.e(TAG, "updateContactDetail exception " + e.getMessage());
			success = false;
		}
		
		return success;
	}
	

	/**
	 * clear list
	 */
	public boolean clearContactDpmList() {
		try {
			// Null selection and arguments remove every row in the people table.
			mResolver.delete(ContactDB.ContactPeopleTB.CONTENT_URI, null, null);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "clearContactDpmList exception" + e.getMessage());
			return false;
		}
	}
	
	/**
	 * Produces the same nineteen column mapping that insertContactDetail builds inline. Change
	 * both together when columns are added or renamed.
	 */
	private ContentValues getContentValuesFromContactDetail(ContactDetailModel model) {
		ContentValues values = new ContentValues();
		
		values.put("areaID", model.getAreaID());
		values.put("dpmID", model.getDpmID());
		values.put("nameDept", model.getNameDept());
		values.put("nameParent", model.getNameParent());
		values.put("tel1", model.getTel1());
		values.put("tel2", model.getTel2());
		values.put("email", model.getEmail());
		values.put("address", model.getAddress());
		values.put("des", model.getDes());
		
		values.put("userId", model.getUserID());
		values.put("userName", model.getUserName());
		values.put("position", model.getPosition());
		values.put("photo", model.getPhoto());
		values.put("office", model.getOffice());
		values.put("nick", model.getNick());
		values.put("qq", model.getQq());
		values.put("userCode", model.getUserCode());
		values.put("passWord", model.getPassWord());
		values.put("mobileNum", model.getMobileNum());
		
		return values;
	}
}
