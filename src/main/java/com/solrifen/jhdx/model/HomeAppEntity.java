/*
 * Mutable bean for one app entry, combining server data (name, version, icon URL, code, ID, type)
 * with local state (download, delete and update flags, local and zip paths, public label and
 * market order). Its public constants hold fixed app IDs, type codes and the two public labels;
 * the class itself compares none of them. Flags are ints rather than booleans, and setters accept
 * any value.
 */
package com.solrifen.jhdx.model;

/**
 * 
 * 应用实体类
 */
public class HomeAppEntity {

	/**
	 * App type codes are strings so they can be matched against the String appType field; compare
	 * them with equals.
	 */
	public static final String APP_TYPE_PUBLIC_LATIVE = "1";
	public static final String APP_TYPE_PUBLIC_JS_UNDOWNLOAD = "3";
	public static final String PUBLIC_MARKET_APPID = "0011";// 应用坊应用ID
	public static final String PUBLIC_NEWS_APPID = "0012";// 信息应用ID
	public static final String PUBLIC_CONTACT_APPID = "0013";// 通讯录应用ID
	public static final String PUBLIC_OFFICE_APPID = "0015";// 学校办应用ID
	public static final String PUBLIC_CAMPUSMAP_APPID = "0022";// 校园地图应用ID
	public static final String PUBLIC_SHUTTLE_APPID = "0016";// 校园穿梭应用ID
	public static final String PUBLIC_SCENE_APPID = "0014";
	public static final String PUBLIC_DECODE = "0023";// 扫一扫
	public static final String PUBLIC_SYSTEM_APPID = "0000";// 系统应用ID
	/**
	 * The two values used for isPublic. The field defaults to UN_PUBLIC_LABEL, so an entry is not
	 * public until setPublic(PUBLIC_LABEL) is called.
	 */
	public static final int PUBLIC_LABEL = 1;
	public static final int UN_PUBLIC_LABEL = -1;

	private String name;
	private String version;// 版本号
	private String displayName;
	private String imgSrc;// 获取应用图标URL
	private String codeApp;
	private String appID;
	private int isDownloaded;// 是否已经下载，0为未下载，1为已下载
	private String localPath;// 本地路径
	private String URL;
	private String zipPath;
	private int isDeleted = 0;// 是否已经删除,0为未删除,1为已删除
	private int needUpdate = 0;// 是否需要更新,0为不需要，1为需要
	private String appType;
	private int isPublic = UN_PUBLIC_LABEL;
	/**
	 * Stays -1 until setOrderIndex runs, so an unset entry can be told apart from one at index 0.
	 */
	private int orderIndex = -1;// 应用坊中的应用排序标签

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(int needUpdate) {
		this.needUpdate = needUpdate;
	}

	public String getZipPath() {
		return zipPath;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		this.URL = uRL;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getCodeApp() {
		return codeApp;
	}

	public void setCodeApp(String codeApp) {
		this.codeApp = codeApp;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getIsPublic() {
		return isPublic;
	}

	/**
	 * Named setPublic while the getter is getIsPublic; it stores the int as given.
	 */
	public void setPublic(int isPublic) {
		this.isPublic = isPublic;
	}

	/**
	 * Returns the 0/1 download flag as an int despite the is-prefix; compare it with 1, not as a
	 * boolean.
	 */
	public int isDownloaded() {
		return isDownloaded;
	}

	public void setDownloaded(int isDownloaded) {
		this.isDownloaded = isDownloaded;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}
}
