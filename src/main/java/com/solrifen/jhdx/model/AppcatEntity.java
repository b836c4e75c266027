/*
 * Mutable bean for one first-level app-market menu entry: id, name, description and two image
 * paths. Each field is a plain string with no validation or default, so every getter returns null
 * until its setter runs.
 */
package com.solrifen.jhdx.model;

/**
 * 
 * 应用坊一级菜单
 */
public class AppcatEntity {

	private String description;// 描述
	private String baseimagesrc;// 图片路径
	/**
	 * Kept separate from baseimagesrc; nothing in this class relates the two paths.
	 */
	private String imagesrc;// 图片路径
	private String nameAppcat;// 一级菜单名称
	private String idAppcat;// 一级菜单Id

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBaseimagesrc() {
		return baseimagesrc;
	}

	public void setBaseimagesrc(String baseimagesrc) {
		this.baseimagesrc = baseimagesrc;
	}

	public String getImagesrc() {
		return imagesrc;
	}

	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}

	public String getNameAppcat() {
		return nameAppcat;
	}

	public void setNameAppcat(String nameAppcat) {
		this.nameAppcat = nameAppcat;
	}

	public String getIdAppcat() {
		return idAppcat;
	}

	public void setIdAppcat(String idAppcat) {
		this.idAppcat = idAppcat;
	}

}
