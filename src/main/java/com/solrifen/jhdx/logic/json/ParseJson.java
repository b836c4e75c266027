/*
 * Turns the server's JSON responses into the app's model objects and, for several responses, also
 * writes what it parsed into local storage: SQLite adapters for apps and contacts,
 * SharedPreferences, and the token store of the sharing SDK. Most public parsers first call
 * getDataJson or getDataArray, which unwrap the "jsonp" envelope, require its code to be 1 and
 * hand any error text to the caller's ParseJsonListener. getcheckVersionJson and getLogout read
 * the envelope themselves. The class keeps no fields of its own that change; the state it touches
 * is ChangebgActivity.nextPage and the persistent stores. The contact parsers clear their tables
 * before inserting, so each successful call replaces the stored directory rather than adding to
 * it.
 */
package com.solrifen.jhdx.logic.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.sharesdk.framework.AbstractWeibo;

import com.solrifen.jhdx.app.contact.db.ContactDbAdapter;
import com.solrifen.jhdx.app.contact.db.ContactDetailDbAdapter;
import com.solrifen.jhdx.app.contact.db.ContactDpmDbAdapter;
import com.solrifen.jhdx.app.contact.domain.ContactDepartmentModel;
import com.solrifen.jhdx.app.contact.domain.ContactDetailModel;
import com.solrifen.jhdx.app.contact.domain.ContactModel;
import com.solrifen.jhdx.component.database.message.MessageManage;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.logic.adapter.db.ApplistDBManager;
import com.solrifen.jhdx.model.AppEntity;
import com.solrifen.jhdx.model.AppcatEntity;
import com.solrifen.jhdx.model.AppmarketEntity;
import com.solrifen.jhdx.model.CheckVersionModel;
import com.solrifen.jhdx.model.HomeAppEntity;
import com.solrifen.jhdx.model.HomeEntity;
import com.solrifen.jhdx.model.LoginEntity;
import com.solrifen.jhdx.model.PersionEntity;
import com.solrifen.jhdx.model.PushMessageEntity;
import com.solrifen.jhdx.model.RoleEntity;
import com.solrifen.jhdx.model.SlashBgEntity;
import com.solrifen.jhdx.model.UserEntity;
import com.solrifen.jhdx.model.WallpaperEntity;
import com.solrifen.jhdx.ui.ChangebgActivity;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 解析json串
 */
public class ParseJson {

	private static final String TAG = "ParseJson";

	/**
	 * Success marker returned by the contact-directory parsers; any other return value from them
	 * is an error text, either PARSEJSON_ERR_STR or an exception message, which may itself be
	 * null.
	 */
	public static final String JSON_OK = "ok";

	// 解析json 错误的提示
	private static final String PARSEJSON_ERR_STR = "数据解析错误";

	// =============================================================
	// login json KEY
	private static final String DATA_LABEL = "data";
	/**
	 * Keys for one app entry, shared by the home and market parsers; they must match the server's
	 * field names exactly because every lookup below is case-sensitive.
	 */
	private static final String APPLIST_LABEL = "appList";
	private static final String APPCATID_LABEL = "appCatId";
	private static final String APPCATLIST_LABEL = "appCatList";
	private static final String BASEIMAGESRC_LABEL = "baseimagesrc";
	private static final String CODEAPP_LABEL = "codeApp";

	private static final String IDAPP_LABEL = "idApp";
	private static final String DESC_LABEL = "desc";
	private static final String DISPLAYNAME_LABEL = "displayName";
	private static final String FILESIZE_LABEL = "fileSize";

	private static final String IMAGESRC_LABEL = "imagesrc";
	private static final String NAMEAPP_LABEL = "nameApp";
	private static final String ROLEAPPIDS_LABEL = "roleAppIds";

	private static final String SERVICE_LABEL = "service";

	private static final String TYPEAPP_LABEL = "typeApp";
	private static final String URL_LABEL = "url";

	private static final String VERSION_LABEL = "version";
	private static final String ZIPPATH_LABEL = "zipPath";
	private static final String LOCALPATH_LABEL = "localPath";

	// home
	private static final String NAMEAPPCAT_LABEL = "nameAppcat";
	private static final String IDAPPCAT_LABEL = "idAppcat";
	/**
	 * Holds the same key text as DESCRIPTION_LABEL, so the app-category parser and the role parser
	 * read the same "description" field.
	 */
	private static final String DESCIPTION_LABEL = "description";
	private static final String ADMINAPPIDS_LABEL = "adminAppIds";
	private static final String EMAIL_LABEL = "email";
	private static final String IDDEPT_LABEL = "idDept";
	private static final String IDDEPTTOP_LABEL = "idDeptTop";
	private static final String MOBILENUM_LABEL = "mobileNum";
	private static final String NAMEDEPTTOP_LABEL = "nameDeptTop";
	private static final String NICK_LABEL = "nick";
	private static final String OFFICE_LABEL = "office";
	private static final String PASSWORD_LABEL = "passWord";
	private static final String PHOTO_LABEL = "photo";
	private static final String POSITION_LABEL = "position";
	private static final String QQ_LABEL = "qq";
	private static final String USERCODE_LABEL = "userCode";
	private static final String USERID_LABEL = "userId";
	private static final String USERNAME_LABEL = "userName";
	private static final String USERTYPE_LABEL = "userType";

	// role
	private static final String IDROLE_LABEL = "idRole";
	private static final String NAMEROLE_LABEL = "nameRole";
	/**
	 * The role object's description key; its text matches DESCIPTION_LABEL.
	 */
	private static final String DESCRIPTION_LABEL = "description";

	private static final String TIMEINPUT_LABEL = "timeInput";
	private static final String TYPEROLE_LABEL = "typeRole";

	// user
	private static final String USER_LABEL = "user";

	// 返回的lable
	private static final String MSG_LABEL = "msg";
	/**
	 * Read with optBoolean in the login parser, so a missing or non-boolean value counts as false.
	 */
	private static final String STATUS_LABEL = "status";

	private static final String COMPNAME_LABEL = "compName";
	private static final String TOTAL_LABEL = "total";
	/**
	 * Read with optInt for market apps, so an absent state becomes 0.
	 */
	private static final String STATE_LABEL = "state";

	// dept
	private static final String NAMEDEPT_LABEL = "nameDept";
	private static final String PARENTDEPT_LABEL = "parentDept";
	private static final String CODEDEPT_LABEL = "codeDept";
	private static final String USERCOUNT_LABEL = "userCount";

	/**
	 * Top-level envelope key that wraps every response this class reads.
	 */
	private static final String JSONP_LABEL = "jsonp";

	private static final String DEPTS_LABEL = "depts";
	private static final String USERS_LABEL = "users";
	/**
	 * DPM_SEARCH, DPM_NAME and DPM_PARENT repeat the text of DEPTS_LABEL, NAMEDEPT_LABEL and
	 * PARENTDEPT_LABEL, so either name addresses the same JSON field.
	 */
	private static final String DPM_SEARCH = "depts";
	private static final String DPM_NAME = "nameDept";
	private static final String DPM_PARENT = "parentDept";
	/**
	 * Department detail keys (tel1, tel2, email, address, des), read only when present so that
	 * absent fields keep the model's defaults.
	 */
	private static final String DPM_TELL1 = "tel1";
	private static final String DPM_TELL2 = "tel2";
	private static final String DPM_EMAIL = "email";
	private static final String DPM_ADDRESS = "address";
	private static final String DPM_DES = "des";

	/**
	 * 换肤json解析
	 */
	public static SlashBgEntity parseSlashBg(String jsonString,
			ParseJsonListener parseListener) {

		// A null result from getDataJson means the envelope failed; the listener has then been
		// told when it was reachable, and this method returns null. Absent keys become "" because
		// optString defaults to the empty string.
		JSONObject jsonObject = getDataJson(jsonString, parseListener);

		SlashBgEntity bgEntity = null;
		if (jsonObject != null) {
			bgEntity = new SlashBgEntity();

			bgEntity.setImgSRC(jsonObject.optString("imgSRC"));

			bgEntity.setState(jsonObject.optString("state"));

			bgEntity.setTime(jsonObject.optString("time"));

		}
		return bgEntity;
	}

	/**
	 * 登陆json解析
	 */
	public static LoginEntity parseLoginJson(Context context,
			String jsonString, ParseJsonListener parseListener) {
		// Created before parsing, so the caller always gets a non-null entity; when the envelope
		// fails its fields are simply never set.
		LoginEntity loginEntity = new LoginEntity();
		// 是否登录成功
		JSONObject jsonObject = getDataJson(jsonString, parseListener);
		if (jsonObject != null) {
			loginEntity.setStatus(jsonObject.optBoolean(STATUS_LABEL));
			loginEntity.setMsg(jsonObject.optString(MSG_LABEL));
			// user
			JSONObject userJson = jsonObject.optJSONObject(USER_LABEL);

			// The user block is optional; without it the entity carries only status and msg and no
			// UserEntity.
			if (userJson != null) {
				UserEntity userEntity = new UserEntity();
				userEntity.setAdminAppIds(userJson.optString(ADMINAPPIDS_LABEL));
				userEntity.setDisplayName(userJson.optString(DISPLAYNAME_LABEL));
				userEntity.setEmail(userJson.optString(EMAIL_LABEL));
				userEntity.setIdDept(userJson.optString(IDDEPT_LABEL));
				userEntity.setIdDeptTop(userJson.optString(IDDEPTTOP_LABEL));
				userEntity.setMobileNum(userJson.optString(MOBILENUM_LABEL));
				userEntity.setNameDeptTop(userJson.optString(NAMEDEPTTOP_LABEL));
				userEntity.setNick(userJson.optString(NICK_LABEL));
				userEntity.setOffice(userJson.optString(OFFICE_LABEL));
				userEntity.setPassWord(userJson.optString(PASSWORD_LABEL));
				userEntity.setPhoto(userJson.optString(PHOTO_LABEL));
				userEntity.setPosition(userJson.optString(POSITION_LABEL));
				userEntity.setQq(userJson.optString(QQ_LABEL));
				userEntity.setUserCode(userJson.optString(USERCODE_LABEL));
				userEntity.setUserId(userJson.optString(USERID_LABEL));
				userEntity.setUserName(userJson.optString(USERNAME_LABEL));
				userEntity.setUserType(userJson.optString(USERTYPE_LABEL));

				// role
				JSONObject roleJson = userJson.optJSONObject("role");
				if (roleJson != null) {
					RoleEntity roleEntity = new RoleEntity();
					roleEntity.setDescription(roleJson.optString(DESCRIPTION_LABEL));
					roleEntity.setIdRole(roleJson.optString(IDROLE_LABEL));
					roleEntity.setNameRole(roleJson.optString(NAMEROLE_LABEL));
					roleEntity.setTimeInput(roleJson.optString(TIMEINPUT_LABEL));
					roleEntity.setTypeRole(roleJson.optString(TYPEROLE_LABEL));

					userEntity.setRoleEntity(roleEntity);
					// Persists the role id as a side effect of parsing. It happens only when a
					// "role" object is present, so a login without one leaves any previously
					// stored role id in place.
					ShareprefenceUtil.setUserRoleid(context,
							roleEntity.getIdRole());
				}
				loginEntity.setUserEntity(userEntity);
			}
		}
		return loginEntity;
	}

	/**
	 * 首页/所有应用页json解析
	 */
	public static HomeEntity parseHomeJson(Context context, String jsonString,
			ParseJsonListener parseListener) {
		// Always returned non-null. name and photo are set before the app list is read, so they
		// survive a later parse failure.
		HomeEntity homeEntity = new HomeEntity();

		JSONObject jsonObject = getDataJson(jsonString, parseListener);

		// getJSONArray throws when appList is missing or is not an array, and so does
		// getJSONObject for a non-object entry. The catch then returns the entity without an app
		// list, although entries before the failing one may already have been written to the
		// database.
		try {
			if (jsonObject != null) {
				// 头像
				homeEntity.setName(jsonObject.optString("name"));
				homeEntity.setPhoto(jsonObject.optString("photo"));
				// applist
				JSONArray applistArray = jsonObject
						.getJSONArray(APPLIST_LABEL);
				if (applistArray != null) {
					ArrayList<HomeAppEntity> applist = new ArrayList<HomeAppEntity>();
					int iLen = applistArray.length();
					for (int i = 0; i < iLen; i++) {
						HomeAppEntity appEntity = new HomeAppEntity();
						JSONObject appJson = applistArray.getJSONObject(i);
						appEntity.setAppType(appJson.optString("appType"));
						appEntity.setCodeApp(appJson.optString(CODEAPP_LABEL));
						appEntity.setDisplayName(appJson
								.optString(DISPLAYNAME_LABEL));
						appEntity.setImgSrc(appJson.optString("imgSrc"));
						appEntity.setName(appJson.optString("name"));
						appEntity.setURL(appJson.optString("URL"));
						appEntity.setVersion(appJson.optString("version"));
						appEntity.setZipPath(appJson.optString(ZIPPATH_LABEL));
						appEntity.setLocalPath(appJson
								.optString(LOCALPATH_LABEL));
						appEntity.setAppID(appJson.optString(IDAPP_LABEL));
						// optInt yields 0 when orderIndex is absent or not numeric.
						appEntity.setOrderIndex(appJson
								.optInt("orderIndex"));

						applist.add(appEntity);

						// 是否为公共 “应用市场类型”的 插入数据库
						if (!HomeAppEntity.PUBLIC_MARKET_APPID.equals(appEntity.getAppID())) {
							if ("1".equals(appEntity.getAppType())) {
								appEntity.setPublic(HomeAppEntity.PUBLIC_LABEL);

								ApplistDBManager.getInstance(context)
										.insertHomeApp(appEntity);
							}

							// 是否为组织内应用， 是否插入我的应用数据库
							if ("3".equals(appEntity.getAppType())) {
								// Both lookups are keyed by app id. The insert below runs only
								// when both return 0; for example, isDownloaded = 1 with isDeleted
								// = 0 skips it.
								int downLoadFlag = ApplistDBManager
										.getInstance(context).isDownloaded(
												appEntity.getAppID());
								int deleteFlag = ApplistDBManager
										.getInstance(context).isDeleted(
												appEntity.getAppID());

								if (deleteFlag == 0 && downLoadFlag == 0) {
									ApplistDBManager.getInstance(context)
											.insertHomeApp(appEntity);
								}
							}
						}
					}
					homeEntity.setAppList(applist);
				}

			}
		} catch (JSONException e) {
			Log.e(TAG, "parseHomeJson e--> " + e.getMessage());
			e.printStackTrace();
		}
		return homeEntity;
	}

	/**
	 * 应用市场 json解析
	 */
	public static AppmarketEntity parseAppmarketJson(String jsonString,
			ParseJsonListener parseListener) {

		// Always returned non-null. appList is parsed before appCatList, so a missing appList
		// throws before categories are read, while a missing appCatList still leaves the already
		// parsed app list set.
		AppmarketEntity appMarketEntity = new AppmarketEntity();

		JSONObject jsonObject = getDataJson(jsonString, parseListener);

		try {
			if (jsonObject != null) {

				// applist
				JSONArray applistArray = jsonObject
						.getJSONArray(APPLIST_LABEL);
				if (applistArray != null) {
					ArrayList<AppEntity> applist = new ArrayList<AppEntity>();
					for (int i = 0, iLen = applistArray.length(); i < iLen; i++) {

						AppEntity appEntity = new AppEntity();
						JSONObject appJson = applistArray.getJSONObject(i);
						appEntity.setAppCatId(appJson.optString(APPCATID_LABEL));
						appEntity.setCodeApp(appJson.optString(CODEAPP_LABEL));
						appEntity.setDesc(appJson.optString(DESC_LABEL));
						appEntity.setDisplayName(appJson
								.optString(DISPLAYNAME_LABEL));
						appEntity.setFileSize(appJson.optString(FILESIZE_LABEL));
						appEntity.setIdApp(appJson.optString(IDAPP_LABEL));
						appEntity.setImagesrc(appJson.optString(IMAGESRC_LABEL));
						appEntity.setNameApp(appJson.optString(NAMEAPP_LABEL));
						appEntity.setRoleAppIds(appJson
								.optString(ROLEAPPIDS_LABEL));
						appEntity.setService(appJson.optString(SERVICE_LABEL));
						// optInt makes a missing or non-numeric state 0.
						appEntity.setState(appJson.optInt(STATE_LABEL));
						appEntity.setTypeApp(appJson.optString(TYPEAPP_LABEL));
						appEntity.setUrl(appJson.optString(URL_LABEL));
						appEntity.setVersion(appJson.optString(VERSION_LABEL));
						appEntity.setZipPath(appJson.optString(ZIPPATH_LABEL));
						appEntity.setLocalPath(appJson
								.optString(LOCALPATH_LABEL));
						appEntity.setNumAccess(appJson.optString("numAccess"));
						appEntity.setOrderIndex(appJson
								.optInt("orderIndex"));
						applist.add(appEntity);
					}
					appMarketEntity.setAppList(applist);
				}

				// 应用类型列表
				JSONArray appcatlistArray = jsonObject
						.getJSONArray(APPCATLIST_LABEL);
				if (appcatlistArray != null) {
					ArrayList<AppcatEntity> appcatList = new ArrayList<AppcatEntity>();
					for (int i = 0, iLen = appcatlistArray.length(); i < iLen; i++) {

						// Each category entry must be a JSON object; getJSONObject throws
						// otherwise, and the catch below then leaves appcatList unset.
						JSONObject appcatJson = appcatlistArray.getJSONObject(i);
						AppcatEntity appcatEntity = new AppcatEntity();
						appcatEntity.setBaseimagesrc(appcatJson
								.optString(BASEIMAGESRC_LABEL));
						appcatEntity
								.setDescription(appcatJson.optString(DESCIPTION_LABEL));
						appcatEntity.setIdAppcat(appcatJson.optString(IDAPPCAT_LABEL));
						appcatEntity.setImagesrc(appcatJson.optString(IMAGESRC_LABEL));
						appcatEntity.setNameAppcat(appcatJson
								.optString(NAMEAPPCAT_LABEL));
						appcatList.add(appcatEntity);
					}
					appMarketEntity.setAppcatList(appcatList);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseAppmarketJson e--> " + e.getMessage());
			e.printStackTrace();
		}
		return appMarketEntity;
	}

	/**
	 * 获取墙纸json解析
	 */
	public static ArrayList<WallpaperEntity> parseWallPaper(String jsonString,
			ParseJsonListener parseListener) {
		// Stays null unless imgList is present and every entry parses. Any exception resets it to
		// null, discarding entries already built.
		ArrayList<WallpaperEntity> wallPaperList = null;

		JSONObject jsonObject = getDataJson(jsonString, parseListener);
		if (jsonObject != null) {
			try {

				// Written to the activity's static field before the list is parsed, so the paging
				// cursor advances even if parsing then fails. It becomes 0 when nextPage is
				// absent.
				ChangebgActivity.nextPage = jsonObject.optInt("nextPage");
				JSONArray list = jsonObject.optJSONArray("imgList");
				if (list != null) {
					wallPaperList = new ArrayList<WallpaperEntity>();
					for (int i = 0, len = list.length(); i < len; i++) {
						JSONObject wallpaperJson = list.getJSONObject(i);
						WallpaperEntity wallPapterEntity = new WallpaperEntity();
						wallPapterEntity.setIdFile(wallpaperJson
								.optString("idFile"));
						wallPapterEntity.setImgSRC(wallpaperJson
								.optString("imgSRC"));
						// The display name comes from the entry's "msg" key.
						wallPapterEntity.setName(wallpaperJson.optString("msg"));
						wallPapterEntity.setSmallImgSRC(wallpaperJson
								.optString("smallImgSRC"));

						wallPapterEntity.setFromHttp(true);
						// The local file path is the wallpaper directory, a slash, idFile and
						// ".png"; for example, idFile "42" gives "<SDCARD_WALLPAPER_PATH>/42.png".
						wallPapterEntity
								.setPath(new StringBuilder(String.valueOf(
										MyConstant.SDCARD_WALLPAPER_PATH))
										.append("/").append(wallPapterEntity

												.getIdFile()).append(".png")
												.toString());
						wallPaperList.add(wallPapterEntity);
					}
					return wallPaperList;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "parseWallPaper e--> " + e.getMessage());
				wallPaperList = null;
			}
		}
		return wallPaperList;
	}

	/**
	 * 解析个人中心
	 */
	public static PersionEntity parsePersionMessage(String jsonString,
			ParseJsonListener parseListener) {
		// Null when the envelope fails; otherwise every field is filled, with "" for absent keys.
		PersionEntity persionEntity = null;
		JSONObject jsonObject = getDataJson(jsonString, parseListener);
		if (jsonObject != null) {
			persionEntity = new PersionEntity();
			persionEntity.setEmail(jsonObject.optString("email"));
			persionEntity.setImgSrc(jsonObject.optString("imgSrc"));
			persionEntity.setMobile(jsonObject.optString("mobile"));
			persionEntity.setOffice(jsonObject.optString("office"));
			persionEntity.setCustomName(jsonObject.optString("customName"));
			// Birth is taken from the "birthText" key.
			persionEntity.setBirth(jsonObject.optString("birthText"));
			persionEntity.setQq(jsonObject.optString("qq"));
		}

		return persionEntity;
	}

	/**
	 * 解析检测新版本
	 */
	public static CheckVersionModel getcheckVersionJson(String jsonStr)
			throws JSONException {
		// Bypasses getDataJson, so code is not checked and no listener is used. Malformed input,
		// or a jsonp or data value that is not an object, surfaces to the caller as JSONException.
		// The expected shape is jsonp.data.data for version details and jsonp.data.msg for a
		// message.
		CheckVersionModel checkModel = new CheckVersionModel();

		JSONObject jsonObj = new JSONObject(jsonStr);
		// The isNull test treats an explicit JSON null for jsonp like a missing key, returning an
		// empty model.
		if (jsonObj.has(JSONP_LABEL) && !jsonObj.isNull(JSONP_LABEL)) {
			JSONObject jsoupJsonObj = jsonObj.getJSONObject(JSONP_LABEL);
			if (jsoupJsonObj.has(DATA_LABEL)) {
				JSONObject dataJsonObj = jsoupJsonObj.getJSONObject(DATA_LABEL);
				if (dataJsonObj.has(DATA_LABEL)) {
					// 有新版本，或者是新应用包下载
					JSONObject _dataObj = dataJsonObj.optJSONObject(DATA_LABEL);
					if (_dataObj != null) {
						checkModel.setVersionNum(_dataObj
								.optString("versionNum"));
						checkModel
								.setApkURL(_dataObj.optString("updateAction"));
						checkModel.setStatus(_dataObj.optString(STATUS_LABEL));
						checkModel.setDataMsg(_dataObj.optString("message"));
					}
				}
				if (dataJsonObj.has(MSG_LABEL)) {
					// msg sits one level above the inner data, so it can be set even when no
					// version details are present.
					checkModel.setMsg(dataJsonObj.optString(MSG_LABEL));
				}
			}
		}

		return checkModel;
	}

	/**
	 * 注销
	 */
	public static boolean getLogout(String jsonStr,
			ParseJsonListener parseListener) {
		// Success only when jsonp.code reads as "1"; optString turns a numeric 1 into "1", so both
		// forms pass. Any exception, including a missing jsonp object, is reported with the
		// generic HTTP error text and returns false.
		boolean isSuc = false;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (jsonObj != null) {
				JSONObject dataJson = jsonObj.optJSONObject("jsonp");
				String code = dataJson.optString("code");
				if ("1".equals(code)) {
					isSuc = true;
				} else {
					String status = dataJson.optString("status");
					String msg = dataJson.optString("msg");

					// Passes the server's msg to the listener, or "" when msg is absent.
					parseListener.parseJsonErr(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			parseListener.parseJsonErr(HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR);
		}

		return isSuc;
	}

	/**
	 * 返回pushmessage 消息 list
	 */
	public static List<PushMessageEntity> getPushMessageList(Context context,
			String jsonStr, ParseJsonListener parseListener) {

		// Always returned non-null. After a failure it holds the entries parsed before the failing
		// one.
		List<PushMessageEntity> messageList = new ArrayList<PushMessageEntity>();

		// data must be a JSON array here; when it is an object, optJSONArray yields null and the
		// list stays empty.
		JSONArray dataJson = getDataArray(jsonStr, parseListener);

		try {
			if (dataJson != null) {
				// Built once per call for the currently stored user and used to look up each
				// message's icon URL by its app id.
				MessageManage msgManage = new MessageManage(context, ShareprefenceUtil.getUser(context));
				int iLen = dataJson.length();
				for (int i = 0; i < iLen; i++) {

					// getString throws on any missing key among the six read below, ending the
					// loop; earlier messages are kept.
					JSONObject messageJson = dataJson.getJSONObject(i);

					PushMessageEntity messageEntity = new PushMessageEntity();
					messageEntity.setContPushmsg(messageJson
							.getString("contPushmsg"));
					messageEntity.setIdApp(messageJson.getString("idApp"));
					messageEntity
							.setIdPushmsg(messageJson.getString("idPushmsg"));
					messageEntity
							.setNameApp(messageJson.getString("nameApp"));
					messageEntity.setParam(messageJson.getString("param"));
					messageEntity.setTitle(messageJson.getString("title"));
					messageEntity.setIconUrl(msgManage
							.getIconUrlByID(messageEntity.getIdApp()));

					// An empty value, or the text "null" that getString returns for a JSON null,
					// is replaced by the current epoch milliseconds written as decimal text.
					String timePush = messageJson.getString("timePush");
					if (timePush == null || timePush.equals("")
							|| timePush.equals("null")) {
						timePush = "" + System.currentTimeMillis();
					}
					messageEntity.setTimePush(timePush);
					messageList.add(messageEntity);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getPushMessageList e--> " + e.getMessage());
			e.printStackTrace();
		}

		return messageList;
	}

	/**
	 * 第一次调用构通讯录目录列表
	 */
	public static String getContactListJson(Context context, String jsonStr,
			ParseJsonListener parseListener) {

		// Stays JSON_OK when getDataJson returns null, so envelope errors reach the caller only
		// through the listener. PARSEJSON_ERR_STR is returned when the inner data object is
		// missing, and the exception message is returned on other failures.
		String returnStr = ParseJson.JSON_OK;

		try {
			JSONObject dataJson = getDataJson(jsonStr, parseListener);
			if (dataJson != null) {
				// Contact payloads nest one more level, so the records live in jsonp.data.data.
				JSONObject contactObj = dataJson.optJSONObject("data");

				if (contactObj != null) {
					// total and compName are each committed synchronously to the "company_SP"
					// preferences file. getString converts a numeric total to text, for example
					// 120 becomes "120".
					if (contactObj.has(TOTAL_LABEL)) {
						SharedPreferences compNameSP = context
								.getSharedPreferences("company_SP",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor compNamespEditor = compNameSP.edit();
						String totalStr = contactObj.getString(TOTAL_LABEL);
						compNamespEditor.putString("companySP_number", totalStr);
						compNamespEditor.commit();
					}
					if (contactObj.has(COMPNAME_LABEL)) {
						SharedPreferences compNameSP = context
								.getSharedPreferences("company_SP",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor compNamespEditor = compNameSP.edit();
						String compNameStr = contactObj
								.getString(COMPNAME_LABEL);
						compNamespEditor
								.putString("companySP_name", compNameStr);

						compNamespEditor.commit();
					}
					// typeSchool
					SharedPreferences typeSchoolSP = context
							.getSharedPreferences("typeschool_sp",
									Context.MODE_PRIVATE);
					// -1 marks "not stored yet", so typeSchool is written only once; later
					// responses never overwrite a stored value.
					int typeSchool = typeSchoolSP.getInt(
							"typeschool_sp_type", -1);
					if (typeSchool == -1 && contactObj.has("typeSchool")) {
						SharedPreferences.Editor typeSchoolEditor = typeSchoolSP.edit();
						typeSchool = contactObj.getInt("typeSchool");
						typeSchoolEditor.putInt("typeschool_sp_type",
								typeSchool);
						typeSchoolEditor.commit();
					}

					// Without a depts key the stored index list is left untouched and JSON_OK is
					// returned.
					if (contactObj.has(DPM_SEARCH)) {
						JSONArray deptArray = contactObj
								.getJSONArray(DPM_SEARCH);

						if (deptArray != null) {
							// 清新数据库
							ContactDbAdapter.getInstance(context)
									.clearContactIndexList();

							// The table was cleared just above; if an entry fails mid-loop the
							// catch returns its message and the table keeps only the rows inserted
							// so far.
							int iLen = deptArray.length();
							for (int i = 0; i < iLen; i++) {
								ContactModel ctModel = new ContactModel();
								JSONObject deptObj = deptArray.getJSONObject(i);
								// Each field is optional; getString converts numbers to text, and
								// absent keys leave the model's default.
								if (deptObj.has(CODEDEPT_LABEL)) {
									ctModel.setCodeDept(deptObj
											.getString(CODEDEPT_LABEL));
								}
								if (deptObj.has(NAMEDEPT_LABEL)) {
									ctModel.setNameDept(deptObj
											.getString(NAMEDEPT_LABEL));
								}
								if (deptObj.has(USERCOUNT_LABEL)) {
									ctModel.setUserCount(deptObj
											.getString(USERCOUNT_LABEL));
								}
								ContactDbAdapter.getInstance(context)
										.insertContact(ctModel);
							}
							// Returns as soon as all departments are stored.
							return returnStr;
						}
					}
				} else {
					Log.e(TAG, "getContactListJson e--> contactObj ==null ");

					returnStr = PARSEJSON_ERR_STR;
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "getContactListJson e--> " + e.getMessage());
			returnStr = e.getMessage();
		}

		return returnStr;
	}

	/**
	 * 第二次构造通讯录分目录里的数据（老的方式）
	 */
	public static String getContactDpmListJson(Context context, String jsonStr,
			String areaID, ParseJsonListener parseListener) {
		// Older directory format: each department appears once as a department row and once as a
		// detail row keyed by its own code.
		ContactDpmDbAdapter dpmDBAdapter = ContactDpmDbAdapter
				.getInstance(context);
		ContactDetailDbAdapter detailDBAdapter = ContactDetailDbAdapter
				.getInstance(context);

		String returnStr = ParseJson.JSON_OK;

		try {
			JSONObject dataJson = getDataJson(jsonStr, parseListener);
			if (dataJson != null) {
				JSONObject contactObj = dataJson.optJSONObject("data");

				if (contactObj != null) {

					if (contactObj.has(DPM_SEARCH)
							&& !contactObj.isNull(DPM_SEARCH)) {
						JSONArray deptArray = contactObj
								.getJSONArray(DPM_SEARCH);
						if (deptArray != null) {
							// Both tables are cleared before the first insert, so the result
							// replaces what the adapters held.
							dpmDBAdapter.clearContactDpmList();
							detailDBAdapter.clearContactDpmList();
							int iLen = deptArray.length();
							for (int i = 0; i < iLen; i++) {
								ContactDepartmentModel ctDpmModel = new ContactDepartmentModel();

								JSONObject deptObj = deptArray.getJSONObject(i);
								// Every row from this response is stamped with the caller's
								// areaID.
								ctDpmModel.setAreaID(areaID);

								if (deptObj.has(CODEDEPT_LABEL)) {
									ctDpmModel.setCodeDept(deptObj
											.getString(CODEDEPT_LABEL));
								}
								if (deptObj.has(DPM_NAME)) {
									ctDpmModel.setNameDept(deptObj
											.getString(DPM_NAME));
								}
								if (deptObj.has(DPM_TELL1)) {
									// The department's tel1 value is what goes into the model's
									// userCount field.
									ctDpmModel.setUserCount(deptObj
											.getString(DPM_TELL1));
								}

								// getString throws when codeDept is missing; the exception ends
								// the loop before this department's row is inserted, and the
								// method returns the exception message.
								insertContactDetail(areaID,
										deptObj.getString(CODEDEPT_LABEL),
										detailDBAdapter, deptObj,
										new ContactDetailModel());

								// Inserted after the detail row, so a department row exists only
								// when reading its code did not throw.
								dpmDBAdapter.insertContactDpm(ctDpmModel);
							}
							return returnStr;
						}
					}

				} else {
					Log.e(TAG, "getContactDpmListJson e--> contactObj ==null ");
					returnStr = PARSEJSON_ERR_STR;
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "getContactDpmListJson e--> " + e.getMessage());
			returnStr = e.getMessage();
		}

		return returnStr;
	}

	/**
	 * 第二次构造通讯录分目录里的数据
	 */
	public static String getContactDpm2ListJson(Context context,
			String jsonStr, String areaID, ParseJsonListener parseListener) {
		// Newer directory format: users without a department sit directly under data.users, and
		// each department lists its own users.
		Log.d(TAG, "getContactDpm2ListJson");
		ContactDpmDbAdapter dpmDBAdapter = ContactDpmDbAdapter
				.getInstance(context);
		ContactDetailDbAdapter detailDBAdapter = ContactDetailDbAdapter
				.getInstance(context);

		String returnStr = ParseJson.JSON_OK;

		try {
			JSONObject contactObj = getDataJson(jsonStr, parseListener);
			if (contactObj != null) {
				// Unlike the older parser, getJSONObject throws when the inner data is missing,
				// and the catch returns the exception message.
				contactObj = contactObj.getJSONObject("data");
				Log.d(TAG, "getContactDpm2ListJson data received");
				// Cleared before either section is read, so a response with neither users nor
				// depts leaves both tables empty and still returns JSON_OK.
				dpmDBAdapter.clearContactDpmList();
				detailDBAdapter.clearContactDpmList();

				if (contactObj.has(USERS_LABEL)
						&& !contactObj.isNull(USERS_LABEL)) {
					JSONArray usersArray = contactObj
							.getJSONArray(USERS_LABEL);
					if (usersArray != null) {

						for (int j = 0, jLen = usersArray.length(); j < jLen; j++) {
							ContactDetailModel detailModel = new ContactDetailModel();

							JSONObject peopleJson = usersArray
									.getJSONObject(j);
							// Department-less users are stored under the pseudo department code
							// "-1".
							insertContactDetail2(areaID, "-1",
									detailDBAdapter, peopleJson,
									detailModel);
						}
					}
					// This placeholder department row with code "-1" is inserted whenever the
					// users key is present, even when the array is empty, so the "-1" group can be
					// listed next to real departments.
					ContactDepartmentModel ctDpmModel = new ContactDepartmentModel();
					ctDpmModel.setAreaID(areaID);

					// 不属于任何部门的人员
					ctDpmModel.setCodeDept("-1");

					dpmDBAdapter.insertContactDpm(ctDpmModel);
				}
				if (contactObj.has(DEPTS_LABEL)
						&& !contactObj.isNull(DEPTS_LABEL)) {
					JSONArray deptArray = contactObj
							.getJSONArray(DEPTS_LABEL);
					if (deptArray != null) {
						int iLen = deptArray.length();
						for (int i = 0; i < iLen; i++) {
							ContactDepartmentModel ctDpmModel = new ContactDepartmentModel();

							JSONObject deptObj = deptArray.getJSONObject(i);
							ctDpmModel.setAreaID(areaID);

							if (deptObj.has(CODEDEPT_LABEL)) {
								ctDpmModel.setCodeDept(deptObj
										.getString(CODEDEPT_LABEL));
							}
							if (deptObj.has(NAMEDEPT_LABEL)) {
								ctDpmModel.setNameDept(deptObj
										.getString(NAMEDEPT_LABEL));
							}

							if (deptObj.has(USERS_LABEL)
									&& !deptObj.isNull(USERS_LABEL)) {
								JSONArray usersArray = deptObj
										.getJSONArray(USERS_LABEL);
								if (usersArray != null) {
									// The count is the array size as text; for example, 3 users
									// give "3".
									ctDpmModel.setUserCount(""
											+ usersArray.length());
									for (int j = 0, jLen = usersArray
											.length(); j < jLen; j++) {
										ContactDetailModel detailModel = new ContactDetailModel();

										JSONObject peopleJson = usersArray
												.getJSONObject(j);
										// Users are filed under the code read above; if codeDept
										// was absent, the model's default code is used.
										insertContactDetail2(
												areaID,
												ctDpmModel.getCodeDept(),
												detailDBAdapter,
												peopleJson, detailModel);
									}
								}
							}
							// Inserted after all of its users, with userCount set only when a
							// users array was present.
							dpmDBAdapter.insertContactDpm(ctDpmModel);
						}

						// Returns as soon as all departments are stored; when depts is absent,
						// control falls through to the final return with JSON_OK.
						return returnStr;
					}
				}

			} else {
				Log.e(TAG, "getContactDpmListJson e--> contactObj ==null ");
				returnStr = PARSEJSON_ERR_STR;
			}

		} catch (Exception e) {
			Log.e(TAG, "getContactDpmListJson e--> " + e.getMessage());
			returnStr = e.getMessage();
		}

		return returnStr;
	}

	private static void insertContactDetail(String areaID, String dpmID,
			ContactDetailDbAdapter detailDBAdapter, JSONObject peopleJson,
			ContactDetailModel detailModel) {
		// The area and department ids are set before parsing, so they are on the model even when a
		// field read fails.
		detailModel.setAreaID(areaID);
		detailModel.setDpmID(dpmID);

		try {
			// Every field is optional; a present field that getString cannot read throws, and the
			// catch then skips this insert.
			if (peopleJson.has("nameDept")) {
				detailModel.setNameDept(peopleJson.getString("nameDept"));
			}
			if (peopleJson.has(PARENTDEPT_LABEL)) {
				// optJSONObject yields null when parentDept is not an object, for example a plain
				// id, and the parent name is then skipped.
				JSONObject p = peopleJson.optJSONObject(PARENTDEPT_LABEL);
				if (p != null && p.has("nameDept")) {
					detailModel.setNameParent(p.getString("nameDept"));
				}
			}
			if (peopleJson.has(DPM_TELL1)) {
				detailModel.setTel1(peopleJson.getString(DPM_TELL1));
			}

			if (peopleJson.has(DPM_TELL2)) {
				detailModel.setTel2(peopleJson.getString(DPM_TELL2));
			}

			if (peopleJson.has(DPM_EMAIL)) {
				detailModel.setEmail(peopleJson.getString(DPM_EMAIL));
			}

			if (peopleJson.has(DPM_ADDRESS)) {
				detailModel.setAddress(peopleJson.getString(DPM_ADDRESS));
			}

			if (peopleJson.has(DPM_DES)) {
				detailModel.setDes(peopleJson.getString(DPM_DES));

			}
			// Runs only when no field read threw; failures are logged and swallowed, so the
			// caller's loop continues with the next department.
			detailDBAdapter.insertContactDetail(detailModel);
		} catch (Exception e) {
			Log.e(TAG, "insertContactDetail e--> " + e.getMessage());
		}

	}

	private static void insertContactDetail2(String areaID, String dpmID,
			ContactDetailDbAdapter detailDBAdapter, JSONObject peopleJson,
			ContactDetailModel detailModel) {
		// Same contract as insertContactDetail, applied to person fields; callers pass "-1" as
		// dpmID for users outside any department.
		detailModel.setAreaID(areaID);
		detailModel.setDpmID(dpmID);

		try {
			if (peopleJson.has(USERNAME_LABEL)) {
				detailModel.setUserName(peopleJson.getString(USERNAME_LABEL));
			}

			// 职位
			if (peopleJson.has(POSITION_LABEL)) {
				detailModel.setPosition(peopleJson.getString(POSITION_LABEL));
			}

			// userId
			if (peopleJson.has(USERID_LABEL)) {
				detailModel.setUserID(peopleJson.getString(USERID_LABEL));
			}
			// photo
			if (peopleJson.has(PHOTO_LABEL)) {
				detailModel.setPhoto(peopleJson.getString(PHOTO_LABEL));
			}

			// office
			if (peopleJson.has(OFFICE_LABEL)) {
				detailModel.setOffice(peopleJson.getString(OFFICE_LABEL));
			}

			// nick
			if (peopleJson.has(NICK_LABEL)) {
				detailModel.setNick(peopleJson.getString(NICK_LABEL));
			}

			// qq
			if (peopleJson.has(QQ_LABEL)) {
				detailModel.setQq(peopleJson.getString(QQ_LABEL));
			}

			// userCode
			if (peopleJson.has(USERCODE_LABEL)) {
				detailModel.setUserCode(peopleJson.getString(USERCODE_LABEL));
			}

			// passWord
			if (peopleJson.has(PASSWORD_LABEL)) {
				detailModel.setPassWord(peopleJson.getString(PASSWORD_LABEL));
			}

			// mobileNum
			if (peopleJson.has(MOBILENUM_LABEL)) {
				detailModel.setMobileNum(peopleJson.getString(MOBILENUM_LABEL));
			}

			if (peopleJson.has("email")) {
				detailModel.setEmail(peopleJson.getString("email"));
			}

			// 第二个手机号存入tel2
			detailModel.setTel2(peopleJson.optString("mobileNum2"));

			detailDBAdapter.insertContactDetail(detailModel);
		} catch (Exception e) {
			// A failed field read drops this person only; the caller's loop goes on.
			Log.e(TAG, "insertContactDetail e--> " + e.getMessage());
		}

	}

	/**
	 * 联系人检索
	 */
	public static List<ContactDetailModel> getContactSearchJson(String jsonStr,
			ParseJsonListener parseListener) {
		Log.d(TAG, "search");
		// Always returned non-null; on a JSONException it holds the matches parsed before the
		// failure.
		List<ContactDetailModel> searchList = new ArrayList<ContactDetailModel>();
		try {
			JSONObject dataObj = getDataJson(jsonStr, parseListener);
			if (dataObj != null) {

				// getJSONObject throws when the inner data is missing; the catch returns the empty
				// list.
				JSONObject dataJson = dataObj.getJSONObject("data");
				JSONArray usersArray = null;
				// users takes precedence; depts is read only when users is absent or null, never
				// both.
				if (dataJson.has(USERS_LABEL)
						&& !dataJson.isNull(USERS_LABEL)) {
					usersArray = dataJson.getJSONArray(USERS_LABEL);
				} else if (dataJson.has(DPM_SEARCH)
						&& !dataJson.isNull(DPM_SEARCH)) {
					usersArray = dataJson.getJSONArray(DPM_SEARCH);
				}

				if (usersArray != null) {

					// An entry may be a person or a department, so both the department fields and
					// the person fields are read, each only if present.
					for (int i = 0, iLen = usersArray.length(); i < iLen; i++) {
						ContactDetailModel detailModel = new ContactDetailModel();
						JSONObject peopleJson = usersArray.getJSONObject(i);
						if (peopleJson.has(NAMEDEPT_LABEL)) {
							detailModel.setNameDept(peopleJson
									.getString(NAMEDEPT_LABEL));
						}
						if (peopleJson.has(PARENTDEPT_LABEL)) {
							JSONObject p = peopleJson
									.optJSONObject(PARENTDEPT_LABEL);
							if (p != null && p.has(NAMEDEPT_LABEL)) {
								detailModel.setNameParent(p
										.getString(NAMEDEPT_LABEL));
							}
						}
						if (peopleJson.has(DPM_TELL1)) {
							detailModel
									.setTel1(peopleJson.getString(DPM_TELL1));
						}
						if (peopleJson.has(DPM_TELL2)) {
							detailModel
									.setTel2(peopleJson.getString(DPM_TELL2));
						}
						if (peopleJson.has(DPM_EMAIL)) {
							detailModel.setEmail(peopleJson.getString(DPM_EMAIL));
						}
						if (peopleJson.has(DPM_ADDRESS)) {
							detailModel.setAddress(peopleJson
									.getString(DPM_ADDRESS));
						}
						if (peopleJson.has(DPM_DES)) {
							detailModel.setDes(peopleJson.getString(DPM_DES));

						}

						// ----------userJson----------------
						if (peopleJson.has(USERNAME_LABEL)) {
							detailModel.setUserName(peopleJson
									.getString(USERNAME_LABEL));
						}

						// 职位
						if (peopleJson.has(POSITION_LABEL)) {
							detailModel.setPosition(peopleJson
									.getString(POSITION_LABEL));
						}

						// userId
						if (peopleJson.has(USERID_LABEL)) {
							detailModel.setUserID(peopleJson
									.getString(USERID_LABEL));
						}
						// photo
						if (peopleJson.has(PHOTO_LABEL)) {
							detailModel.setPhoto(peopleJson
									.getString(PHOTO_LABEL));
						}

						// office
						if (peopleJson.has(OFFICE_LABEL)) {
							detailModel.setOffice(peopleJson
									.getString(OFFICE_LABEL));
						}

						// nick
						if (peopleJson.has(NICK_LABEL)) {
							detailModel.setNick(peopleJson.getString(NICK_LABEL));
						}

						// qq
						if (peopleJson.has(QQ_LABEL)) {
							detailModel.setQq(peopleJson.getString(QQ_LABEL));
						}

						// userCode
						if (peopleJson.has(USERCODE_LABEL)) {
							detailModel.setUserCode(peopleJson
									.getString(USERCODE_LABEL));
						}

						// passWord
						if (peopleJson.has(PASSWORD_LABEL)) {
							detailModel.setPassWord(peopleJson
									.getString(PASSWORD_LABEL));
						}

						// mobileNum
						if (peopleJson.has(MOBILENUM_LABEL)) {
							detailModel.setMobileNum(peopleJson
									.getString(MOBILENUM_LABEL));
						}

						if (peopleJson.has("email")) {
							detailModel.setEmail(peopleJson.getString("email"));
						}

						// Added only after every present field was read; a present field that
						// getString cannot read throws and ends the whole search.
						searchList.add(detailModel);
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "getContactSearchJson e---> " + e.getMessage());
			e.printStackTrace();
		}

		return searchList;
	}

	/**
	 * 部门信息
	 */
	public static ContactDetailModel getContactDpmDetail(String jsonStr,
			ParseJsonListener parseListener) {
		// Reads jsonp.data.data.dept. Any failure after the envelope check, including a missing
		// data or dept object, returns null and reports PARSEJSON_ERR_STR.
		ContactDetailModel detailModel = null;

		JSONObject dataJson = getDataJson(jsonStr, parseListener);
		if (dataJson != null) {
			JSONObject object = dataJson.optJSONObject("data");
			try {

				// optJSONObject returns null when dept is absent; the has call below then throws
				// and lands in the catch.
				JSONObject peopleJson = object.optJSONObject("dept");

				detailModel = new ContactDetailModel();

				if (peopleJson.has(NAMEDEPT_LABEL)) {
					detailModel
							.setNameDept(peopleJson.getString(NAMEDEPT_LABEL));
				}
				if (peopleJson.has(PARENTDEPT_LABEL)) {
					JSONObject p = peopleJson.optJSONObject(PARENTDEPT_LABEL);
					if (p != null && p.has(NAMEDEPT_LABEL)) {
						detailModel.setNameParent(p.getString(NAMEDEPT_LABEL));
					}
				}
				if (peopleJson.has(DPM_TELL1)) {
					detailModel.setTel1(peopleJson.getString(DPM_TELL1));
				}
				if (peopleJson.has(DPM_TELL2)) {
					detailModel.setTel2(peopleJson.getString(DPM_TELL2));
				}
				if (peopleJson.has(DPM_EMAIL)) {
					detailModel.setEmail(peopleJson.getString(DPM_EMAIL));
				}
				if (peopleJson.has(DPM_ADDRESS)) {
					detailModel.setAddress(peopleJson.getString(DPM_ADDRESS));
				}
				if (peopleJson.has(DPM_DES)) {
					detailModel.setDes(peopleJson.getString(DPM_DES));

				}
			} catch (Exception e) {
				detailModel = null;
				parseListener.parseJsonErr(PARSEJSON_ERR_STR);
			}
		}
		return detailModel;
	}

	/**
	 * 联系人信息
	 */
	public static ContactDetailModel getContactDetail(String jsonStr,
			ParseJsonListener parseListener) {
		// Reads jsonp.data.data.user; userName and mobileNum are required, so lacking either
		// returns null after PARSEJSON_ERR_STR is reported.
		ContactDetailModel detailModel = null;

		JSONObject dataJson = getDataJson(jsonStr, parseListener);
		if (dataJson != null) {
			JSONObject object = dataJson.optJSONObject("data");
			try {

				JSONObject peopleJson = object.optJSONObject("user");

				detailModel = new ContactDetailModel();

				if (peopleJson.has(NAMEDEPT_LABEL)) {
					detailModel
							.setNameDept(peopleJson.getString(NAMEDEPT_LABEL));
				}
				if (peopleJson.has(PARENTDEPT_LABEL)) {
					JSONObject p = peopleJson.optJSONObject(PARENTDEPT_LABEL);
					if (p != null && p.has(NAMEDEPT_LABEL)) {
						detailModel.setNameParent(p.getString(NAMEDEPT_LABEL));
					}
				}
				if (peopleJson.has(DPM_TELL1)) {
					detailModel.setTel1(peopleJson.getString(DPM_TELL1));
				}
				if (peopleJson.has(DPM_TELL2)) {
					detailModel.setTel2(peopleJson.getString(DPM_TELL2));
				}
				if (peopleJson.has(DPM_EMAIL)) {
					detailModel.setEmail(peopleJson.getString(DPM_EMAIL));
				}
				if (peopleJson.has(DPM_ADDRESS)) {
					detailModel.setAddress(peopleJson.getString(DPM_ADDRESS));
				}
				if (peopleJson.has(DPM_DES)) {
					detailModel.setDes(peopleJson.getString(DPM_DES));

				}

				detailModel.setUserName(peopleJson.getString(USERNAME_LABEL));
				detailModel.setMobileNum(peopleJson.getString(MOBILENUM_LABEL));
				// 第二个手机号存入tel2
				detailModel.setTel2(peopleJson.optString("mobileNum2"));
			} catch (Exception e) {
				detailModel = null;
				parseListener.parseJsonErr(PARSEJSON_ERR_STR);
			}
		}
		return detailModel;
	}

	/**
	 * 解析Weibo绑定数据
	 */
	public static boolean parseWeiboMessage(Context context, String jsonStr,
			ParseJsonListener parseListener) {
		// Starts true, so a failed envelope also returns true; false is returned only when parsing
		// the content array throws.
		boolean isSuc = true;

		JSONObject dataJson = getDataJson(jsonStr, parseListener);

		if (dataJson != null) {
			try {
				// getJSONArray throws when content is missing; the catch returns false and the
				// finally block still stops the SDK.
				JSONArray contentArray = dataJson.getJSONArray("content");
				if (contentArray != null) {
					// The SDK is initialised before the platform handles are taken and stopped in
					// the finally block, so it is released on both success and failure.
					AbstractWeibo.initSDK(context);
					AbstractWeibo sinaWeibo = AbstractWeibo.getWeibo(context,
							"SinaWeibo");
					AbstractWeibo qqWeibo = AbstractWeibo.getWeibo(context,
							"TencentWeibo");

					AbstractWeibo renrenWeibo = AbstractWeibo.getWeibo(
							context, "Renren");

					int iLen = contentArray.length();
					for (int i = 0; i < iLen; i++) {
						JSONObject weiboJson = contentArray.getJSONObject(i);
						int binding = weiboJson.optInt("binding");
						// Only entries with binding 1 are written; other entries leave the stored
						// tokens unchanged.
						if (binding == 1) {
							String token = weiboJson.optString("token");
							String tokenSecret = weiboJson
									.optString("tokenSecret");
							String expiresIn = weiboJson
									.optString("expiresIn");
							String expiresTime = weiboJson
									.optString("expiresTime");
							String weiboId = weiboJson.optString("weiboId");
							String weiboNname = weiboJson
									.optString("weiboNname");
							String weiboVersion = weiboJson
									.optString("weiboVersion");
							int weiboType = weiboJson.optInt("weiboType");

							// weiboType 0, 1 and 2 select the handles obtained above by the names
							// "TencentWeibo", "Renren" and "SinaWeibo"; any other type is ignored.
							if (weiboType == 0) {
								// optString gives "" for a missing expiresIn, and
								// Long.parseLong("") throws; the loop then ends with false, and
								// tokens stored for earlier entries stay stored. The literal
								// "null" is skipped.
								if (expiresIn != null
										&& !expiresIn.equals("null")) {
									qqWeibo.getDb().putExpiresIn(
											Long.parseLong(expiresIn));
								}

								qqWeibo.getDb().putToken(token);
								if (tokenSecret != null) {
									qqWeibo.getDb().putTokenSecret(
											tokenSecret);
								}
								qqWeibo.getDb().putWeiboId(weiboId);
							} else if (weiboType == 1) {
								if (expiresIn != null
										&& !expiresIn.equals("null")) {
									renrenWeibo.getDb().putExpiresIn(
											Long.parseLong(expiresIn));
								}
								// This platform's token is passed through Utility.renrenTokenToDB
								// before storing, unlike the other two.
								renrenWeibo.getDb().putToken(
										Utility.renrenTokenToDB(token));
								if (tokenSecret != null) {
									renrenWeibo.getDb()
											.putTokenSecret(tokenSecret);
								}
								renrenWeibo.getDb().putWeiboId(weiboId);
							} else if (weiboType == 2) {
								if (expiresIn != null
										&& !expiresIn.equals("null")) {
									sinaWeibo.getDb().putExpiresIn(
											Long.parseLong(expiresIn));
								}
								sinaWeibo.getDb().putToken(token);
								if (tokenSecret != null) {
									sinaWeibo.getDb().putTokenSecret(tokenSecret);
								}
								sinaWeibo.getDb().putWeiboId(weiboId);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isSuc = false;
			} finally {
				AbstractWeibo.stopSDK(context);
			}

		}
		return isSuc;
	}

	/**
	 * 检测json 返回数据data， 并返回data节点jsonobj
	 */
	private static JSONObject getDataJson(String jsonStr,
			ParseJsonListener parseListener) {
		// Returns the data object only when jsonp exists, its code is 1 and data is an object. A
		// missing jsonp reports PARSEJSON_ERR_STR, and a different code reports the server's msg,
		// or "" when msg is absent. Malformed input only logs and returns null without calling the
		// listener.
		Log.d(TAG, "getDataJson");
		JSONObject dataJson = null;
		try {
			JSONObject tmp = new JSONObject(jsonStr);
			JSONObject jsoupObj = tmp.optJSONObject("jsonp");
			if (jsoupObj != null) {
				dataJson = jsoupObj.optJSONObject("data");
				// optInt turns a missing code into 0 and also accepts the text "1", so both 1 and
				// "1" count as success.
				if (jsoupObj.optInt("code") == 1) {

					Log.d(TAG, "code == 1");
					dataJson = jsoupObj.optJSONObject("data");
				} else {
					dataJson = null;
					String errMsg = jsoupObj.optString("msg");
					parseListener.parseJsonErr(errMsg);
				}
			} else {

				parseListener.parseJsonErr(PARSEJSON_ERR_STR);

				Log.e(TAG, "getDataJson jsoupObj == null !! ");
			}

		} catch (JSONException e) {
			Log.e(TAG, "getDataJson JSONException--> " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "getDataJson Exception--> " + e.getMessage());
			e.printStackTrace();

		}
		return dataJson;
	}

	/**
	 * Same envelope rules as getDataJson but expects data to be an array, returning null when it
	 * is an object. Unlike getDataJson, it also reports malformed input to the listener with
	 * PARSEJSON_ERR_STR.
	 */
	private static JSONArray getDataArray(String jsonStr,
			ParseJsonListener parseListener) {
		JSONArray dataJson = null;
		try {
			JSONObject tmp = new JSONObject(jsonStr);
			JSONObject jsoupObj = tmp.optJSONObject("jsonp");
			if (jsoupObj != null) {

				if (jsoupObj.optInt("code") == 1) {
					dataJson = jsoupObj.optJSONArray("data");
				} else {
					dataJson = null;
					String errMsg = jsoupObj.optString("msg");
					parseListener.parseJsonErr(errMsg);
				}
			} else {
				parseListener.parseJsonErr(PARSEJSON_ERR_STR);

				Log.e(TAG, "getDataJson jsoupObj == null !! ");
			}

		} catch (JSONException e) {
			dataJson = null;

			parseListener.parseJsonErr(PARSEJSON_ERR_STR);
			Log.e(TAG, "getDataJson JSONException--> " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			dataJson = null;

			parseListener.parseJsonErr(PARSEJSON_ERR_STR);
			Log.e(TAG, "getDataJson Exception--> " + e.getMessage());
			e.printStackTrace();

		}
		return dataJson;
	}

	/**
	 * 接口
	 * 
	 */
	public interface ParseJsonListener {
		/**
		 * Receives the text to show for a failure: the server's msg, PARSEJSON_ERR_STR, or, from
		 * getLogout, HttpTask's generic error string.
		 */
		public void parseJsonErr(String errMsg);
	}

}
