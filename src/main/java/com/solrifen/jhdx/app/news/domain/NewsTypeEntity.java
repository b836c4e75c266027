/*
 * One news category: ID, name, address, image, user type, state and file ID, all strings. Every
 * field but state and idFile has a getter; those two are set but cannot be read back. Nothing here
 * validates or converts a value.
 */
package com.solrifen.jhdx.app.news.domain;

/**
 * 新闻分类
 */
public class NewsTypeEntity {

	private String address;
	private String idFile;
	private String idType;
	private String img;
	private String nameType;
	private String state;
	private String userType;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setIdFile(String idFile) {
		this.idFile = idFile;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getNameType() {
		return nameType;
	}

	public void setNameType(String nameType) {
		this.nameType = nameType;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
