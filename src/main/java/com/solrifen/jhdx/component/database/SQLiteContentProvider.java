/*
 * Exposes the five tables of the shared database through a ContentProvider, choosing the table
 * from the URI path with a static UriMatcher. onCreate opens one writable database that query,
 * update and delete reuse, while insert fetches it again from the helper. Changes are announced
 * through the ContentResolver so that cursors from query can refresh. Only whole-table paths are
 * registered, so a URI with an appended row id matches nothing.
 */
package com.solrifen.jhdx.component.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.solrifen.jhdx.app.contact.db.ContactDB;
import com.solrifen.jhdx.component.database.McpDB.ApplistTB;
import com.solrifen.jhdx.component.database.McpDB.WallpaperTB;

public class SQLiteContentProvider extends ContentProvider {
	
	private static final String TAG = "SQLiteContentProvider";
	
	private SQLiteDatabase db;
	/**
	 * Maps authority plus table name to the URIField codes; any other URI, including one with a
	 * row id appended, yields NO_MATCH.
	 */
	private static final UriMatcher uriMatcher;
	
	private MCPDatabaseHelper dbHelper;
	
	static{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(URIField.AUTHORITY, "ApplistTB", URIField.APPLIST_ITEMS);
		uriMatcher.addURI(URIField.AUTHORITY, "WallpaperTB", URIField.WALLPAPER_ITEMS);
		uriMatcher.addURI(URIField.AUTHORITY, "ContactTB", URIField.CONTACT_ITEMS);
		uriMatcher.addURI(URIField.AUTHORITY, "ContactDpmTB", URIField.CONTACT_DPM_ITEMS);
		uriMatcher.addURI(URIField.AUTHORITY, "ContactPeopleTB", URIField.CONTACT_PEOPLE_ITEMS);
		
	}
	
	@Override
	public boolean onCreate() {
		Context context = getContext();
		dbHelper = new MCPDatabaseHelper(context);
		// Opening eagerly creates or upgrades the database file when the provider starts, through
		// the helper's onCreate or onUpgrade.
		db = dbHelper.getWritableDatabase();
		
		return (db == null ? false : true);
	}
	
	

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		int count = 0;
		// An unmatched URI deletes nothing and returns 0 rather than throwing; selection and
		// selectionArgs go to SQLite unchanged, so a null selection removes every row of the
		// table.
		switch (uriMatcher.match(uri)){
		case URIField.APPLIST_ITEMS:
			count = db.delete(ApplistTB.TABLE_NAME, selection, selectionArgs);
			break;
		case URIField.WALLPAPER_ITEMS:
			count = db.delete(WallpaperTB.TABLE_NAME, selection, selectionArgs);
			break;
		case URIField.CONTACT_ITEMS:
			count = db.delete("ContactTB", selection, selectionArgs);
			break;
		case URIField.CONTACT_DPM_ITEMS:
			count = db.delete("ContactDpmTB", selection, selectionArgs);
			break;
		case URIField.CONTACT_PEOPLE_ITEMS:
			count = db.delete("ContactPeopleTB", selection, selectionArgs);
			break;
		default:
			break;
			
		}
		// The change is announced for the request URI even when count is 0 or the URI matched no
		// table.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		
		// getWritableDatabase hands back the helper's already open instance, so this is the same
		// connection as the db field.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri _uri = null;
		long rowID;
		switch (uriMatcher.match(uri)){
		case URIField.APPLIST_ITEMS:
			rowID = db.insert(ApplistTB.TABLE_NAME, null, values);
			// SQLiteDatabase.insert returns -1 when no row is written; then no notification is
			// sent and the method returns null. On success, row 7 gives the URI ending in
			// /ApplistTB/7.
			if(rowID > 0){
				_uri = ContentUris.withAppendedId(ApplistTB.CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case URIField.WALLPAPER_ITEMS:
			rowID = db.insert(WallpaperTB.TABLE_NAME, null, values);
			if (rowID > 0){
				_uri = ContentUris.withAppendedId(WallpaperTB.CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case URIField.CONTACT_ITEMS:
			rowID = db.insert("ContactTB", null, values);
			if(rowID > 0){
				// The returned URI is built from ContactDB's base URI rather than from McpDB.
				_uri = ContentUris.withAppendedId(ContactDB.ContactTB.CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
			
		case URIField.CONTACT_DPM_ITEMS:
			rowID = db.insert("ContactDpmTB", null, values);
			if(rowID > 0){
				_uri = ContentUris.withAppendedId(ContactDB.ContactDpmTB.CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case URIField.CONTACT_PEOPLE_ITEMS:
			rowID = db.insert("ContactPeopleTB", null, values);
			if(rowID> 0){
				_uri = ContentUris.withAppendedId(ContactDB.ContactPeopleTB.CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		default:
			// Unlike delete, query and update, an unknown URI makes insert fail with SQLException.
			throw new SQLException("Failed to insert row into the "+uri);
		}
		
		return _uri;
	} 

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		Cursor c = null;
		
		switch (uriMatcher.match(uri)){
		case URIField.APPLIST_ITEMS:
			c = db.query(ApplistTB.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case URIField.WALLPAPER_ITEMS:
			c = db.query(WallpaperTB.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case URIField.CONTACT_ITEMS:
			c = db.query("ContactTB", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case URIField.CONTACT_DPM_ITEMS:
			c= db.query("ContactDpmTB", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case URIField.CONTACT_PEOPLE_ITEMS:
			c = db.query("ContactPeopleTB", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		default:
			break;
		}
		
		// c stays null for an unmatched URI and the caller receives null; a matched cursor watches
		// the request URI, so a later notifyChange on it marks the cursor's data as changed.
		if(c!=null){
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}	
		
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		
		int count = 0;
		switch (uriMatcher.match(uri)){
		case URIField.APPLIST_ITEMS:
			// A null selection updates every row of the table; the count returned is the number of
			// rows changed.
			count = db.update(ApplistTB.TABLE_NAME, values, selection, selectionArgs);
			break;
		case URIField.WALLPAPER_ITEMS:
			count = db.update(WallpaperTB.TABLE_NAME, values, selection, selectionArgs);
			break;
		case URIField.CONTACT_ITEMS:
			count = db.update("ContactTB", values, selection, selectionArgs);
			break;
		case URIField.CONTACT_DPM_ITEMS:
			count = db.update("ContactDpmTB", values, selection, selectionArgs);
			break;
		case URIField.CONTACT_PEOPLE_ITEMS:
			count = db.update("ContactPeopleTB", values, selection, selectionArgs);
			break;
		default:
			break;
			
		}
		// As in delete, the notification goes out whatever the count.
		getContext().getContentResolver().notifyChange(uri, null);
		
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

}
