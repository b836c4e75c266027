/*
 * Parses the scene server's JSON responses into domain objects and simple results. Each response
 * wraps its payload as jsonp.code, jsonp.msg and jsonp.data. getDataJson unwraps that wrapper and
 * reports the msg of any code other than 1 through the caller's SceneParseErrListener. The other
 * methods call it, or repeat its check, and turn the data into a SceneCameraImgObj, a success
 * flag, a count or a pair of flags, returning a failure value when parsing fails.
 */
package com.solrifen.jhdx.app.scene.common;

import com.solrifen.jhdx.app.scene.domain.SceneCameraImgEntity;
import com.solrifen.jhdx.app.scene.domain.SceneCameraImgObj;
import com.solrifen.jhdx.app.scene.domain.categoryEntity;
import com.solrifen.jhdx.component.http.HttpTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneParseJson {

	/**
	 * Reads the two code/name lists and the page of images. getString throws on a missing code or
	 * name, which discards the whole result and reports the unknown-error string. Returns null
	 * when getDataJson yields no data.
	 */
	public static SceneCameraImgObj parseCameraimg(String json, SceneParseErrListener errListener) {
		SceneCameraImgObj sciObj = null;
		List<categoryEntity> schoolArea = new ArrayList<categoryEntity>();
		List<categoryEntity> categoryList = new ArrayList<categoryEntity>();
		try {
			JSONObject dataJson = getDataJson(json, errListener);
			if (dataJson != null) {
				JSONArray schoolAreaList = dataJson.optJSONArray("schoolAreaList");
				JSONArray category = dataJson.optJSONArray("category");
				JSONArray retrunListJson = dataJson.optJSONArray("resultList");
				if (schoolAreaList != null) {
					for(int i=0,iLen=schoolAreaList.length();i<iLen;i++){
						categoryEntity entity = new categoryEntity();
						JSONObject Obj=schoolAreaList.getJSONObject(i);
						entity.setCode(Obj.getString("code"));
						entity.setName(Obj.getString("name"));
						schoolArea.add(entity);
					}
				}
				if (category != null) {
					for(int i=0,iLen=category.length();i<iLen;i++){
						categoryEntity entity = new categoryEntity();
						JSONObject Obj=category.getJSONObject(i);
						entity.setCode(Obj.getString("code"));
						entity.setName(Obj.getString("name"));
						categoryList.add(entity);
					}
				}
				// Paging fields default to 0 when absent. The three lists are set only when
				// resultList is present; otherwise they stay as SceneCameraImgObj leaves them.
				sciObj = new SceneCameraImgObj();
				sciObj.setCurrPage(dataJson.optInt("currPage"));
				sciObj.setNextPage(dataJson.optInt("nextPage"));
				sciObj.setTotal(dataJson.optInt("total"));
				if (retrunListJson != null) {
					JSONObject returnObj = null;
					SceneCameraImgEntity sciEntity = null;
					List<SceneCameraImgEntity> sciList = new ArrayList<SceneCameraImgEntity>();
					for(int i=0,iLen=retrunListJson.length();i<iLen;i++){
						returnObj = retrunListJson.getJSONObject(i);
						// optString and optInt give empty strings and 0 for absent fields, so a
						// missing width or height reaches the adapters as 0.
						sciEntity = new SceneCameraImgEntity();
						sciEntity.setCampusCode(returnObj.optString("campusCode"));
						sciEntity.setCampusName(returnObj.optString("campusName"));
						sciEntity.setId(returnObj.optString("id"));
						sciEntity.setIdUser(returnObj.optString("idUser"));
						sciEntity.setName(returnObj.optString("name"));
						sciEntity.setNameUser(returnObj.optString("nameUser"));
						sciEntity.setReport(returnObj.optString("report"));
						sciEntity.setThumbUrl(returnObj.optString("thumbUrl"));
						sciEntity.setTimeCreate(returnObj.optString("timeCreate"));
						sciEntity.setTypeCode(returnObj.optString("typeCode"));
						sciEntity.setTypeName(returnObj.optString("typeName"));
						sciEntity.setUrl(returnObj.optString("url"));
						sciEntity.setUserPhoto(returnObj.optString("userPhoto"));
						sciEntity.setX(returnObj.optString("x"));
						sciEntity.setY(returnObj.optString("y"));
						sciEntity.setZan(returnObj.optString("zan"));
						sciEntity.setHeight(returnObj.optInt("height"));
						sciEntity.setWidth(returnObj.optInt("width"));
						sciList.add(sciEntity);
					}
					sciObj.setImgList(sciList);
					sciObj.setCategory(categoryList);
					sciObj.setSchoolAreaList(schoolArea);
				}
			}
		} catch (JSONException e) {
			sciObj = null;
			e.printStackTrace();
			errListener.parseErr(HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR);
		}
		return sciObj;
	}

	/**
	 * True only when the response carries a data object; malformed JSON returns false without
	 * notifying the listener.
	 */
	public static boolean jubao(String json, SceneParseErrListener errListener) {
		boolean isSuc = false;
		try {
			JSONObject dataJson = getDataJson(json, errListener);
			if (dataJson != null) {
				isSuc = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuc;
	}

	public static int zan(String json, SceneParseErrListener errListener) {
		// Starts at -1 so a failure can be told apart from a real count of 0, which optInt also
		// returns when count is absent.
		int count = -1;
		try {
			JSONObject dataJson = getDataJson(json, errListener);
			if (dataJson != null) {
				count = dataJson.optInt("count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Checks jsonp.code directly and succeeds on 1 even when there is no data object, which
	 * getDataJson would treat as failure.
	 */
	public static boolean deleteMyphoto(String json, SceneParseErrListener errListener) {
		boolean isSuc = false;
		try {
			JSONObject jsoupJsonObj = new JSONObject(json);
			jsoupJsonObj = jsoupJsonObj.optJSONObject("jsonp");
			if (jsoupJsonObj != null) {
				int code = jsoupJsonObj.optInt("code");
				if (code == 1) {
					isSuc = true;
				} else {
					String msg = jsoupJsonObj.optString("msg");
					errListener.parseErr(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuc;
	}
	
	public static boolean[] isCanJuabo(String json, SceneParseErrListener errListener) {
		// Index 0 holds report and index 1 holds zan; both stay false on any failure or absent
		// field.
		boolean[] isCan = new boolean[2];
		try {
			JSONObject dataJson = getDataJson(json, errListener);
			if (dataJson != null) {
				isCan[0] = dataJson.optBoolean("report");
				isCan[1] = dataJson.optBoolean("zan");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isCan;
	}
	
	/**
	 * Throws JSONException for unparseable input. For {"jsonp":{"code":1,"data":{...}}} it returns
	 * the data object; for {"jsonp":{"code":0,"msg":"m"}} it passes m to the listener and returns
	 * null. A missing jsonp returns null without notice, and a missing code reads as 0, which
	 * counts as failure.
	 */
	public static JSONObject getDataJson(String json, SceneParseErrListener errListener) throws JSONException {
			JSONObject returnObj = null;
			JSONObject jsoupJsonObj = new JSONObject(json);
			jsoupJsonObj = jsoupJsonObj.optJSONObject("jsonp");
			if (jsoupJsonObj != null) {
				int code = jsoupJsonObj.optInt("code");
				if (code == 1) {
					returnObj = jsoupJsonObj.optJSONObject("data");
				} else {
					String msg = jsoupJsonObj.optString("msg");
					errListener.parseErr(msg);
				}
			}
		return returnObj;
	}

	/**
	 * Receives the server's msg when the code is not 1, or the unknown-error string when
	 * parseCameraimg hits malformed JSON.
	 */
	public static interface SceneParseErrListener {
		public void parseErr(String msg);
	}
}
