/*
 * Handler message codes for the campus map screens, all built on the base 1048576 * 7 plus a small
 * offset, so each code here is distinct; the error code is the negative of the first.
 */
package com.solrifen.jhdx.app.campusmap.common;

/**
 * Handler消息标识
 *
 */
public class CampusmapMsgWhat {
	public static final int WHAT_ERROR = -(1048576 * 7 + 1);

	///////////////////////校园地图首页
	public static final int WHAT_CAMPUSMAP 						= 1048576 * 7 + 1;
	public static final int WHAT_SCHOOLAREA  						= 1048576 * 7 + 2;
	public static final int WHAT_SCHOOLAREA_SEARCH  				= 1048576 * 7 + 3;
	public static final int WHAT_SCHOOLAREA_DETAIL  				= 1048576 * 7 + 4;
	public static final int WHAT_SCHOOLAREA_DETAIL_AUTOVIEWPAGER  	= 1048576 * 7 + 5;

	///////////////////////通行路线
	public static final int WHAT_ROUTEMAP_BUILDINGLIST  = 1048576 * 7 + 6;
}
