/*
 * Plain data holder for the logged-in user: department, contact, profile and account fields as
 * strings, plus a RoleEntity. Only userName has a getter here; every other field is set through
 * its setter and is not read within this class.
 */
package com.solrifen.jhdx.model;

/**
 * 登录用户实体类
 */
public class UserEntity {

	private String adminAppIds;
	private String displayName;
	private String email;
	private String idDept;
	private String idDeptTop;
	private String mobileNum;
	private String nameDeptTop;
	private String nick;
	private String office;
	/**
	 * Stored exactly as passed to setPassWord, with no transformation.
	 */
	private String passWord;
	private String photo;
	private String position;
	private String qq;
	private String userCode;
	private String userId;
	private String userName;
	private String userType;
	/**
	 * Held by reference and null until setRoleEntity is called.
	 */
	private RoleEntity roleEntity;

	public void setAdminAppIds(String adminAppIds) {
		this.adminAppIds = adminAppIds;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIdDept(String idDept) {
		this.idDept = idDept;
	}

	public void setIdDeptTop(String idDeptTop) {
		this.idDeptTop = idDeptTop;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public void setNameDeptTop(String nameDeptTop) {
		this.nameDeptTop = nameDeptTop;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setRoleEntity(RoleEntity roleEntity) {
		this.roleEntity = roleEntity;
	}
}
