package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校园地图：sid/schoolMapService/vid/index（校区列表；带 schoolId 时为该校区按分类的建筑）、
 * searchBuildByName（按名称搜索）、details（建筑详情）。数据来自 campusmap.json。
 */
class Campusmap {

	/** app 解析的建筑字段；数据里没有的回 null（app 把 "null" 当作没有） */
	private static final String[] BUILDING_KEYS = { "address", "demo", "id", "idCampus", "introduction", "name", "phone",
			"radius", "type", "x", "y", "zoom" };

	private final JSONObject data;

	private Campusmap(JSONObject data) {
		this.data = data;
	}

	static void register(CampusServer server) throws Exception {
		Campusmap map = new Campusmap(new JSONObject(new String(server.read("campusmap.json"), "UTF-8")));
		server.route("sid/schoolMapService/vid/index", map::index);
		server.route("sid/schoolMapService/vid/searchBuildByName", map::search);
		server.route("sid/schoolMapService/vid/details", map::details);
	}

	/** 无 schoolId：地图中心与校区列表；有 schoolId：该校区中心与按分类分组的建筑（type 地图类别，codeLoccat 只要该分类） */
	void index(Call call) throws Exception {
		String schoolId = call.param("schoolId");
		if (schoolId == null) {
			call.ok(new JSONObject().put("mapCenter", data.getJSONObject("mapCenter")).put("schools", data.getJSONArray("schools")));
			return;
		}
		JSONObject school = find(data.getJSONArray("schools"), schoolId);
		if (school == null) {
			call.fail("校区不存在");
			return;
		}
		String mapType = call.param("type") == null ? "1" : call.param("type");
		String loccat = call.param("codeLoccat");
		JSONArray buildList = new JSONArray();
		JSONArray types = data.getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			JSONObject type = types.getJSONObject(i);
			if (loccat != null && !loccat.equals(type.getString("id"))) {
				continue;
			}
			JSONArray buildingList = new JSONArray();
			JSONArray buildings = data.getJSONArray("buildings");
			for (int j = 0; j < buildings.length(); j++) {
				JSONObject b = buildings.getJSONObject(j);
				if (schoolId.equals(b.getString("idCampus")) && type.getString("id").equals(b.getString("type"))
						&& mapType.equals(b.optString("mapType", "1"))) {
					buildingList.put(building(b));
				}
			}
			buildList.put(new JSONObject().put("id", type.getString("id")).put("name", type.getString("name")).put("buildingList", buildingList));
		}
		JSONObject centerPoint = new JSONObject().put("name", school.getString("name")).put("desciption", school.getString("indtroduction"))
				.put("image", school.getString("photo")).put("mapLevel", "17").put("x", school.getString("x")).put("y", school.getString("y"));
		JSONObject reply = new JSONObject();
		reply.put("mapCenter", new JSONObject().put("level", "1").put("centerPoint", centerPoint));
		reply.put("buildListAction", "17");
		reply.put("buildList", buildList);
		call.ok(reply);
	}

	/** ?searchStr=&type=&campusId=：该校区名称含 searchStr 的建筑 */
	void search(Call call) throws Exception {
		String searchStr = call.param("searchStr");
		String campusId = call.param("campusId");
		if (searchStr == null || searchStr.length() == 0) {
			call.fail("请输入要搜索的地点");
			return;
		}
		JSONArray found = new JSONArray();
		JSONArray buildings = data.getJSONArray("buildings");
		for (int i = 0; i < buildings.length(); i++) {
			JSONObject b = buildings.getJSONObject(i);
			if (b.getString("idCampus").equals(campusId) && b.getString("name").contains(searchStr)) {
				found.put(building(b));
			}
		}
		call.ok(new JSONObject().put("buildings", found));
	}

	/** ?id=：一个建筑的全部信息 */
	void details(Call call) throws Exception {
		JSONObject b = find(data.getJSONArray("buildings"), call.param("id"));
		if (b == null) {
			call.fail("建筑不存在");
			return;
		}
		call.ok(new JSONObject().put("build", building(b)));
	}

	/** 回给 app 的建筑：数据字段，加上校区名、分类名和图片 */
	private JSONObject building(JSONObject b) throws Exception {
		JSONObject o = new JSONObject();
		for (String key : BUILDING_KEYS) {
			o.put(key, b.has(key) ? b.get(key) : JSONObject.NULL);
		}
		o.put("campus", find(data.getJSONArray("schools"), b.getString("idCampus")).getString("name"));
		o.put("typeName", find(data.getJSONArray("types"), b.getString("type")).getString("name"));
		JSONArray images = b.optJSONArray("imageList");
		o.put("imageList", images != null ? images : new JSONArray());
		String first = images != null && images.length() > 0 ? images.getJSONObject(0).getString("path") : "-1";
		o.put("imageURL", first);
		o.put("initImage", first);
		return o;
	}

	private static JSONObject find(JSONArray list, String id) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("id").equals(id)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}
}
