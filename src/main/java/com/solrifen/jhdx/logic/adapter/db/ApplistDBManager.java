/*
 * Reads and writes the home-screen app list through a ContentResolver at
 * McpDB.ApplistTB.CONTENT_URI, converting between cursor rows and HomeAppEntity objects. A single
 * instance is created lazily by getInstance from the first Context passed in, and every later call
 * reuses that context's resolver. Lookups key on appId, while insert, update, delete and flag
 * changes key on codeApp. insertHomeApp chooses between update and insert by first counting rows
 * with the same codeApp. Every query and write method catches and logs its own exceptions,
 * returning a fallback value instead of throwing.
 */
package com.solrifen.jhdx.logic.adapter.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.solrifen.jhdx.component.database.McpDB;
import com.solrifen.jhdx.model.HomeAppEntity;

import java.util.ArrayList;

public class ApplistDBManager {
	
	private static final String TAG = "ApplistDBManager";

	private static ApplistDBManager sInstance = null;

	private ContentResolver mResolver;
	private Context context;
	
	/**
	 * Builds the instance on the first call only; the Context passed to later calls is ignored, so
	 * the first caller's context decides which resolver all calls use.
	 */
	public static ApplistDBManager getInstance(Context context){
		if(sInstance == null){
			sInstance = new ApplistDBManager(context);
			return sInstance;
		}else{
			return sInstance;
		}
	}
	
	private ApplistDBManager(Context context){
		this.mResolver = context.getContentResolver();
		this.context = context;
	}

	/**
	 * 获取首页app列表
	 */
	public ArrayList<HomeAppEntity> getAppList(){
		
		Cursor cursor = null;
		ArrayList<HomeAppEntity> list = new ArrayList<HomeAppEntity>();
		
		try {
			cursor = mResolver.query(McpDB.ApplistTB.CONTENT_URI, null, null, null, null);
			
			if (cursor != null ){
				Log.i(TAG," getAppList success count----->> " + cursor.getCount() );
				// On an empty cursor moveToFirst leaves it after the last row, so the loop body
				// never runs and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					HomeAppEntity homeApp = new HomeAppEntity();

					homeApp.setAppType(cursor.getString(cursor.getColumnIndex("appType")));
					homeApp.setCodeApp(cursor.getString(cursor.getColumnIndex("codeApp")));
					homeApp.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
					homeApp.setImgSrc(cursor.getString(cursor.getColumnIndex("imgSrc")));
					homeApp.setName(cursor.getString(cursor.getColumnIndex("name")));
					homeApp.setURL(cursor.getString(cursor.getColumnIndex("URL")));
					homeApp.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					homeApp.setZipPath(cursor.getString(cursor.getColumnIndex("zipPath")));
					homeApp.setNeedUpdate(cursor.getInt(cursor.getColumnIndex("needUpdate")));
					homeApp.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
					homeApp.setPublic(cursor.getInt(cursor.getColumnIndex("ispublic")));
					homeApp.setAppID(cursor.getString(cursor.getColumnIndex("appId")));
					homeApp.setDownloaded(cursor.getInt(cursor.getColumnIndex("isDwonload")));
					homeApp.setIsDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted")));
					homeApp.setOrderIndex(cursor.getInt(cursor.getColumnIndex("orderIndex")));
							
					// 类型为3的应用只有未删除时才加入列表
					if(homeApp.getAppType().equals("3")){
						// For example, a row with appType "3" and isDeleted 1 is skipped, while a
						// row with appType "1" and isDeleted 1 is still returned.
						if(homeApp.getIsDeleted() == 0)
							list.add(homeApp);
					}else{
						list.add(homeApp);
					}
					
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			// A failure inside the loop, such as a null appType reaching the equals call, ends it
			// early; the rows collected up to that point are still returned below.
			Log.e(TAG, "getAppList cursor exception ----> " + ex.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return list;
	}
	
	/**
	 * 通过appID获取信息的URL
	 * @param appID
	 * @return 信息的URL
	 */
	public String getMessageURLByID(String appID) {
		String returnURL = null;
		Cursor cursor = null;
		try {
			cursor = mResolver.query(
					McpDB.ApplistTB.CONTENT_URI, 
					null, 
					"appId=?", 
					new String[]{String.valueOf(appID)}, 
					null);
			
			if (cursor != null) {
				// When no row has this appId, moveToNext fails and reading the column throws, so
				// the catch leaves null. If several rows match, only the first one's URL is read.
				cursor.moveToNext();
				returnURL = cursor.getString(cursor.getColumnIndex("URL"));
			}
		} catch (Exception e) {
			returnURL = null;
			Log.e(TAG,"getMessageURLByID cursor exception ----> " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return returnURL;
	}
	

	/**
	 * 通过appID获取信息的ispublic
	 * @param appID
	 * @return ispublic的值，查询失败时为-1
	 */
	public int getisPublicByID(String appID) {
		int isPublic = -1;
		Cursor cursor = null;
		try {
			cursor = mResolver.query(
					McpDB.ApplistTB.CONTENT_URI, 
					null, 
					"appId=?", 
					new String[]{String.valueOf(appID)}, 
					null);
			
			if (cursor != null) {
				// With no matching row the read throws and the -1 set above is kept. With several
				// matching rows, the first one wins.
				cursor.moveToNext();
				isPublic = cursor.getInt(cursor.getColumnIndex("ispublic"));
			}
		} catch (Exception e) {
			Log.e(TAG,"getisPublicByID cursor exception ----> " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isPublic;
	}
	
	/**
	 * 通过appID获取信息的iconURl
	 * @param appID
	 * @return 图标的地址
	 */
	public String geticonUrlByID(String appID) {
		String iconURl = null;
		Cursor cursor = null;
		try {
			cursor = mResolver.query(
					McpDB.ApplistTB.CONTENT_URI, 
					null, 
					"appId=?", 
					new String[]{String.valueOf(appID)}, 
					null);
			
			if (cursor != null) {
				cursor.moveToNext();
				// The icon address comes from localPath, not imgSrc. With no matching row the read
				// throws and null is returned.
				iconURl = cursor.getString(cursor.getColumnIndex("localPath"));
			}
		} catch (Exception e) {
			Log.e(TAG,"geticonUrlByID cursor exception ----> " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return iconURl;
	}
	
	/**
	 * 插入首页应用
	 * @param	homeApp
	 */
	public void insertHomeApp(HomeAppEntity homeApp) {
		try {
			// Clears the deleted flag on the caller's own entity before it is written. Because
			// isDeleted is written on both the update and insert paths, re-inserting an app of
			// type "3" that was marked deleted makes it appear again in getAppList.
			homeApp.setIsDeleted(0);
			Cursor cursor = mResolver.query(
					McpDB.ApplistTB.CONTENT_URI, 
					null, 
					"codeApp=?", 
					new String[]{String.valueOf(homeApp.getCodeApp())}, 
					null);
			if(cursor != null){
				int appCount = cursor.getCount();
				cursor.close();
				// Any existing row with this codeApp is overwritten in full by updateHomeApp;
				// otherwise a new row is inserted. A null cursor leads to neither.
				if(appCount > 0){
					updateHomeApp(homeApp);
				}else{
					mResolver.insert(McpDB.ApplistTB.CONTENT_URI, getContentValuesFromHomeApp(homeApp));
				}
			}
		} catch (Exception ex) {
			Log.e(TAG,"insertHomeApp Exception " + ex.getMessage());
		}
	}
	
	/**
	 * 删除首页应用
	 * @param codeApp
	 */
	public boolean deleteHomeApp(String  codeApp) {
		try {
			int count = mResolver.delete(
					McpDB.ApplistTB.CONTENT_URI, 
					"codeApp = ?", 
					new String[]{String.valueOf(codeApp)});
			Log.d(TAG, "count : "+count);
			// Returns true whenever delete does not throw, even when count is 0 and no row
			// matched.
			return true;
		} catch (Exception exception) {
			Log.e(TAG,"deleteHomeApp exception" + exception.getMessage());
			return false;
		}

	}
	
	/**
	 * setHomeAppdownloadState
	 * @param codeApp
	 */
	public void setHomeAppdownloadState(String codeApp, boolean isDown) {
		try {
			ContentValues values = new ContentValues();
			// The value goes into the same isDwonload column that getAppList and isDownloaded read
			// back with getInt.
			values.put("isDwonload", isDown);
			mResolver.update(
					McpDB.ApplistTB.CONTENT_URI, 
					values, 
					"codeApp = ?", new String[]{String.valueOf(codeApp)});

		} catch (Exception e) {
			Log.e(TAG,"setHomeAppdownloadState exception" + e.getMessage());
		}

	}
	
	/**
	 * setHomeAppdeleteState
	 * @param codeApp
	 */
	public void setHomeAppdeleteState(String codeApp, int isDel) {
		try {
			ContentValues values = new ContentValues();
			// Only this flag changes for the rows with this codeApp; their other columns stay as
			// they are.
			values.put("isDeleted", isDel);
			mResolver.update(
					McpDB.ApplistTB.CONTENT_URI, 
					values, 
					"codeApp = ?", new String[]{String.valueOf(codeApp)});
		} catch (Exception e) {
			Log.e(TAG,"setHomeAppdeleteState exception" + e.getMessage());
		}

	}
	
	/**
	 * 更新首页应用
	 * @param homeApp
	 */
	public boolean updateHomeApp(HomeAppEntity homeApp) {
		try {
			// Every column is overwritten, including appId and isDeleted, for all rows matching
			// codeApp. The method returns true even when count is 0.
			ContentValues values = getContentValuesFromHomeApp(homeApp);
			int count = mResolver.update(
					McpDB.ApplistTB.CONTENT_URI, 
					values, 
					"codeApp = ?", new String[]{String.valueOf(homeApp.getCodeApp())});
			Log.i(TAG, "updateHomeApp success count----->> " + count);
			
			return true;
		} catch (Exception exception) {
			Log.e(TAG,"updateHomeApp exception " + exception.getMessage());
			return false;
		}
	}
	
	/**
	 * 判断app是否已下载
	 * @param appID
	 * @return 1:已下载    0：未下载
	 */
	public int isDownloaded(String appID) {
		int isDownload = 0;
		Cursor cursor = null;
		try {
			cursor = mResolver.query(
					McpDB.ApplistTB.CONTENT_URI, 
					null, 
					"appId=?", 
					new String[]{String.valueOf(appID)}, 
					null);
			
			if (cursor != null) {
				cursor.moveToNext();
				// Without a matching row the read throws and 0 is returned, the same value as a
				// stored "not downloaded".
				isDownload = cursor.getInt(cursor.getColumnIndex("isDwonload"));
			}
		} catch (Exception e) {
			Log.e(TAG,"isDownloaded cursor exception ----> " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isDownload;
	}
	
	/**
	 * 判断app是否已删除
	 * @param appID
	 * @return 1:已删除    0：未删除
	 */
	public int isDeleted(String appID) {
		int isDeleted = 0;
		Cursor cursor = null;
		try {
			cursor = mResolver.query(
					McpDB.ApplistTB.CONTENT_URI, 
					null, 
					"appId=?", 
					new String[]{String.valueOf(appID)}, 
					null);
			
			if (cursor != null) {
				cursor.moveToNext();
				// Without a matching row the read throws and 0 is returned, the same value as a
				// row that is not deleted.
				isDeleted = cursor.getInt(cursor.getColumnIndex("isDeleted"));
			}
		} catch (Exception e) {
			Log.e(TAG,"isDeleted cursor exception ----> " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isDeleted;
	}
	
	/**
	 * 清空首页应用列表
	 */
	public boolean clearAllhomeApp() {
		try {
			// A null selection and null arguments delete every row of the table.
			mResolver.delete(
					McpDB.ApplistTB.CONTENT_URI, null,null);
			return true;
		} catch (Exception exception) {
			Log.e(TAG,"clearAllhomeApp exception" + exception.getMessage());
			return false;
		}
	}
	
	
	/**
	 * The keys must match the column names that getAppList reads, including isDwonload and
	 * ispublic, or values written here will not be read back.
	 */
	private ContentValues getContentValuesFromHomeApp(
			HomeAppEntity homeApp) {
		ContentValues values = new ContentValues();
		values.put("appType",homeApp.getAppType());
		values.put("codeApp",homeApp.getCodeApp());
		values.put("displayName",homeApp.getDisplayName());
		values.put("imgSrc",homeApp.getImgSrc());
		values.put("name",homeApp.getName());
		values.put("URL",homeApp.getURL());
		values.put("version",homeApp.getVersion());
		values.put("zipPath",homeApp.getZipPath());
		values.put("needUpdate",homeApp.getNeedUpdate());
		values.put("localPath",homeApp.getLocalPath());
		values.put("ispublic",homeApp.getIsPublic());
		values.put("appId",homeApp.getAppID());
		values.put("isDwonload",homeApp.isDownloaded());
		values.put("isDeleted",homeApp.getIsDeleted());
		values.put("orderIndex",homeApp.getOrderIndex());
		return values;
	}
}
