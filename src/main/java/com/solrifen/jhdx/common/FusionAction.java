/*
 * Collects string constants that other code can pass as action identifiers. The top-level values
 * all share the prefix com.solrifen.jhdx.action. followed by a screen-like name. The two nested
 * interfaces group the contact and shuttle values, which use the shorter prefix com.solrifen.jhdx.
 * without the action segment. The class has no state and no methods, so the values can be read in
 * any order without creating an instance.
 */
package com.solrifen.jhdx.common;

public class FusionAction {


	/**
	 * Each field is a static final String set from a literal, so it is a compile-time constant
	 * that javac inlines into calling classes; after changing a value, every class that reads it
	 * has to be recompiled as well.
	 */
	public final static String LOGIN_ACTION = "com.solrifen.jhdx.action.LoginActivity";
	public final static String HOME_ACTION = "com.solrifen.jhdx.action.HomeActivity";
	public final static String APPMARKET_ACTION = "com.solrifen.jhdx.action.AppMarketActivity";
	public final static String SETTING_ACTION = "com.solrifen.jhdx.action.SettingActivity";
	public final static String CHANGEBG_ACTION = "com.solrifen.jhdx.action.ChangebgActivity";
	public final static String PERSION_ACTION = "com.solrifen.jhdx.action.PersionActivity";
	public final static String PHOTOLIST_ACTION = "com.solrifen.jhdx.action.PhotolistActivity";
	public final static String UPLOADPHOTO_ACTION = "com.solrifen.jhdx.action.UploadPhotoActivity";
	public final static String BROWSEWALLPAPER_ACTION = "com.solrifen.jhdx.action.BrowseWallpaperActivity";
	public final static String CUSTOMLIST_ACTION = "com.solrifen.jhdx.action.CustomListActivity";
	public final static String CAMPUSMAP_MAIN_ACTION = "com.solrifen.jhdx.action.CampusmapActivity";
	public final static String CAMPUSDETAILROUTEMAP_ACTION = "com.solrifen.jhdx.action.CampusDetailRouteMapActivity";
	public final static String NEWS_ACTION = "com.solrifen.jhdx.action.NewsActivity";
	public final static String SHARE_ACTION = "com.solrifen.jhdx.action.ShareSettingActivity";
	public static final String SHARE_SEND_ACTION = "com.solrifen.jhdx.action.ShareSendActivity";
	public final static String CHANGESTYLE_ACTION = "com.solrifen.jhdx.action.ChangeStyleActivity";
	public final static String ENTER_HOME_ACTION = "com.solrifen.jhdx.action.Enter_HomeActivity";
	public final static String CHECK_SHARE_ACTION = "com.solrifen.jhdx.action.CheckShareActivity";
	public static final String ABOUT_ACTION = "com.solrifen.jhdx.action.AboutActivity";
	public static final String INPUT_ACTION="com.solrifen.jhdx.action.InputActivity";
	public static final String MESSAGE_ACTION="com.solrifen.jhdx.action.MessageActivity";
	public static final String MESSAGEDETAIL_ACTION="com.solrifen.jhdx.action.MessageDetailActivity";
	public static final String MESSAGE_SETTING_ACTION="com.solrifen.jhdx.action.MessageSettingActivity";
	public static final String SCENE_ACTION="com.solrifen.jhdx.action.SceneActivity";
	public static final String SCENETAB_ACTION = "com.solrifen.jhdx.action.SceneTabActivity";
	public static final String SCENE_MYPHOTO_ACTION = "com.solrifen.jhdx.action.SceneMyPhotoActivity";
	public static final String STYLE2_APPACTIVITY_ACTION = "com.solrifen.jhdx.action.Style2_AppActivity";
	public static final String STYLE2_HOMEACTIVITY_ACTION = "com.solrifen.jhdx.action.Style2_HomeActivity";
	public static final String MESSAGE_NEW_ACTION = "com.solrifen.jhdx.action.MessageNewActivity";
	public static final String STYLE2_HOMETAB_ACTION = "com.solrifen.jhdx.action.Style2_HomeTab";
	public static final String LANGUAGE_ACTION = "com.solrifen.jhdx.action.LanguageActivity";
	/**
	 * This value keeps the common prefix but, unlike most neighbours, its name part carries no
	 * Activity suffix.
	 */
	public static final String DECODING = "com.solrifen.jhdx.action.Decoding";
	
	
	/**
	 * Interface fields are implicitly public static final, so the explicit modifiers here add
	 * nothing; the values are reached as FusionAction.ContactAction.NAME.
	 */
	public interface ContactAction {
		public final static String CONTACT_MAIN_ACTION = "com.solrifen.jhdx.CONTACT_MAIN";
		public final static String CONTACT_DEPARTMENT = "com.solrifen.jhdx.CONTACT_DEPARMENT";
		public final static String CONTACT_DETAIL = "com.solrifen.jhdx.CONTACT_DETAIL";
		public final static String CONTACT_DEPARTMENT_2 = "com.solrifen.jhdx.CONTACT_DEPARMENT_2";
		public final static String FEEDBACK = "com.solrifen.jhdx.PROFILE_FEEDBACK";

	}

	/**
	 * Shuttle values sit in their own interface, so code that refers to them names the interface
	 * as well as FusionAction.
	 */
	public interface ShuttleAction {
		public final static String SHUTTLE_BUS_LINE = "com.solrifen.jhdx.SHUTTLE_BUS";
		public final static String SHUTTLE_LIST = "com.solrifen.jhdx.SHUTTLE_LIST";
		public final static String SHUTTLE_ROUTE = "com.solrifen.jhdx.SHUTTLE_ROUTE";
		/**
		 * Unlike its siblings, this value has no package prefix at all; it is a short plain key
		 * rather than a dotted identifier.
		 */
		public final static String EXTRA_SHUTTLE_START_AND_END = "shuttle_start_and_end";
	}



}
