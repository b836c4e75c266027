/*
 * Stores wallpaper records through a ContentResolver at McpDB.WallpaperTB.CONTENT_URI and converts
 * them to and from WallpaperEntity, keeping the selected and from-HTTP flags as 0 or 1 integers. A
 * lazily created single instance holds the resolver and Context of the first caller, and that
 * context is also used to send the wallpaper-change broadcast. Rows are keyed by idFile.
 * insertWallpaper deletes any row with the same idFile before inserting, and
 * updateSelectedWallpaper reads the whole list and rewrites each row so that only the chosen entry
 * is selected.
 */
package com.solrifen.jhdx.logic.adapter.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.solrifen.jhdx.component.database.McpDB;
import com.solrifen.jhdx.model.WallpaperEntity;

import java.util.ArrayList;

public class WallpaperDBManager {

	private static final String TAG = "WallpaperDBManager";

	private static WallpaperDBManager sInstance = null;

	private ContentResolver mResolver;
	private Context context;
	
	public static WallpaperDBManager getInstance(Context context){
		if(sInstance == null){
			sInstance = new WallpaperDBManager(context);
			return sInstance;
		}else{
			return sInstance;
		}
	}
	
	private WallpaperDBManager(Context context){
		this.mResolver = context.getContentResolver();
		this.context = context;
	}

	/**
	 * 获取壁纸列表
	 */
	public ArrayList<WallpaperEntity> getWallpaperList(){
		
		Cursor cursor = null;
		ArrayList<WallpaperEntity> list = new ArrayList<WallpaperEntity>();
		
		try {
			cursor = mResolver.query(McpDB.WallpaperTB.CONTENT_URI, null, null, null, null);
			
			if (cursor != null ){
				Log.i(TAG," getAppList success count----->> " + cursor.getCount() );
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					WallpaperEntity wallpaper = new WallpaperEntity();

					wallpaper.setIdFile(cursor.getString(cursor.getColumnIndex("idFile")));
					wallpaper.setImgSRC(cursor.getString(cursor.getColumnIndex("imgSRC")));
					wallpaper.setName(cursor.getString(cursor.getColumnIndex("name")));
					wallpaper.setPath(cursor.getString(cursor.getColumnIndex("path")));
					wallpaper.setSmallImgSRC(cursor.getString(cursor.getColumnIndex("smallImgSRC")));
					int isFromHttp = cursor.getInt(cursor.getColumnIndex("isFromHttp"));
					// Stored values other than 0 and 1 leave the entity's default flag untouched;
					// the same rule applies to isSelected below.
					if (isFromHttp == 0){
						wallpaper.setFromHttp(false);
					}else if (isFromHttp  == 1){
						wallpaper.setFromHttp(true);
					}
					
					int isSelected = cursor.getInt(cursor.getColumnIndex("isSelected"));
					if (isSelected == 0){
						wallpaper.setSelected(false);
					}else if (isSelected == 1){
						wallpaper.setSelected(true);
					}
				
					list.add(wallpaper);

					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "getWallpaperList cursor exception ----> " + ex.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return list;
	}

	
	
	/**
	 * 插入壁纸
	 * @param	wallpaper
	 */
	public void insertWallpaper(WallpaperEntity wallpaper) {
		// Deleting rows with the same idFile first makes the insert act as a replace, so a repeat
		// insert replaces the earlier row rather than adding a second one.
		deleteWallpaper(wallpaper.getIdFile());
		try {
			Uri insertUri = mResolver.insert(McpDB.WallpaperTB.CONTENT_URI, getContentValues(wallpaper));
			Log.d(TAG, "insertWallpaper success --> name : " + wallpaper.getName());
			String segment = insertUri.getPathSegments().get(1);
		} catch (Exception ex) {
			Log.e(TAG,"insertWallpaper Exception " + ex.getMessage());
		}
	}
	
	/**
	 * 删除壁纸
	 * @param idFile
	 */
	public boolean deleteWallpaper(String idFile) {
		try {
			int count = mResolver.delete(
					McpDB.WallpaperTB.CONTENT_URI, 
					"idFile = ?", 
					new String[]{String.valueOf(idFile)});
			Log.d(TAG, "count : "+count);
			// Returns true whenever delete does not throw, even if no row matched.
			return true;
		} catch (Exception exception) {
			Log.e(TAG,"deleteWallpaper exception" + exception.getMessage());
			return false;
		}

	}
	
	/**
	 * 更新壁纸
	 * @param wallpaper
	 */
	public boolean updateWallpaper(WallpaperEntity wallpaper) {
		try {
			ContentValues values = getContentValues(wallpaper);
			int count = mResolver.update(
					McpDB.WallpaperTB.CONTENT_URI, 
					values, 
					"idFile = ?", new String[]{String.valueOf(wallpaper.getIdFile())});
			Log.i(TAG, "updateWallpaper success count----->> " + count);
			
			return true;
		} catch (Exception exception) {
			Log.e(TAG,"updateWallpaper exception " + exception.getMessage());
			return false;
		}
	}
	
	/**
	 * 将指定壁纸设为选中，其余取消选中，并发送壁纸变更广播
	 */
	public void updateSelectedWallpaper(WallpaperEntity wallpaper){
		
		ArrayList<WallpaperEntity> dbList = getWallpaperList();
		
		// Each row is written back with updateWallpaper, one update per row. For example, with
		// rows A, B and C and B passed in, A and C get isSelected 0 and B gets 1. If no idFile
		// matches, every row ends up unselected and the broadcast is still sent.
		for(int i=0, iLen=dbList.size(); i<iLen; i++){
			
			WallpaperEntity dbWallPaper = dbList.get(i);
			String dbID = dbWallPaper.getIdFile();
			
			if(dbID.equals(wallpaper.getIdFile())){
				dbWallPaper.setSelected(true);
			}else{
				dbWallPaper.setSelected(false);
			}
			
			updateWallpaper(dbWallPaper);
			
		}
		// Sent only after all rows are written, so receivers that re-read the table see the new
		// selection.
		Intent intent = new Intent("com.solrifen.jhdx.home.changwallpaper_BR");
		context.sendBroadcast(intent);
	}
	
	/**
	 * Scans the full list for the first row whose idFile matches. It returns false when none does,
	 * so an unknown wallpaper reads as unselected.
	 */
	public boolean getSelectedWallpaperState(WallpaperEntity wallpaper){
		
		boolean selState = false;

		ArrayList<WallpaperEntity> dbList = getWallpaperList();

		for(int i=0, iLen=dbList.size(); i<iLen; i++){

			WallpaperEntity dbWallPaper = dbList.get(i);
			String dbID = dbWallPaper.getIdFile();

			if(dbID.equals(wallpaper.getIdFile())){
				selState = dbWallPaper.isSelected();
				break;
			}

		}

		return selState;
	}
	
	/**
	 * 清空壁纸列表
	 */
	public boolean clearAllWallpaper() {
		try {
			mResolver.delete(
					McpDB.WallpaperTB.CONTENT_URI, null,null);
			return true;
		} catch (Exception exception) {
			Log.e(TAG,"clearAllWallpaper exception" + exception.getMessage());
			return false;
		}
	}
	
	
	/**
	 * Booleans are stored as 1 or 0, the only two values that getWallpaperList maps back to flags.
	 */
	private ContentValues getContentValues(WallpaperEntity entity) {
		ContentValues values = new ContentValues();
		values.put("idFile",entity.getIdFile());
		values.put("imgSRC",entity.getImgSRC());
		values.put("name",entity.getName());
		values.put("path",entity.getPath());
		values.put("smallImgSRC",entity.getSmallImgSRC());
		values.put("isFromHttp",entity.isFromHttp() ? 1 : 0);
		values.put("isSelected",entity.isSelected() ? 1 : 0);
		return values;
	}
}
