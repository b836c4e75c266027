/*
 * Plain data holder for personal profile fields: email, image address, mobile, office, custom
 * name, birth and QQ number. All are strings, and birth is kept as text rather than a date type.
 */
package com.solrifen.jhdx.model;

/**
 * 个人中心实体类
 */
public class PersionEntity {

	private String email;
	private String imgSrc;
	private String mobile;
	private String office;
	private String customName;
	/**
	 * No date format is checked here.
	 */
	private String birth;
	private String qq;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
}
