/*
 * Supplies wallpaper lists from two sources: a wallpaper database seeded from bundled assets, and
 * a paged list fetched over HTTP. getLocalImage works on its own thread and posts LOCAL_IMAGE with
 * the resulting list. If the database is empty, it fills it from the asset folders; otherwise it
 * refreshes the first entry's image paths. getHttpImage requests one page, parses it on a worker
 * thread and posts HTTP_IMAGE with the entries whose idFile is not already stored. The home style
 * read from shared preferences decides whether the first or last asset pair backs the default
 * wallpaper.
 */
package com.solrifen.jhdx.logic.logic;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.solrifen.jhdx.common.FusionCode;
import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.component.http.RequestObject;
import com.solrifen.jhdx.framework.logic.BaseLogic;
import com.solrifen.jhdx.logic.adapter.db.WallpaperDBManager;
import com.solrifen.jhdx.logic.json.ParseJson;
import com.solrifen.jhdx.logic.logic.itf.IChangebgLogic;
import com.solrifen.jhdx.model.WallpaperEntity;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.util.ArrayList;

public class ChangebgLogic extends BaseLogic implements IChangebgLogic{
	
	private static final String TAG = "ChangebgLogic";
	private Context mContext;
	/**
	 * Written by the getLocalImage worker thread and posted by it at the end; null means no list
	 * could be produced.
	 */
	private ArrayList<WallpaperEntity> localIsList;
	private WallpaperDBManager dbManager;
	
	public ChangebgLogic(Context context) {
		mContext = context;
		dbManager = WallpaperDBManager.getInstance(mContext);
	}
	
	@Override
	public void getLocalImage() {
		localIsList = null;
		new Thread(){
			public void run() {
				try {
					localIsList = dbManager.getWallpaperList();
					AssetManager assManager = mContext.getAssets();
					String[] files = assManager.list("wallpaper/big");
					String[] smaillFiles = assManager.list("wallpaper/icon");
					if((localIsList == null) || (localIsList.size() == 0)){
						// Big images and icons are paired by index, so seeding happens only when
						// both listings exist and have equal length. Otherwise nothing is inserted
						// and the list read back below stays empty.
						if(files == null || smaillFiles == null || (files.length != smaillFiles.length)){
						}else{
							WallpaperEntity wallPaperDef = new WallpaperEntity();
							wallPaperDef.setPath("assets/wallpaper/big/"+files[0]);
							wallPaperDef.setName("默认壁纸");
							wallPaperDef.setFromHttp(false);
							wallPaperDef.setIdFile("assets--1");
							wallPaperDef.setSelected(true);
							wallPaperDef.setSmallImgSRC("assets/wallpaper/icon/"+smaillFiles[0]);
							
							// Home style 2 takes the last asset pair for the default entry and any
							// other style takes the first; with five files, style 2 uses index 4.
							if(2 == ShareprefenceUtil.getHomeStyle(mContext)){
								wallPaperDef.setPath("assets/wallpaper/big/"+files[files.length-1]);
								wallPaperDef.setSmallImgSRC("assets/wallpaper/icon/"+smaillFiles[smaillFiles.length-1]);
							}else{
								wallPaperDef.setPath("assets/wallpaper/big/"+files[0]);
								wallPaperDef.setSmallImgSRC("assets/wallpaper/icon/"+smaillFiles[0]);
							}
								
							dbManager.insertWallpaper(wallPaperDef);
							// Seeds the entries between the first and last files, which are
							// reserved for the default entry. With five files, i runs from 1 to 3,
							// giving ids assets-0 to assets-2.
							for (int i = 1,iLen = files.length-1; i < iLen; i++) {
								WallpaperEntity wallPaper = new WallpaperEntity();
								wallPaper.setPath("assets/wallpaper/big/"+files[i]);
								wallPaper.setName("壁纸" + i);
								wallPaper.setFromHttp(false);
								wallPaper.setIdFile("assets-" + (i-1));
								wallPaper.setSmallImgSRC("assets/wallpaper/icon/"+smaillFiles[i]);
								dbManager.insertWallpaper(wallPaper);
							}
						}
						// Read back from the database so the posted list holds the rows as stored.
						localIsList = dbManager.getWallpaperList();
					}else{
						// With a populated database only the first entry is changed: its paths are
						// pointed at the first or last asset pair according to the current home
						// style and saved. This way a style change reaches the default wallpaper.
						WallpaperEntity wallpaperEntity = localIsList.get(0);
						if(2 == ShareprefenceUtil.getHomeStyle(mContext)){
							wallpaperEntity.setPath("assets/wallpaper/big/" + files[files.length-1]);
							wallpaperEntity.setSmallImgSRC("assets/wallpaper/icon/"+smaillFiles[smaillFiles.length-1]);
						}else{
							wallpaperEntity.setPath("assets/wallpaper/big/" + files[0]);
							wallpaperEntity.setSmallImgSRC("assets/wallpaper/icon/"+smaillFiles[0]);
						}
						dbManager.updateWallpaper(wallpaperEntity);
					}
				} catch (Exception e) {
					// Any exception, including one from the asset listing, is logged and turns the
					// result into null, which is still posted below.
					Log.e(TAG, "getLocalImage e---> " + e.getMessage());
					e.printStackTrace();
					localIsList = null;
				}
				
				sendMessage(FusionMessageType.ChangebgMsgType.LOCAL_IMAGE,localIsList);
			}
		}.start();
	}

	@Override
	public void getHttpImage(int nextPage) {
		// The page number is passed as the pageNo query parameter.
		String requestURL = HttpHelper.WALLPAPER_URL + "?pageNo=" + nextPage;
		RequestObject requestObject = new RequestObject(mContext,requestURL,null);
		HttpTask httpThread = new HttpTask();
		httpThread.start(requestObject, FusionCode.REQUEST_WALLPAPER, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
					@Override
					public void doHttpResponse(final String json) {
						Log.d(TAG, json);
						new Thread(){
							public void run() {
								ArrayList<WallpaperEntity> wallPaperList = ParseJson.parseWallPaper(json, new ParseJson.ParseJsonListener(){
									@Override
									public void parseJsonErr(String errStr) {
										// A parse error is posted here, and the HTTP_IMAGE message
										// below is still sent with whatever the parser returned.
										sendMessage(FusionMessageType.CHANGEBG_HTTP_ONERROR,errStr);
									}
								});
								sendMessage(FusionMessageType.ChangebgMsgType.HTTP_IMAGE,getHttpWallpaperWithoutloaded(wallPaperList));
							
							};
						}.start();
					}
					
					@Override
					public void onError(String errStr) {
						sendMessage(FusionMessageType.CHANGEBG_HTTP_ONERROR,errStr);
					}
		});
	}
	
	/**
	 * 获取网络下载壁纸去掉已下载文件。
	 */
	private ArrayList<WallpaperEntity> getHttpWallpaperWithoutloaded(ArrayList<WallpaperEntity> httpList){
		// Keeps the server entries whose idFile matches no stored entry. For example, server ids
		// a, b, c against stored b gives a and c. A null server list yields null, and an empty
		// database returns the server list unchanged.
		ArrayList<WallpaperEntity> dbList = dbManager.getWallpaperList();
		if(httpList == null){
			return null;
		}
		else if((dbList == null) || (dbList.size() == 0)){
			return httpList;
		}else{
			ArrayList<WallpaperEntity> returnList = new ArrayList<WallpaperEntity>();
			WallpaperEntity httpEntity;
			for (int i = 0,iLen = httpList.size(); i < iLen; i++) {
				httpEntity = httpList.get(i);
				String httpName = httpEntity.getIdFile();
				boolean isExist = false;
				for (int j = 0,jLen = dbList.size(); j < jLen; j++) {
					String sdName = dbList.get(j).getIdFile();
					if(httpName.equals(sdName)){
						isExist = true;
					}
				}
				if(!isExist){
					returnList.add(httpEntity);
				}
			}
			Log.d(TAG, "returnList : " + returnList.size());
			return returnList;
		}
		
	}

}
