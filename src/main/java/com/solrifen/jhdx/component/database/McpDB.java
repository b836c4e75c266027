/*
 * Holds the table names, column names and content URIs that the provider and its callers share for
 * the application list and wallpaper tables. Each URI is the provider authority followed by the
 * table name, which is exactly the path the provider's UriMatcher registers.
 */
package com.solrifen.jhdx.component.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 数据库字段设置<br>
 *
 * @File McpDB.java
 * @Package com.solrifen.jhdx.component.database <br>
 */
public class McpDB {

	/**
	 * Private base for the nested table classes, giving them the content URI prefix built from the
	 * provider authority.
	 */
	private interface McpColumns extends BaseColumns{
		String CONTENT_URI_BASE = "content://"+URIField.AUTHORITY + "/";
	}
	
	/**
	 * 应用数据库
	 *
	 */
	public static final class ApplistTB implements McpColumns{
		
		/**
		 * Reads TABLE_NAME before its declaration; this works because that field is a compile-time
		 * constant and is inlined, giving a URI ending in /ApplistTB.
		 */
		public final static Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + ApplistTB.TABLE_NAME);
		
		public final static String TABLE_NAME = "ApplistTB";
		
		public static final String ZIPPATH				= "zipPath"; //应用压缩包zip地址以及该zip名称
		public static final String IMGSRC 				= "imgSrc"; //应用图标地址
		public static final String NAME 				= "name"; //应用名称
		public static final String DISPLAYNAME 			= "displayName"; //应用名称,由服务器端更改
		public static final String URL 					= "URL"; //应用访问的URL
		public static final String APPTYPE 				= "appType"; //应用类型
		public static final String CODEAPP 				= "codeApp"; //应用最后一次 已经下载或用户更改操作的版本号
		public static final String APPID 				= "appId"; //应用id
		public static final String VERSION 				= "version"; //服务器端应用的版本号
		public static final String LOCALPATH			= "localPath"; //应用的本地文件夹路径
		public static final String ISPUBLIC 			= "ispublic"; //是否是公有应用
		public static final String ISDOWNLOAD			= "isDwonload"; //标识应用是否从后台下载
		public static final String ISDELETED			= "isDeleted"; //标识应用是否被删除
		public static final String ORDERINDEX			= "orderIndex"; //标识应用的排序
		public static final String NEEDUPDATE			= "needUpdate"; //标识应用是否需要更新
	}
	
	/**
	 * 壁纸数据库
	 *
	 */
	public static final class WallpaperTB implements McpColumns{
		
		/**
		 * Resolves to the authority followed by /WallpaperTB, the path the provider maps to the
		 * wallpaper match code.
		 */
		public final static Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + WallpaperTB.TABLE_NAME);
		
		public final static String TABLE_NAME = "WallpaperTB";
		
		//字段     类型
		public static final String IDFILE 		= "idFile"; //壁纸的CODEFILE
		public static final String IMGSRC		= "imgSRC"; //壁纸的URL
		public static final String NAME			= "name"; //壁纸的名字
		public static final String PATH 		= "path"; //壁纸的路径
		public static final String ISFROMHTTP 	= "isFromHttp"; //壁纸是否来自客户端（0表示自带  1表示从服务器下载的）
		public static final String ISSELECTED   = "isSelected"; //是否被选中
		public static final String SMALLIMGSRC 	= "smallImgSRC"; //壁纸的缩略图小URL
	}
}
