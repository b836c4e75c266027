/*
 * Plain holder for one department in the contact directory: area ID, department code, name and
 * user count, all kept as strings with getters and setters.
 */
package com.solrifen.jhdx.app.contact.domain;

/**
 * 通讯录部门
 */
public class ContactDepartmentModel {

	private String areaID;
	private String codeDept;
	private String nameDept;
	/**
	 * Kept as a String, so callers must parse it before doing arithmetic.
	 */
	private String userCount;

	public String getAreaID() {
		return areaID;
	}

	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}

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
