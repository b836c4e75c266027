/*
 * A code and name pair with plain accessors; Serializable, so it can go through Java
 * serialization.
 */
package com.solrifen.jhdx.app.scene.domain;

import java.io.Serializable;

/**
 * 校园风景的分类/校区(code, name)
 */
public class categoryEntity implements Serializable {

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
