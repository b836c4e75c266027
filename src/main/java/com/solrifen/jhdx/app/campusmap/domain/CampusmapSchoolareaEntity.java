/*
 * Describes one school area map: its center name, X/Y position, image, zoom level, description,
 * level code and the two building-related levels, plus the list of buildings shown on it. Every
 * value is kept as an unparsed String, so no range or format check happens here and any conversion
 * to numbers is left to whoever reads it.
 */
package com.solrifen.jhdx.app.campusmap.domain;

import java.util.ArrayList;

public class CampusmapSchoolareaEntity {

	/**
	 * 中心区域名称
	 */
	private String centerName;
	/**
	 * X轴坐标
	 */
	private String centerX;
	/**
	 * Y轴坐标
	 */
	private String centerY;
	/** 
	 * 地图图片*/
	private String centerImage;
	/**
	 * 缩放级别
	 */
	private String centerMapLevel;
	/**
	 * 地图描述
	 */
	private String centerDesciption;
	/**
	 * 地图中心等级（1. 区域地图  2. 缩略图）
	 */
	private String centerLevel;
	/**
	 * 建筑显示地图等级
	 */
	private String buildListAction;
	/**
	 * 建筑搜索地图等级
	 */
	private String searchAction;
	/**
	 * 建筑列表
	 */
	private ArrayList<CampusmapSchoolBulidEntity> bulidList;
	
	
	
	/**
	 * centerLevel is a String, so matching its 1/2 codes means comparing strings such as "1", not
	 * int values.
	 */
	public String getCenterLevel() {
		return centerLevel;
	}
	public void setCenterLevel(String centerLevel) {
		this.centerLevel = centerLevel;
	}
	public String getCenterName() {
		return centerName;
	}
	public void setCenterName(String centerName) {
		this.centerName = centerName;
	}
	public String getCenterX() {
		return centerX;
	}
	public void setCenterX(String centerX) {
		this.centerX = centerX;
	}
	public String getCenterY() {
		return centerY;
	}
	public void setCenterY(String centerY) {
		this.centerY = centerY;
	}
	public String getCenterImage() {
		return centerImage;
	}
	public void setCenterImage(String centerImage) {
		this.centerImage = centerImage;
	}
	public String getCenterMapLevel() {
		return centerMapLevel;
	}
	public void setCenterMapLevel(String centerMapLevel) {
		this.centerMapLevel = centerMapLevel;
	}
	public String getCenterDesciption() {
		return centerDesciption;
	}
	public void setCenterDesciption(String centerDesciption) {
		this.centerDesciption = centerDesciption;
	}
	public String getBuildListAction() {
		return buildListAction;
	}
	public void setBuildListAction(String buildListAction) {
		this.buildListAction = buildListAction;
	}
	public String getSearchAction() {
		return searchAction;
	}
	public void setSearchAction(String searchAction) {
		this.searchAction = searchAction;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this entity;
	 * null until setBulidList runs.
	 */
	public ArrayList<CampusmapSchoolBulidEntity> getBulidList() {
		return bulidList;
	}
	public void setBulidList(ArrayList<CampusmapSchoolBulidEntity> bulidList) {
		this.bulidList = bulidList;
	}
	
	
	
}
