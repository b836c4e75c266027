/*
 * One campus scenery photo: IDs, campus, type and uploader names, photo and thumbnail URLs,
 * creation time, x/y, zan and pixel size. Serializable, so it can pass through Java serialization,
 * such as an Intent extra. campusCode, idUser, report and typeCode have setters only.
 */
package com.solrifen.jhdx.app.scene.domain;

import java.io.Serializable;

/**
 * 校园风景图片
 */
public class SceneCameraImgEntity implements Serializable {

	private String campusCode;
	private String campusName;
	private String id;
	private String idUser;
	private String name;
	private String nameUser;
	private String report;
	private String thumbUrl;
	private String timeCreate;
	private String typeCode;
	private String typeName;
	private String url;
	private String userPhoto;
	/**
	 * Coordinates and zan are kept as strings and returned unchanged, with no parsing.
	 */
	private String x;
	private String y;
	private String zan;
	/**
	 * The only int fields. Both are 0 until set, so a reader dividing by them must guard against
	 * zero.
	 */
	private int height;
	private int width;

	public void setCampusCode(String campusCode) {
		this.campusCode = campusCode;
	}

	public String getCampusName() {
		return campusName;
	}

	public void setCampusName(String campusName) {
		this.campusName = campusName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getTimeCreate() {
		return timeCreate;
	}

	public void setTimeCreate(String timeCreate) {
		this.timeCreate = timeCreate;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getZan() {
		return zan;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
