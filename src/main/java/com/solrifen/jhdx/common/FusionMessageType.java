/*
 * Defines integer message codes, grouped by feature in nested interfaces. Each group's BASE is a
 * different multiple of 1024*1024 plus one, and its members add small offsets, so codes from
 * different groups in this class never share a value. The top-level error codes count down from a
 * negative base, which keeps them apart from the positive group codes. The slash group alone uses
 * tiny values from 0 to 8.
 */
package com.solrifen.jhdx.common;

public class FusionMessageType {

	/**
	 * Unary minus binds before the multiplication, so this is (-1024)*1024-1 = -1048577. The codes
	 * below subtract from it, giving SLASH_HTTP_ONERROR = -1048578 down to WHAT_CONTACT_NO_NETWORK
	 * = -1048586.
	 */
	private static final int BASE_HTTP_ONERROR = -1024*1024-1;
	public static final int SLASH_HTTP_ONERROR = BASE_HTTP_ONERROR-1;
	public static final int APPMARKET_HTTP_ONERROR = BASE_HTTP_ONERROR-2;
	public static final int HOME_HTTP_ONERROR = BASE_HTTP_ONERROR-3;
	public static final int SETTING_HTTP_ONERROR = BASE_HTTP_ONERROR-4;
	public static final int CHANGEBG_HTTP_ONERROR = BASE_HTTP_ONERROR-5;
	public static final int PERSION_HTTP_ONERROR = BASE_HTTP_ONERROR-6;
	public static final int LOGIN_HTTP_ONERROR = BASE_HTTP_ONERROR-7;
	public static final int MESSAGESETTING_HTTP_ONERROR = BASE_HTTP_ONERROR-8;
	
	public static final int WHAT_CONTACT_NO_NETWORK = BASE_HTTP_ONERROR - 9;

	/**
	 * With BASE = 1, UNRAR_FAIL works out to 0, TEST_MSG_ID to 2 and UNRAR_SUC to 3, and so on up
	 * to STARTHOME = 8; these values sit below every other group in this class.
	 */
	public interface SlashMsgType {
		public static final int BASE = 1;
		public static final int UNRAR_SUC = BASE + 2;
		public static final int UNRAR_FAIL = BASE - 1;
		public static final int TEST_MSG_ID = BASE + 1;
		public static final int AUTOLOGIN_SUC = BASE + 3;
		public static final int GETBG_SUC = BASE + 4;
		public static final int COPY_JS_TO_SD_SUC = BASE + 5;
		public static final int COPY_JS_TO_SD_FAIL = BASE + 6;
		public static final int STARTHOME = BASE + 7;
	}

	/**
	 * The group bases use these multipliers of 1024*1024: 1 appmarket, 2 home, 3 setting, 4
	 * photolist, 5 changebg, 6 persion, 7 message list, 8 login, 9 message setting, 16 shuttle, 17
	 * contact, 18 share setting, 19 share send.
	 */
	public interface SettingMsgType {
		public static final int BASE = 1024 * 1024 * 3 + 1;
		public static final int CLEARCACHE = BASE + 2;
		public static final int VERSION = BASE + 1;
		public static final int LOGOUT = BASE + 3;
	}
	/**
	 * Interface fields are implicitly public static final, so these bare int declarations are just
	 * as constant as the fully modified ones in other groups.
	 */
	public interface MessageListMsgType {
		int BASE = 1024*1024*7+1;
		int MESSAGELIST = BASE+1;
		int REFRESHCOMPLETE = BASE+2;
	}
	public interface MessageSettingMsgType {
		int BASE = 1024*1024*9+1;
		int MESSAGE_SETTING = BASE+1;
		int MESSAGE_SETTING_SAVE = BASE+2;
		
	}
	public interface AppmarketMsgType{
		public static final int BASE = 1024*1024+1;
		public static final int APPMARKET_SUC = BASE+1;
	}
	
	/**
	 * The offsets skip from 2 to 7, so BASE+3 to BASE+6 stay unused within this group.
	 */
	public interface PersionMsgType{
		public static final int BASE = 1024*1024*6+1;
		public static final int PERSION = BASE+1;
		public static final int PERSION_SAVE = BASE+2;
		public static final int NOTIFY_PHOTO_UPLOAD_SUCCESSFULLY = BASE+7;
		public static final int NOTIFY_PHOTO_UPLOAD_FAILED = BASE+8;
		public static final int NOTIFY_PHOTO_MOTIFY_SUCCESSFULLY = BASE+9;
		public static final int NOTIFY_HOME_PHOTO_CHAGED = BASE+10;
	}
	public interface HomeMsgType{
		public static final int BASE = 1024*1024*2+1;
		public static final int HOME_SUC = BASE+1;
		public static final int VERSION = BASE+2;
	}

	public interface LoginMsgType{
		public static final int BASE = 1024*1024*8+1;
		public static final int LOGIN = BASE+1;

	}
	public interface PhotolistMsgType{
		public final static int BASE = 1024*1024*4+1;
		public final static int PHOTOLIST = BASE+1;
	}
	public interface ChangebgMsgType{
		public final static int BASE = 1024*1024*5+1;
		public final static int LOCAL_IMAGE = BASE+1;
		public final static int HTTP_IMAGE = BASE+2;
	}
	
	public interface ShuttleMsgType {
		public final static int BASE = 1024*1024*16+1;
		public final static int GET_SHUTTLE_LIST = BASE + 1;
		public final static int GET_SHUTTLE_ROUTE = BASE + 2;
		public final static int SHUTTLE_ERR = BASE + 3;

	}
	/**
	 * BASE is 17*1048576+1 = 17825793, so the contact codes span 17825791 (BASE-2) to 17825803
	 * (BASE+10).
	 */
	public interface ContactMsgType {
		public final static int BASE = 1024 * 1024 * 17 + 1;
		/**
		 * Subtracting from BASE gives 17825791, which is still far above the shuttle group, whose
		 * highest code is 16777220.
		 */
		public static final int WHAT_CONTACT_SEARCH_FAIL = BASE - 2;
		public static final int WHAT_CONTACT_LIST = BASE + 1;
		public static final int WHAT_CONTACT__SEARCH = BASE + 2;

		public static final int WHAT_CONTACT__SEARCH_UNSUPPORT_URL = BASE + 3;
		public static final int WHAT_CONTACT_FAIL = BASE + 4;
		public static final int WHAT_CONTACT_DPM_LIST = BASE + 5;
		public static final int WHAT_CONTACT_DPM_FAIL = BASE + 6;
		public static final int WHAT_CONTACT_DPM_2_LIST = BASE + 7;
		public static final int WHAT_CONTACT_DPM_2_FAIL = BASE + 8;
		public static final int WHAT_CONTACT_DETAIL = BASE + 9;
		public static final int WHAT_CONTACT_DETAIL_FAIL = BASE + 10;

	}
	
	public interface ShareSettingMsgType{
		public static final int BASE = 1024*1024*18+1;
		public static final int GET_SHARE_SUC = BASE+1;
		public static final int GET_SHARE_FAIL = BASE+2;
		public static final int VALID_SHARE_SUC = BASE+3;
		public static final int VALID_SHARE_FAIL = BASE+4;
		
	}
	
	/**
	 * These member names repeat those in ShareSettingMsgType, but the different BASE keeps the
	 * values apart: GET_SHARE_SUC is 19922946 here and 18874370 there.
	 */
	public interface ShareSendMsgType{
		public static final int BASE = 1024*1024*19+1;
		public static final int GET_SHARE_SUC = BASE+1;
		public static final int GET_SHARE_FAIL = BASE+2;
		public static final int VALID_SHARE_SUC = BASE+3;
		public static final int VALID_SHARE_FAIL = BASE+4;
		public static final int SHARE_MESSAGE_SEND = BASE+5;
		
	}
	
	

}
