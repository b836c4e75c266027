/*
 * Carries a campus map payload: one map-center entity and a list of school entities. Each is
 * stored and returned as the same reference, with no checks, and both stay null until their
 * setters run.
 */
package com.solrifen.jhdx.app.campusmap.domain;

import java.util.ArrayList;

public class CampusmapEntity {

	/**
	 * 地图中心
	 */
	private CampusmapEntity_mapcenter mapCenterEntity;
	
	/**
	 * 区域列表
	 */
	private ArrayList<CampusmapEntity_school> schoolList;

	public CampusmapEntity_mapcenter getMapCenterEntity() {
		return mapCenterEntity;
	}

	public void setMapCenterEntity(CampusmapEntity_mapcenter mapCenterEntity) {
		this.mapCenterEntity = mapCenterEntity;
	}

	public ArrayList<CampusmapEntity_school> getSchoolList() {
		return schoolList;
	}

	public void setSchoolList(ArrayList<CampusmapEntity_school> schoolList) {
		this.schoolList = schoolList;
	}
}
