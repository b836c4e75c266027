/*
 * Holds one wallpaper's data as a plain mutable bean: a file id, full and small image sources, a
 * name and a path, plus two flags, with a getter and setter for each field and no checks, so any
 * field may be null.
 */
package com.solrifen.jhdx.model;

/**
 * 墙纸实体类
 */
public class WallpaperEntity {

	private String idFile;
	private String imgSRC;
	private String name;
	private String path;
	private String smallImgSRC;
	/**
	 * Starts false, as does selected, until a setter changes it.
	 */
	private boolean fromHttp;
	private boolean selected;

	public String getIdFile() {
		return idFile;
	}

	public void setIdFile(String idFile) {
		this.idFile = idFile;
	}

	public String getImgSRC() {
		return imgSRC;
	}

	public void setImgSRC(String imgSRC) {
		this.imgSRC = imgSRC;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSmallImgSRC() {
		return smallImgSRC;
	}

	public void setSmallImgSRC(String smallImgSRC) {
		this.smallImgSRC = smallImgSRC;
	}

	public boolean isFromHttp() {
		return fromHttp;
	}

	public void setFromHttp(boolean fromHttp) {
		this.fromHttp = fromHttp;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
