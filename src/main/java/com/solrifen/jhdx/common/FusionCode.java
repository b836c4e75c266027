/*
 * Defines integer request codes in two numbered families plus a few string keys. Each family adds
 * small offsets to a private base, so the family can be told apart from its value alone. There is
 * no state and no method; the fields are compile-time constants.
 */
package com.solrifen.jhdx.common;

public class FusionCode {
	
	/**
	 * 1024*1024+1 is 1048577, so the request codes here run from 1048578 (offset 1) up to 1048594
	 * (offset 17). The offsets 1 to 17 are each used once, though they are not declared in order.
	 */
	private static final int HTTP_REQUEST_BASE =1024*1024+1;
	public static final int REQUEST_SLASH_AUTOLOGIN = HTTP_REQUEST_BASE + 1;
	public static final int REQUEST_HOME =HTTP_REQUEST_BASE+3;
	public static final int REQUEST_APPMARKET =HTTP_REQUEST_BASE+2;
	public static final int REQUEST_SLASH_GETBG =HTTP_REQUEST_BASE+15;
	public static final int REQUEST_LOGOUT =HTTP_REQUEST_BASE+4;
	public static final int REQUEST_WALLPAPER =HTTP_REQUEST_BASE+5;
	public static final int REQUEST_PERSION=HTTP_REQUEST_BASE+6;
	public static final int REQUEST_CHECK_VERSION=HTTP_REQUEST_BASE+7;
	public static final int REQUEST_LOGIN=HTTP_REQUEST_BASE+9;
	public static final int REQUEST_PUSH_MESSAGE=HTTP_REQUEST_BASE+8;
	public static final int REQUEST_UPLOAD_PHOTO=HTTP_REQUEST_BASE+10;
	public static final int REQUEST_PERSION_SAVE=HTTP_REQUEST_BASE+12;
	public static final int REQUEST_PHOTO_MOTIFY=HTTP_REQUEST_BASE+11;
	public static final int REQUEST_COMMIT_WEIBO=HTTP_REQUEST_BASE+17;
	public static final int REQUEST_WEIBO=HTTP_REQUEST_BASE+16;
	public static final int REQUEST_MESSAGESETTING=HTTP_REQUEST_BASE+13;
	public static final int REQUEST_MESSAGESETTING_SAVE=HTTP_REQUEST_BASE+14;
	
	/**
	 * 1024*1024*5+1 is 5242881, so these codes run from 5242882 up to 5242888, far above the other
	 * family.
	 */
	private static final int ONRESULT_REQUEST_BASE=1024*1024*5+1;
	public static final int ONRESULT_REQUEST_PERSION_SIGNNAME = ONRESULT_REQUEST_BASE+1;
	public static final int ONRESULT_REQUEST_PERSION_MOBILE = ONRESULT_REQUEST_BASE+2;
	public static final int ONRESULT_REQUEST_PERSION_EMAIL = ONRESULT_REQUEST_BASE+3;
	public static final int ONRESULT_REQUEST_PERSION_QQ = ONRESULT_REQUEST_BASE+4;
	public static final int ONRESULT_REQUEST_PHOTOLIST_LOCALPHOTO = ONRESULT_REQUEST_BASE+5;
	public static final int ONRESULT_REQUEST_PHOTOLIST_CAMERA= ONRESULT_REQUEST_BASE+6;
	public static final int ONRESULT_REQUEST_PHOTOLIST_PERVIEW= ONRESULT_REQUEST_BASE+7;
	
	public static final String CONTROL_MAP_CONTACT="contactAdapter";
	public static final String CONTROL_MAP_CONTACT_DPM="contact_dpm_Adapter";
	/**
	 * The shuttle periods are the digit strings "1", "2" and "3" rather than ints, so any check on
	 * them compares text.
	 */
	public static final String SHUTTLE_LINE_MORNING="1";
	public static final String SHUTTLE_LINE_AFTERNOON="2";
	public static final String SHUTTLE_LINE_NIGHT="3";
	
}
