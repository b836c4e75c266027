/*
 * Defines the schema of the shared SQLite database behind the content provider. It holds five
 * tables: the application list, wallpapers and three contact tables, each keyed by an
 * autoincrement id. SQLiteOpenHelper calls onCreate when the database file is first created. It
 * calls onUpgrade when the stored version is below the version passed in, which for the
 * one-argument constructor is DB_VERSION from URIField. An upgrade drops every table and rebuilds
 * it through onCreate, so stored rows do not survive a version bump.
 */
package com.solrifen.jhdx.component.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solrifen.jhdx.component.database.McpDB.ApplistTB;
import com.solrifen.jhdx.component.database.McpDB.WallpaperTB;

/**
 * 这个类是SQLite数据帮助类<br>
 * 
 * @File MCPDatabaseHelper.java
 * @Package com.solrifen.jhdx.component.database <br>
 */
public class MCPDatabaseHelper extends SQLiteOpenHelper {

	private final static String TAG = "MCPDatabaseHelper";

	public MCPDatabaseHelper(Context context) {
		// Uses the fixed file name and version from URIField; this is the constructor the content
		// provider uses.
		super(context,URIField.DB_NAME,null,URIField.DB_VERSION); 
	}

	public MCPDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "MCPDatabaseHelper oncreate ");
		// Each statement uses "if not exists", so running this sequence again does not fail on a
		// table that is already there.
		createApplistTB(db);
		createWallpaperTB(db);
		createContactTB(db);
		createContactDpmTB(db);
		createContactPeople(db);
	}

	private void createApplistTB(SQLiteDatabase db) {
		// Column names come from McpDB.ApplistTB so the provider and callers share one spelling;
		// needUpdate is declared boolean, which SQLite stores with numeric affinity.
		String applistSql = "create table if not exists " + ApplistTB.TABLE_NAME +
				"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				ApplistTB.ZIPPATH + " varchar," +
				ApplistTB.IMGSRC + " varchar," +
				ApplistTB.NAME + " varchar," +
				ApplistTB.DISPLAYNAME + " varchar," +
				ApplistTB.URL + " varchar," +
				ApplistTB.APPTYPE + " varchar," +
				ApplistTB.CODEAPP + " varchar," +
				ApplistTB.APPID + " text," +
				ApplistTB.VERSION + " varchar," +
				ApplistTB.LOCALPATH + " varchar," +
				ApplistTB.ISPUBLIC + " INTEGER," +
				ApplistTB.ISDOWNLOAD + " INTEGER," + 
				ApplistTB.ISDELETED + " INTEGER," + 
				ApplistTB.ORDERINDEX + " INTEGER," +
				ApplistTB.NEEDUPDATE + " boolean)";
		db.execSQL(applistSql);
	}


	private void createWallpaperTB(SQLiteDatabase db){
		String sql = "create table if not exists " + WallpaperTB.TABLE_NAME + 
				"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				WallpaperTB.IDFILE + " varchar," +
				WallpaperTB.IMGSRC + " varchar," +
				WallpaperTB.NAME + " varchar," +
				WallpaperTB.PATH + " varchar," +
				WallpaperTB.ISFROMHTTP + " int," +
				WallpaperTB.ISSELECTED + " int," +
				WallpaperTB.SMALLIMGSRC + " varchar)";
		db.execSQL(sql);
	}

	private void createContactTB(SQLiteDatabase db){
		// The contact tables are named by literal strings, which must stay equal to the names the
		// provider matches, queries and deletes from.
		String contactSql = "create table if not exists ContactTB" +
		"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"codeDept varchar," +
				"name varchar," +
				"userCount varchar)";
		
		db.execSQL(contactSql);
	}
	
	
	private void createContactDpmTB(SQLiteDatabase db){
		String contactSql = "create table if not exists ContactDpmTB" +
		"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"areaID varchar," +
				"dpmID varchar," +
				"dpmname varchar," +
		       "userCount varchar)";
		db.execSQL(contactSql);
	}
	
	private void createContactPeople(SQLiteDatabase db){
		String contactSql = "create table if not exists ContactPeopleTB" +
		"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"areaID varchar," +
				"dpmID varchar," +
				"nameDept varchar," +
				"nameParent varchar," +
				"tel1 varchar," +
				"tel2 varchar," +
				"email varchar," +
				"address varchar," +
				"userId varchar," +
				"userName varchar," +
				"position varchar," +
				"photo varchar," +
				"office varchar," +
				"nick varchar," +
				"qq varchar," +
				"userCode varchar," +
				"passWord varchar," +
				"mobileNum varchar," +
				"des varchar)";
		
		db.execSQL(contactSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop order does not matter because no table references another; once all five are gone,
		// onCreate builds the current schema.
		db.execSQL("drop table if exists " + ApplistTB.TABLE_NAME);
		db.execSQL("drop table if exists " + WallpaperTB.TABLE_NAME);
		db.execSQL("drop table if exists ContactTB");
		db.execSQL("drop table if exists ContactDpmTB");
		db.execSQL("drop table if exists ContactPeopleTB");
		onCreate(db);
	}

}
