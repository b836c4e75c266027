/*
 * Constants for the shared database and its provider: the file name and schema version for
 * MCPDatabaseHelper, the authority used in every content URI, and one UriMatcher code per table,
 * each distinct and different from NO_MATCH (-1).
 */
package com.solrifen.jhdx.component.database;

/**
 * ContentProvider URI匹配字段<br>
 *
 * @File URIField.java
 * @Package com.solrifen.jhdx.component.database <br>
 */
public class URIField {
	public static final String DB_NAME = "jhdx.db";
	/**
	 * Raising this makes MCPDatabaseHelper.onUpgrade drop and recreate all five tables.
	 */
	public static final int DB_VERSION = 2;
	public static final String AUTHORITY = "com.solrifen.jhdx.provider";
	public static final int APPLIST_ITEMS = 1;
	public static final int WALLPAPER_ITEMS = 2;
	public static final int CONTACT_ITEMS = 3;
	public static final int CONTACT_DPM_ITEMS = 4;
	public static final int CONTACT_PEOPLE_ITEMS = 5;
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.provider.jhdxdb";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.provider.jhdxdb";
}
