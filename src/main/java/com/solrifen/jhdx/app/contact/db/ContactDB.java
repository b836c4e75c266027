/*
 * Names the content-provider tables for departments, people and department lists, each with its
 * content URI and column-name constants. Each table's URI is the shared base with its TABLE_NAME
 * appended.
 */
package com.solrifen.jhdx.app.contact.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class ContactDB {

	/**
	 * Through BaseColumns every table also has the _ID and _COUNT names.
	 */
	public interface ContactColumns extends BaseColumns {
		String CONTENT_URI_BASE = "content://com.solrifen.jhdx.provider/";
	}

	/**
	 * <b> ContactTB 表 </b>
	 * 
	 * 列：codeDept, name, userCount
	 */
	public static final class ContactTB implements ContactColumns {
		public static final String TABLE_NAME = "ContactTB";
		public static final Uri CONTENT_URI = Uri
				.parse(ContactColumns.CONTENT_URI_BASE + TABLE_NAME);
		
		/**
		 * In ContactTB the AREAID constant names the "codeDept" column, not "areaID" as in the
		 * other two tables; ContactDbAdapter stores the department code here and matches rows on
		 * it.
		 */
		public static final String AREAID = "codeDept";
		public static final String NAME = "name";
		public static final String USER_COUNT = "userCount";
		
	}
	/**
	 * <b> ContactPeopleTB 表 </b>
	 */
	public static final class ContactPeopleTB implements ContactColumns {
		public static final String TABLE_NAME = "ContactPeopleTB";
		public static final Uri CONTENT_URI = Uri
				.parse(ContactColumns.CONTENT_URI_BASE + TABLE_NAME);
		
		/**
		 * Column names for one person; ContactDbAdapter shown here reads and writes only
		 * ContactTB.
		 */
		public static final String USERID = "userId";
		public static final String PASSWORD = "passWord";
		public static final String AREAID = "areaID";
		public static final String DPMID = "dpmID";
		public static final String PHOTO = "photo";
		public static final String NICK = "nick";
		public static final String NAME_PARENT = "nameParent";
		public static final String NAME_DEPT = "nameDept";
		public static final String USERCODE = "userCode";
		public static final String USERNAME = "userName";
		public static final String POSITION = "position";
		public static final String QQ = "qq";
		public static final String TEL1 = "tel1";
		public static final String TEL2 = "tel2";
		public static final String MOBILENUM = "mobileNum";
		public static final String EMAIL = "email";
		public static final String OFFICE = "office";
		public static final String DES = "des";
		public static final String ADDRESS = "address";
	}
	/**
	 * <b> ContactDpmTB 表 </b>
	 * 
	 * 列：areaID, dpmID, dpmname, userCount
	 */
	public static final class ContactDpmTB implements ContactColumns {
		public static final String TABLE_NAME = "ContactDpmTB";
		public static final Uri CONTENT_URI = Uri
				.parse(ContactColumns.CONTENT_URI_BASE + TABLE_NAME);
		/**
		 * These match the ContactPeopleTB names, so a department row and its people can be joined
		 * on areaID and dpmID.
		 */
		public static final String AREAID = "areaID";
		public static final String DPMID = "dpmID";
		public static final String DPMNAME = "dpmname";
		public static final String USER_COUNT = "userCount";
	}

}
