/*
 * Turns campus-map server responses into domain entities. Each public parse method first hands the
 * raw string to getDataJson, which checks the "jsonp" envelope, reports envelope failures to the
 * listener, and returns the "data" object or null. The method then walks that object with opt*
 * lookups, so absent keys leave fields empty or unset instead of failing. Building records from
 * every endpoint are filled by the shared setBuildingEntity. A failure after the envelope discards
 * the whole result and returns null.
 */
package com.solrifen.jhdx.app.campusmap.common;

import android.util.Log;

import com.solrifen.jhdx.app.campusmap.domain.CampusmapDetailImgEntity;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapEntity;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapEntity_mapcenter;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapEntity_school;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapSchoolBulidEntity;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapSchoolBulidEntity_Buliding;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapSchoolareaEntity;
import com.solrifen.jhdx.component.http.HttpTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampusmapParseJson {
	
	/**
	 * Receives user-facing error text. getDataJson sends the server's "msg" or PARSEJSON_ERR_STR
	 * through it, and some parse methods send HttpTask's unknown-error string.
	 */
	public interface CampusmapParseJsonListener {
		void parseJsonErr(String errStr);

	}

	
	private static final String TAG = "CampusmapParseJson";
	
	private static final String DATA_LABEL = "data";
	private static final String JSONP_LABEL = "jsonp";
	/**
	 * Sent to the listener when the response cannot be parsed or has no "jsonp" object.
	 */
	private static final String PARSEJSON_ERR_STR = "数据解析错误";
	
	


	/**
	 * Builds the top-level map. The optional "mapCenter" becomes a CampusmapEntity_mapcenter, and
	 * each "schools" entry becomes a CampusmapEntity_school, kept in array order. With a valid
	 * envelope but neither key, it returns an empty CampusmapEntity, not null.
	 */
	public static CampusmapEntity parseCampusmap(String jsonStr, CampusmapParseJsonListener listener) {
		
		CampusmapEntity cmEntity = null;
		
		// A null here means the listener has already been told, except when code is 1 but "data"
		// is missing. So the method returns without a second report.
		JSONObject dataJson = getDataJson(jsonStr, listener);
		if (dataJson == null) {
			return null;
		}
		try {
			cmEntity = new CampusmapEntity();
			
			JSONObject mapCenterJson = dataJson.optJSONObject("mapCenter");
			// The level comes from mapCenter itself, while the other center fields come from the
			// nested "centerPoint". Without centerPoint, only the level is set.
			if (mapCenterJson != null) {
				CampusmapEntity_mapcenter mapCenterEntity = new CampusmapEntity_mapcenter();
				mapCenterEntity.setLevel(mapCenterJson.optString("level"));
				
				JSONObject centerPointJson = mapCenterJson.optJSONObject("centerPoint");
				if (centerPointJson != null) {
					mapCenterEntity.setDesciption(centerPointJson.optString("desciption"));
					mapCenterEntity.setImage(centerPointJson.optString("image"));
					mapCenterEntity.setMapLevel(centerPointJson.optString("mapLevel"));
					mapCenterEntity.setName(centerPointJson.optString("name"));
					mapCenterEntity.setX(centerPointJson.optString("x"));
					mapCenterEntity.setY(centerPointJson.optString("y"));
					
				}
			
				cmEntity.setMapCenterEntity(mapCenterEntity);
			}
			
			JSONArray schoolJson = dataJson.optJSONArray("schools");
			if (schoolJson != null) {
				ArrayList<CampusmapEntity_school> school_list = new ArrayList<CampusmapEntity_school>();
				
				int iLen = schoolJson.length();
				for (int i = 0; i < iLen; i++) {
					// getJSONObject throws JSONException if an element is not an object, such as a
					// bare string in the array. That is the failure the catch below handles.
					JSONObject schoolObj = schoolJson.getJSONObject(i);
					CampusmapEntity_school schoolEntity = new CampusmapEntity_school();
					
					schoolEntity.setId(schoolObj.optString("id"));
					schoolEntity.setIndtroduction(schoolObj.optString("indtroduction"));
					schoolEntity.setName(schoolObj.optString("name"));
					schoolEntity.setPhoto(schoolObj.optString("photo"));
					schoolEntity.setX(schoolObj.optString("x"));
					schoolEntity.setY(schoolObj.optString("y"));
					
					school_list.add(schoolEntity);
				}
				
				cmEntity.setSchoolList(school_list);
			}
			
		} catch (JSONException e) {
			// One bad school entry drops the whole entity, not just that entry.
			cmEntity = null;
			listener.parseJsonErr(HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR);
			e.printStackTrace();
		}
		
		return cmEntity;
	}
	
	
	/**
	 * Builds a campus view. The map center is flattened into the center* fields, the two action
	 * strings are copied, and "buildList" is read as groups (id, name), each holding a
	 * "buildingList". For example, two groups with 3 and 1 buildings give a list of size 2 whose
	 * inner lists hold 3 and 1 entries.
	 */
	public static CampusmapSchoolareaEntity parseSchoolArea(String jsonStr, CampusmapParseJsonListener listener) {
		
		CampusmapSchoolareaEntity csaEntity = null;
		
		JSONObject dataJson = getDataJson(jsonStr, listener);
		if (dataJson == null) {
			return null;
		}
		try {
			csaEntity = new CampusmapSchoolareaEntity();
			
			JSONObject mapCenterJson = dataJson.optJSONObject("mapCenter");
			if (mapCenterJson != null) {
				csaEntity.setCenterLevel(mapCenterJson.optString("level"));
				
				JSONObject centerPointJson = mapCenterJson.optJSONObject("centerPoint");
				if (centerPointJson != null) {
					csaEntity.setCenterDesciption(centerPointJson.optString("desciption"));
					csaEntity.setCenterImage(centerPointJson.optString("image"));
					csaEntity.setCenterMapLevel(centerPointJson.optString("mapLevel"));
					csaEntity.setCenterName(centerPointJson.optString("name"));
					csaEntity.setCenterX(centerPointJson.optString("x"));
					csaEntity.setCenterY(centerPointJson.optString("y"));
					
				}
			}
			
			csaEntity.setBuildListAction(dataJson.optString("buildListAction"));
			
			csaEntity.setSearchAction(dataJson.optString("searchAction"));
			
			JSONArray buildlistArray = dataJson.optJSONArray("buildList");
			if (buildlistArray != null) {
				ArrayList<CampusmapSchoolBulidEntity> buildList = new ArrayList<CampusmapSchoolBulidEntity>();
				
				int iLen = buildlistArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject buildObj = buildlistArray.getJSONObject(i);
					CampusmapSchoolBulidEntity bulidEntity = new CampusmapSchoolBulidEntity();
					
					bulidEntity.setId(buildObj.optString("id"));
					bulidEntity.setName(buildObj.optString("name"));
					
					// A group without "buildingList" is still added, with setBuildingList never
					// called for it.
					JSONArray bulidingArray = buildObj.optJSONArray("buildingList");
					if (bulidingArray != null) {
						ArrayList<CampusmapSchoolBulidEntity_Buliding> buildingList = new ArrayList<CampusmapSchoolBulidEntity_Buliding>();
						
						int jLen = bulidingArray.length();
						for (int j = 0; j < jLen; j++) {
							CampusmapSchoolBulidEntity_Buliding bulidingEntity = new CampusmapSchoolBulidEntity_Buliding();
							
							JSONObject buildingObj = bulidingArray.getJSONObject(j);
							
							setBuildingEntity(bulidingEntity, buildingObj);
							
							buildingList.add(bulidingEntity);
						}
						
						bulidEntity.setBuildingList(buildingList);
					}
					buildList.add(bulidEntity);
				}
				
				csaEntity.setBulidList(buildList);
			}
			
		}catch (Exception e) {
			// Any Exception lands here, so a non-object element at either nesting level nulls the
			// whole result and reports HttpTask's unknown-error string.
			csaEntity = null;
			listener.parseJsonErr(HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR);
			e.printStackTrace();
		}
		
		return csaEntity;
	}
	
	
	/**
	 * Reads the same keys and builds the same entity shape as parseSchoolArea. The two bodies are
	 * separate copies, so a change made to one is not reflected in the other.
	 */
	public static CampusmapSchoolareaEntity parseSchoolLoccat(String jsonStr, CampusmapParseJsonListener listener) {
		
		CampusmapSchoolareaEntity csaEntity = null;
		
		JSONObject dataJson = getDataJson(jsonStr, listener);
		if (dataJson == null) {
			return null;
		}
		try {
			csaEntity = new CampusmapSchoolareaEntity();
			
			JSONObject mapCenterJson = dataJson.optJSONObject("mapCenter");
			if (mapCenterJson != null) {
				csaEntity.setCenterLevel(mapCenterJson.optString("level"));
				
				JSONObject centerPointJson = mapCenterJson.optJSONObject("centerPoint");
				if (centerPointJson != null) {
					csaEntity.setCenterDesciption(centerPointJson.optString("desciption"));
					csaEntity.setCenterImage(centerPointJson.optString("image"));
					csaEntity.setCenterMapLevel(centerPointJson.optString("mapLevel"));
					csaEntity.setCenterName(centerPointJson.optString("name"));
					csaEntity.setCenterX(centerPointJson.optString("x"));
					csaEntity.setCenterY(centerPointJson.optString("y"));
					
				}
			}
			
			csaEntity.setBuildListAction(dataJson.optString("buildListAction"));
			
			csaEntity.setSearchAction(dataJson.optString("searchAction"));
			
			JSONArray buildlistArray = dataJson.optJSONArray("buildList");
			if (buildlistArray != null) {
				ArrayList<CampusmapSchoolBulidEntity> buildList = new ArrayList<CampusmapSchoolBulidEntity>();
				
				int iLen = buildlistArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject buildObj = buildlistArray.getJSONObject(i);
					CampusmapSchoolBulidEntity bulidEntity = new CampusmapSchoolBulidEntity();
					
					bulidEntity.setId(buildObj.optString("id"));
					bulidEntity.setName(buildObj.optString("name"));
					
					JSONArray bulidingArray = buildObj.optJSONArray("buildingList");
					if (bulidingArray != null) {
						ArrayList<CampusmapSchoolBulidEntity_Buliding> buildingList = new ArrayList<CampusmapSchoolBulidEntity_Buliding>();
						
						int jLen = bulidingArray.length();
						for (int j = 0; j < jLen; j++) {
							CampusmapSchoolBulidEntity_Buliding bulidingEntity = new CampusmapSchoolBulidEntity_Buliding();

							JSONObject buildingObj = bulidingArray.getJSONObject(j);
							
							setBuildingEntity(bulidingEntity, buildingObj);
							
							buildingList.add(bulidingEntity);
						}
						
						bulidEntity.setBuildingList(buildingList);
					}
					buildList.add(bulidEntity);
				}
				
				csaEntity.setBulidList(buildList);
			}
			
		}catch (Exception e) {
			csaEntity = null;
			listener.parseJsonErr(HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR);
			e.printStackTrace();
		}
		
		return csaEntity;
	}
	
	
	/**
	 * Reads a flat "buildings" array into building entities. The list is created before the key is
	 * checked, so a missing "buildings" gives an empty list; null means the envelope or an element
	 * failed.
	 */
	public static ArrayList<CampusmapSchoolBulidEntity_Buliding> parseSchoolAreaSearch(String jsonStr, CampusmapParseJsonListener listener) {
		
		ArrayList<CampusmapSchoolBulidEntity_Buliding> bulidingList = null;
		
		JSONObject dataJson = getDataJson(jsonStr, listener);
		if (dataJson == null) {
			return null;
		}
		try {
			bulidingList = new ArrayList<CampusmapSchoolBulidEntity_Buliding>();
			JSONArray buildingsArray = dataJson.optJSONArray("buildings");
			if (buildingsArray != null) {
				
				int iLen = buildingsArray.length();
				for (int i = 0; i < iLen; i++) {
					
					CampusmapSchoolBulidEntity_Buliding bulidingEntity = new CampusmapSchoolBulidEntity_Buliding();
					
					JSONObject buildingObj = buildingsArray.getJSONObject(i);
					
					setBuildingEntity(bulidingEntity, buildingObj);
					
					bulidingList.add(bulidingEntity);
				}
			}
		}catch (Exception e) {
			// Unlike the map and area parsers, this path only logs the failure and never calls the
			// listener, so the caller gets null with no message.
			bulidingList = null;
			Log.e(TAG, "parseSchoolAreaSearch e---> " + e.getMessage());
		}
		
		return bulidingList;
	}
	
	/**
	 * Reads the single "build" object. It returns null without notifying the listener when that
	 * key is absent or not an object.
	 */
	public static CampusmapSchoolBulidEntity_Buliding parseSchoolAreaDetail(String jsonStr, CampusmapParseJsonListener listener) {
		CampusmapSchoolBulidEntity_Buliding bulidingEntity = null;
		
		JSONObject dataJson = getDataJson(jsonStr, listener);
		if (dataJson == null) {
			return null;
		}
		try {
			JSONObject buildingObj = dataJson.optJSONObject("build");
			if (buildingObj != null) {
				bulidingEntity = new CampusmapSchoolBulidEntity_Buliding();
				setBuildingEntity(bulidingEntity, buildingObj);
			}
		}catch (Exception e) {
			bulidingEntity = null;
			Log.e(TAG, "parseSchoolAreaDetail e----> " + e.getMessage());
		}
		
		return bulidingEntity;
	}
	
	/**
	 * Flattens every group's "buildingList" into one list, dropping group id and name but keeping
	 * order: groups holding [A, B] and [C] give [A, B, C]. A missing "buildList" returns null, and
	 * groups without "buildingList" add nothing.
	 */
	public static ArrayList<CampusmapSchoolBulidEntity_Buliding> parseJsRoutemap(String jsonStr, CampusmapParseJsonListener listener) {
		ArrayList<CampusmapSchoolBulidEntity_Buliding> bulidingList = null;
		
		JSONObject dataJson = getDataJson(jsonStr, listener);
		if (dataJson == null) {
			return null;
		}
		try {
			JSONArray buildlistArray = dataJson.optJSONArray("buildList");
			if (buildlistArray != null) {
				bulidingList = new ArrayList<CampusmapSchoolBulidEntity_Buliding>();
				
				int iLen = buildlistArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject buildObj = buildlistArray.getJSONObject(i);
					
					JSONArray bulidingArray = buildObj.optJSONArray("buildingList");
					if (bulidingArray != null) {
						
						int jLen = bulidingArray.length();
						for (int j = 0; j < jLen; j++) {
							CampusmapSchoolBulidEntity_Buliding bulidingEntity = new CampusmapSchoolBulidEntity_Buliding();
							
							JSONObject buildingObj = bulidingArray.getJSONObject(j);
							
							setBuildingEntity(bulidingEntity, buildingObj);
							
							bulidingList.add(bulidingEntity);
						}
						
					}
				}
			}
		}catch (Exception e) {
			bulidingList = null;
			// As in the search parser, the error is only logged and the caller receives null.
			Log.e(TAG, "parseSchoolAreaDetail e----> " + e.getMessage());
		}
		
		return bulidingList;
	}

	/**
	 * Copies one building object into the entity for every parser that returns buildings. Scalars
	 * go through optString, so an absent key becomes an empty string and a number such as 12.5
	 * becomes "12.5". An exception from getJSONObject on an image entry propagates to the caller's
	 * catch and voids the caller's whole result.
	 */
	private static void setBuildingEntity(
			CampusmapSchoolBulidEntity_Buliding bulidingEntity,
			JSONObject buildingObj) throws Exception {
		
		bulidingEntity.setAddress(buildingObj.optString("address"));
		bulidingEntity.setCampus(buildingObj.optString("campus"));
		bulidingEntity.setDemo(buildingObj.optString("demo"));
		bulidingEntity.setId(buildingObj.optString("id"));
		bulidingEntity.setIdCampus(buildingObj.optString("idCampus"));
		
		// setImageList is called only when "imageList" holds an array.
		JSONArray imgListArray = buildingObj.optJSONArray("imageList");
		if (imgListArray != null) {
			ArrayList<CampusmapDetailImgEntity> imgList = new ArrayList<CampusmapDetailImgEntity>();
			int kLen = imgListArray.length();
			for (int k = 0; k < kLen; k++) {
				JSONObject imgObj = imgListArray.getJSONObject(k);
				CampusmapDetailImgEntity imgEntity = new CampusmapDetailImgEntity();
				imgEntity.setHeight(imgObj.optString("height"));
				imgEntity.setIdFile(imgObj.optString("idFile"));
				imgEntity.setPath(imgObj.optString("path"));
				imgEntity.setWidth(imgObj.optString("width"));
				
				imgList.add(imgEntity);
			}
			
			bulidingEntity.setImageList(imgList);
		}
		
		bulidingEntity.setImageURL(buildingObj.optString("imageURL"));
		bulidingEntity.setInitImage(buildingObj.optString("initImage"));
		bulidingEntity.setIntroduction(buildingObj.optString("introduction"));
		bulidingEntity.setName(buildingObj.optString("name"));
		bulidingEntity.setPhone(buildingObj.optString("phone"));
		bulidingEntity.setRadius(buildingObj.optString("radius"));
		bulidingEntity.setType(buildingObj.optString("type"));
		bulidingEntity.setTypeName(buildingObj.optString("typeName"));
		bulidingEntity.setX(buildingObj.optString("x"));
		bulidingEntity.setY(buildingObj.optString("y"));
		bulidingEntity.setZoom(buildingObj.optString("zoom"));
	}

	
	
	// 到jsoup为止
	private static JSONObject getDataJson(String jsonStr, CampusmapParseJsonListener listener) {
		// Unwraps {"jsonp": {"code": ..., "msg": ..., "data": {...}}}. Only code 1 yields data.
		// Any other code reports "msg" and returns null, so {"jsonp":{"code":0,"msg":"x"}} calls
		// parseJsonErr("x"). A missing envelope or unparseable string reports PARSEJSON_ERR_STR.
		JSONObject dataJson = null;
		try {
			JSONObject json=new JSONObject(jsonStr);
			
			JSONObject jsoupObj = json.optJSONObject(JSONP_LABEL);
			if (jsoupObj != null) {
				dataJson = jsoupObj.optJSONObject("data");;
				
				// optInt gives 0 when "code" is absent or not numeric, so such responses take the
				// error branch.
				int code = jsoupObj.optInt("code");
				
				// 成功
				if (code == 1) {
					dataJson = jsoupObj.optJSONObject("data");
				}else {
					// Clears the value read above, so a failure code returns null even when "data"
					// is present.
					dataJson = null;
					// 错误
					String errMsg = jsoupObj.optString("msg");
					listener.parseJsonErr(errMsg);
				}
				
			}else {
				listener.parseJsonErr(PARSEJSON_ERR_STR);
				Log.e(TAG, "getDataJson jsoupObj == null !! ");
			}
		} catch (JSONException e) {
			// Reached when the string is not a JSON object; the next branch covers any other
			// runtime exception.
			listener.parseJsonErr(PARSEJSON_ERR_STR);
			Log.e(TAG, "getDataJson JSONException--> " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			listener.parseJsonErr(PARSEJSON_ERR_STR);
			Log.e(TAG, "getDataJson Exception--> " + e.getMessage());
			e.printStackTrace();
		}
		
		return dataJson;
	}
	
	/**
	 * Same envelope check as getDataJson, but it returns "data" as a JSONArray. With code 1 and an
	 * object in "data", it returns null without notifying the listener.
	 */
	private static JSONArray getDataArray(String jsonStr, CampusmapParseJsonListener listener) {
		JSONArray dataJson = null;
		try {
			JSONObject json=new JSONObject(jsonStr);

			JSONObject jsoupObj = json.optJSONObject(JSONP_LABEL);
			if (jsoupObj != null) {
				
				int code = jsoupObj.optInt("code");
				
				// 成功
				if (code == 1) {
					dataJson = jsoupObj.optJSONArray("data");
				}else {
					dataJson = null;
					// 错误
					String errMsg = jsoupObj.optString("msg");
					listener.parseJsonErr(errMsg);
				}
				
			}else {
				listener.parseJsonErr(PARSEJSON_ERR_STR);
				Log.e(TAG, "getDataJson jsoupObj == null !! ");
			}
		} catch (JSONException e) {
			dataJson = null;
			listener.parseJsonErr(PARSEJSON_ERR_STR);
			Log.e(TAG, "getDataJson JSONException--> " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			dataJson = null;
			listener.parseJsonErr(PARSEJSON_ERR_STR);
			Log.e(TAG, "getDataJson Exception--> " + e.getMessage());
			e.printStackTrace();
		}
		
		return dataJson;
	}
	
}
