/*
 * Plain data holder for one user role: description, id, name, input time and type, all strings.
 * The id is the only value with a getter in this class.
 */
package com.solrifen.jhdx.model;

/**
 * 用户角色实体类
 */
public class RoleEntity {

	private String description;
	private String idRole;
	private String nameRole;
	private String timeInput;
	private String typeRole;

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIdRole() {
		return idRole;
	}

	public void setIdRole(String idRole) {
		this.idRole = idRole;
	}

	public void setNameRole(String nameRole) {
		this.nameRole = nameRole;
	}

	public void setTimeInput(String timeInput) {
		this.timeInput = timeInput;
	}

	public void setTypeRole(String typeRole) {
		this.typeRole = typeRole;
	}
}
