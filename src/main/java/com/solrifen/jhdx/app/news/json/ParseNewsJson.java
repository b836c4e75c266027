/*
 * Turns JSON response text into news domain objects. Each public method first unwraps the payload
 * with getDataJson, which expects an outer object whose "jsonp" member holds a "data" object.
 * Failures are logged and returned as null, never thrown. String fields are read with optString,
 * so absent keys become empty strings rather than null.
 */
package com.solrifen.jhdx.app.news.json;

import android.util.Log;

import com.solrifen.jhdx.app.news.domain.NewsContentEntity;
import com.solrifen.jhdx.app.news.domain.NewsDetailEntity;
import com.solrifen.jhdx.app.news.domain.NewsEntity;
import com.solrifen.jhdx.app.news.domain.NewsSlideEntity;
import com.solrifen.jhdx.app.news.domain.NewsTypeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseNewsJson {

	private final static String TAG="ParseNewsJson";
	private final static  String DATA_LABEL="data";
	private final static String JSONP_LABEL="jsonp";
	
	
	public static List<NewsTypeEntity> getNewsTypeList(String jsonData){
		List<NewsTypeEntity> newTypeList=null;
		// getDataJson returns null on bad or unexpected input; the next line then throws a
		// NullPointerException, which the catch below turns into a null result.
		JSONObject dataJson=getDataJson(jsonData);
		try {
			JSONArray typeArray=dataJson.optJSONArray("types");
			newTypeList=new ArrayList<NewsTypeEntity>();
			// A missing "types" array makes typeArray null and ends in the same null result.
			int iLen=typeArray.length();
			for(int i=0;i<iLen;i++){
				JSONObject newsTypeObj=typeArray.getJSONObject(i);
				NewsTypeEntity newType=new NewsTypeEntity();
				newType.setAddress(newsTypeObj.optString("address"));
				newType.setIdFile(newsTypeObj.optString("idFile"));
				newType.setIdType(newsTypeObj.optString("idType"));
				newType.setImg(newsTypeObj.optString("img"));
				newType.setNameType(newsTypeObj.optString("nameType"));
				newType.setState(newsTypeObj.optString("state"));
				newType.setUserType(newsTypeObj.optString("userType"));
				newTypeList.add(newType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getNewsTypeList e-->"+e.getMessage());
			// Drops any partly filled list, so a failure on, say, the third element returns null,
			// not two entries.
			newTypeList=null;
		}
		return newTypeList;
	}
	
	/**
	 *获得校园新闻Json数据 
	 **/
	public static NewsEntity getNews(String jsonData){
		NewsEntity newsEntity=new NewsEntity();
		NewsSlideEntity newSlideEntity=null;
		// If this is null, the has() call below throws and the catch returns null.
		JSONObject dataJson=getDataJson(jsonData);
		JSONObject newSlideJson=null;
		NewsContentEntity newContentEntity=null;
		JSONObject newContentJson=null;
		JSONObject imgJson=null;
		List<NewsSlideEntity> newSlideList=null;
		List<NewsContentEntity> newContentList=null;
		try {
			// getInt throws if "nextPage" is present but not numeric, which discards the whole
			// result.
			if(dataJson.has("nextPage")){
				newsEntity.setNextPage(dataJson.getInt("nextPage"));
			}else{
				newsEntity.setNextPage(-1);
			}
			newsEntity.setNextParam(dataJson.optString("nextParam"));
			newsEntity.setNextAction(dataJson.optString("nextAction"));
			newsEntity.setNextMethod(dataJson.optString("nextMethod"));
			
			
			// A missing slideList leaves the entity's slide list null rather than empty.
			JSONArray slideListArray=dataJson.optJSONArray("slideList");
			if(slideListArray!=null){
				newSlideList=new ArrayList<NewsSlideEntity>();
				int iLen=slideListArray.length();
				for(int i=0;i<iLen;i++){
					newSlideEntity=new NewsSlideEntity();
					// An element that is not an object throws here and fails the whole parse.
					newSlideJson=slideListArray.getJSONObject(i);
					newSlideEntity.setIdSlide(newSlideJson.optString("idSlide"));
					newSlideEntity.setImgURL(newSlideJson.optString("imgURL"));
					newSlideEntity.setTitle(newSlideJson.optString("title"));
					newSlideList.add(newSlideEntity);
				}
				newsEntity.setSlideList(newSlideList);
			}
			
			JSONArray newsListArray=dataJson.optJSONArray("newsList");
			if(newsListArray!=null){
				newContentList=new ArrayList<NewsContentEntity>();
				int iLen=newsListArray.length();
				for(int i=0;i<iLen;i++){
					newContentEntity=new NewsContentEntity();
					newContentJson=newsListArray.getJSONObject(i);
					newContentEntity.setAuthor(newContentJson.optString("author"));
					newContentEntity.setContent(newContentJson.optString("content"));
					newContentEntity.setDescNews(newContentJson.optString("descNews"));
					newContentEntity.setFrom(newContentJson.optString("from"));
					newContentEntity.setIdNews(newContentJson.optString("idNews"));
					newContentEntity.setImageList(newContentJson.optString("imageList"));
					newContentEntity.setTime(newContentJson.optString("time"));
					newContentEntity.setTitleNews(newContentJson.optString("titleNews"));
					newContentEntity.setType(newContentJson.optString("type"));
					newContentEntity.setUrl(newContentJson.optString("url"));
					// Height, path and width are only set when an "image" object is present;
					// otherwise the entity keeps its own defaults.
					imgJson=newContentJson.optJSONObject("image");
					if(imgJson!=null){
						newContentEntity.setImageHeight(imgJson.optString("height"));
						newContentEntity.setImagePath(imgJson.optString("path"));
						newContentEntity.setImageWidth(imgJson.optString("width"));
					}
					newContentList.add(newContentEntity);
				}
				newsEntity.setNewsContentList(newContentList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getNews e-->"+e.getMessage());
			// Null tells callers the parse failed; a partially filled entity is never returned.
			newsEntity=null;
		}
		return newsEntity;
	}
	
	/**
	 * For text like {"jsonp":{"data":{...}}} this returns the inner data object; malformed text, a
	 * missing "jsonp", or a "data" that is not an object gives null.
	 */
	private static JSONObject getDataJson(String jsonTxt){
		JSONObject dataJson=null;
		try{
			// Throws JSONException when the text is not a JSON object.
			JSONObject jsoupObj=new JSONObject(jsonTxt);
			jsoupObj=jsoupObj.optJSONObject(JSONP_LABEL);
			if(jsoupObj!=null){
				dataJson=jsoupObj.optJSONObject(DATA_LABEL);
			}
		} catch (JSONException e) {
			Log.e(TAG, "getDataJson JSONException--> "+e.getMessage());
			e.printStackTrace();
		}catch (Exception e) {
			Log.e(TAG, "getDataJson Exception--> "+e.getMessage());
			e.printStackTrace();
		}
		return dataJson;
	}
	
	/**
	 *功能描述:进一步详细获取详细信息 
	 * @param jsonData
	 * @return
	 * 		NewsDetailEntity
	 */
	public static  NewsDetailEntity getNewsDetail(String jsonData){
		NewsDetailEntity newsDetailEntity=null;
		JSONObject dataJson=getDataJson(jsonData);
		// Checks for null here instead of relying on a catch, since the optString calls below
		// cannot throw.
		if(dataJson!=null){
			newsDetailEntity=new NewsDetailEntity();
			newsDetailEntity.setContent(dataJson.optString("content"));
			newsDetailEntity.setFrom(dataJson.optString("from"));
			// The "titleNews" key fills the newsTitle field.
			newsDetailEntity.setNewsTitle(dataJson.optString("titleNews"));
			newsDetailEntity.setTime(dataJson.optString("time"));
			newsDetailEntity.setImgSrc(dataJson.optString("imgSRC"));
		}
	
		return newsDetailEntity;
	}
	
	/**
	 * Same unwrapping as getDataJson, but "data" must be an array and the call must report
	 * success.
	 */
	private static JSONArray getDataArray(String jsonTxt){
		JSONArray dataJson=null;
		try{
			JSONObject jsoupObj=new JSONObject(jsonTxt);
			jsoupObj=jsoupObj.optJSONObject(JSONP_LABEL);
			if(jsoupObj!=null){
				// optInt gives 0 for a missing or non-numeric "code", so such responses count as
				// failures and return null.
				if(jsoupObj.optInt("code")==1){
					dataJson=jsoupObj.optJSONArray(DATA_LABEL);
				}else{
					dataJson=null;
					jsoupObj.optString("msg");
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "getDataJson JSONException--> "+e.getMessage());
			e.printStackTrace();
		}catch (Exception e) {
			Log.e(TAG, "getDataJson Exception--> "+e.getMessage());
			e.printStackTrace();
		}
		return dataJson;
	}

}
