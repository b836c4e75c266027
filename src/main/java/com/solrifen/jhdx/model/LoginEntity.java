/*
 * Plain data holder for a login result: a boolean status, a message string and the UserEntity,
 * which stays null until setUserEntity is called.
 */
package com.solrifen.jhdx.model;

/**
 * 登录返回实体类
 */
public class LoginEntity {

	private boolean status;
	private String msg;
	private UserEntity userEntity;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public UserEntity getUserEntity() {
		return userEntity;
	}

	public void setUserEntity(UserEntity userEntity) {
		this.userEntity = userEntity;
	}
}
