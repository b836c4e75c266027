/*
 * Holds one top-level unit of the contact directory: its department code, name and user count as
 * strings, with getters and setters; unlike ContactDepartmentModel it carries no area ID.
 */
package com.solrifen.jhdx.app.contact.domain;

/**
 * 通讯录一级单位
 */
public class ContactModel {

	private String codeDept;
	private String nameDept;
	private String userCount;

	public String getCodeDept() {
		return codeDept;
	}

	public void setCodeDept(String codeDept) {
		this.codeDept = codeDept;
	}

	public String getNameDept() {
		return nameDept;
	}

	public void setNameDept(String nameDept) {
		this.nameDept = nameDept;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}
}
