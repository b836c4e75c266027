package com.solrifen.jhdx.app.scene.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solrifen.jhdx.app.scene.common.SceneMessageCode.ScenePagerMsg;
import com.solrifen.jhdx.app.scene.common.SceneParseJson;
import com.solrifen.jhdx.component.http.IHttpResponseListener;

class SceneHttpHelperClosure8 implements IHttpResponseListener{

	private final Handler handler;
	
	SceneHttpHelperClosure8(Handler handler) {
		this.handler=handler;
	}
	
	@Override
	public void onError(String errMsg) {
	}

	@Override
	public void doHttpResponse(String json) {
		Log.d("SceneHttpHelper", json);
		try {
			boolean[] arrBoo = SceneParseJson.isCanJuabo(json, new SceneParseJson.SceneParseErrListener() {
				@Override
				public void parseErr(String errMessage) {
				}
			});
			Message msg = new Message();
			msg.what=ScenePagerMsg.ISCANJUBAO;
			msg.obj=arrBoo;
			handler.sendMessage(msg);
		} catch (Exception e) {
			
		}
		
	}

}
