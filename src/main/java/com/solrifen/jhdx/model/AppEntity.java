/*
 * Plain data holder for one application record. All values are stored as strings except the ints
 * state and orderIndex. Setters fill it and getters read it back, with no checks or conversion in
 * between.
 */
package com.solrifen.jhdx.model;

/**
 * 应用坊中的应用实体类
 */
public class AppEntity {

	private String appCatId;
	private String codeApp;
	private String desc;
	private String displayName;
	/**
	 * Kept as a String, not a number, so callers must format or parse it themselves.
	 */
	private String fileSize;
	private String idApp;
	private String imagesrc;
	private String nameApp;
	private String roleAppIds;
	private String service;
	/**
	 * Defaults to 0 when never set, which is not the disabled value.
	 */
	private int state;// 应用状态, 2为禁用
	private String typeApp;
	private String url;
	private String version;
	private String zipPath;
	private String localPath;
	/**
	 * Also a String, like fileSize.
	 */
	private String numAccess;
	/**
	 * Defaults to 0 when never set.
	 */
	private int orderIndex;// 排序标签

	public void setAppCatId(String appCatId) {
		this.appCatId = appCatId;
	}

	public String getCodeApp() {
		return codeApp;
	}

	public void setCodeApp(String codeApp) {
		this.codeApp = codeApp;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getIdApp() {
		return idApp;
	}

	public void setIdApp(String idApp) {
		this.idApp = idApp;
	}

	public String getImagesrc() {
		return imagesrc;
	}

	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}

	public String getNameApp() {
		return nameApp;
	}

	public void setNameApp(String nameApp) {
		this.nameApp = nameApp;
	}

	public void setRoleAppIds(String roleAppIds) {
		this.roleAppIds = roleAppIds;
	}

	public void setService(String service) {
		this.service = service;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTypeApp() {
		return typeApp;
	}

	public void setTypeApp(String typeApp) {
		this.typeApp = typeApp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getZipPath() {
		return zipPath;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getNumAccess() {
		return numAccess;
	}

	public void setNumAccess(String numAccess) {
		this.numAccess = numAccess;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	/**
	 * Any int is accepted; no range is enforced.
	 */
	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}
}
